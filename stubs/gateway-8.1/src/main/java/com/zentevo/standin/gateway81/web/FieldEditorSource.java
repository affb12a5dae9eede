// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.web;

import com.inductiveautomation.ignition.gateway.localdb.persistence.EditorSource;
import com.inductiveautomation.ignition.gateway.web.components.RecordEditMode;

import java.io.Serializable;

import org.apache.wicket.Component;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SRecordInstance;

/** Builds the editor a record form shows for a field. */
public abstract class FieldEditorSource implements EditorSource, Serializable {
    private static final long serialVersionUID = 1L;

    public abstract Component newEditorComponent(String id, RecordEditMode mode, SFieldMeta field, SRecordInstance record);
}
