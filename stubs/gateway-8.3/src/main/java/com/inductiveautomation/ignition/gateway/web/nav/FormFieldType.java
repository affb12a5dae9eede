// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.nav;

/** Form inputs the host's generated settings forms offer. */
public enum FormFieldType {
    FILE, SECRET, TEXTAREA
}
