// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta;

import java.io.Serializable;

/** A line of an overview entry; text between asterisks shows bold. */
public class InfoLine implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String text;
    private final boolean warning;

    public InfoLine(String text, boolean warning) {
        this.text = text;
        this.warning = warning;
    }

    public String getText() {
        return text;
    }

    public boolean isWarning() {
        return warning;
    }
}
