// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes;

/**
 * Which section of the gateway web interface a route belongs to. The stand-in has no user
 * accounts (it serves 127.0.0.1 unless told otherwise), so the section is recorded, not checked.
 */
public final class WicketAccessControl {
    public static final WicketAccessControl STATUS_SECTION = new WicketAccessControl("status");
    public static final WicketAccessControl CONFIG_SECTION = new WicketAccessControl("config");

    private final String section;

    private WicketAccessControl(String section) {
        this.section = section;
    }

    @Override
    public String toString() {
        return section;
    }
}
