// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.components.editors;

import com.inductiveautomation.ignition.gateway.web.components.RecordEditMode;
import com.zentevo.standin.gateway81.web.FieldEditorSource;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.model.util.ListModel;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SRecordInstance;

/** A file input; the form's owner reads the upload and sets the bytes on the record itself. */
public class FileUploadEditorSource extends FieldEditorSource {
    private static final long serialVersionUID = 1L;
    private static final FileUploadEditorSource INSTANCE = new FileUploadEditorSource();

    public static FileUploadEditorSource getSharedInstance() {
        return INSTANCE;
    }

    @Override
    public Component newEditorComponent(String id, RecordEditMode mode, SFieldMeta field, SRecordInstance record) {
        return new AbstractFormComponentEditor<java.util.List<FileUpload>>(id, "file", new FileUploadField("input", new ListModel<>())) {
            private static final long serialVersionUID = 1L;
        };
    }
}
