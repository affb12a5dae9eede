// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.components.editors;

import com.inductiveautomation.ignition.gateway.web.components.RecordEditMode;
import com.zentevo.standin.gateway81.web.FieldEditorSource;
import com.zentevo.standin.gateway81.web.FieldModel;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.form.PasswordTextField;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SRecordInstance;

/**
 * A masked input that never shows the stored password. In ADD mode the input is the password (blank
 * clears it); in EDIT mode a blank input keeps the stored one.
 */
public class PasswordEditorSource extends FieldEditorSource {
    private static final long serialVersionUID = 1L;
    private static final PasswordEditorSource INSTANCE = new PasswordEditorSource();

    public static PasswordEditorSource getSharedInstance() {
        return INSTANCE;
    }

    @Override
    public Component newEditorComponent(String id, RecordEditMode mode, SFieldMeta field, SRecordInstance record) {
        FieldModel<String> model = new FieldModel<>(record, field) {
            private static final long serialVersionUID = 1L;

            @Override
            public void setObject(String value) {
                if (mode == RecordEditMode.ADD || (value != null && !value.isEmpty())) {
                    super.setObject(value);
                }
            }
        };
        PasswordTextField input = new PasswordTextField("input", model);
        input.setRequired(false);
        if (mode == RecordEditMode.EDIT) {
            input.add(org.apache.wicket.AttributeModifier.replace("placeholder", "(unchanged)"));
        }
        return new AbstractFormComponentEditor<String>(id, "password", input) {
            private static final long serialVersionUID = 1L;
        };
    }
}
