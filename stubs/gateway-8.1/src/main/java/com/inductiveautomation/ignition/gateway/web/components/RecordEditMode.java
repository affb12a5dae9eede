// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.components;

public enum RecordEditMode {
    ADD, EDIT
}
