// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.pages.status.overviewmeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An overview entry: a title linking to a status page, an icon and info lines. */
public class ConnectionsEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String title;
    private final String link;
    private final String icon;
    private final List<InfoLine> lines = new ArrayList<>();

    public ConnectionsEntry(String title, String link, String icon) {
        this.title = title;
        this.link = link;
        this.icon = icon;
    }

    public ConnectionsEntry addLine(InfoLine line) {
        lines.add(line);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }

    public List<InfoLine> getLines() {
        return lines;
    }
}
