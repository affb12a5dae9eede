// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
