// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import simpleorm.dataset.SFieldMeta;

/** How a field shows on a record form: its section, place, visibility and editor. */
public class FormMeta implements Comparable<FormMeta> {
    private final SFieldMeta field;
    private final int declarationIndex;
    private Category category;
    private int categoryIndex = Integer.MAX_VALUE;
    private boolean visible = true;
    private EditorSource editorSource;

    public FormMeta(SFieldMeta field) {
        this.field = field;
        this.declarationIndex = field.getRecordMeta().getFieldMetas().size();
    }

    public SFieldMeta getField() {
        return field;
    }

    public Category getCategory() {
        return category;
    }

    void setCategory(Category category, int index) {
        this.category = category;
        this.categoryIndex = index;
    }

    public boolean isVisible() {
        return visible && field.isColumn();
    }

    public FormMeta setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public EditorSource getEditorSource() {
        return editorSource;
    }

    public FormMeta setEditorSource(EditorSource editorSource) {
        this.editorSource = editorSource;
        return this;
    }

    @Override
    public int compareTo(FormMeta o) {
        int c = Integer.compare(categoryIndex, o.categoryIndex);
        return c != 0 ? c : Integer.compare(declarationIndex, o.declarationIndex);
    }
}
