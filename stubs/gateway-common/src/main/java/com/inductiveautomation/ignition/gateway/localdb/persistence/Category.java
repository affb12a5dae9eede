// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import simpleorm.dataset.SFieldMeta;

/** A titled section of a record form; the order sorts sections. */
public class Category implements Comparable<Category> {
    private final String display;
    private final int order;

    public Category(String display, int order) {
        this.display = display;
        this.order = order;
    }

    public Category include(SFieldMeta... fields) {
        for (int i = 0; i < fields.length; i++) {
            fields[i].getFormMeta().setCategory(this, i);
        }
        return this;
    }

    public String getDisplay() {
        return display;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int compareTo(Category o) {
        return Integer.compare(order, o.order);
    }
}
