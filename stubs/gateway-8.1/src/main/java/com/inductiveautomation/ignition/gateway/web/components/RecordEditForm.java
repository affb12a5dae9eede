// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.components;

import com.inductiveautomation.ignition.common.BundleUtil;
import com.inductiveautomation.ignition.gateway.localdb.persistence.BooleanField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.Category;
import com.inductiveautomation.ignition.gateway.localdb.persistence.EnumField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.FormMeta;
import com.inductiveautomation.ignition.gateway.localdb.persistence.IntField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.LongField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceInterface;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.StringField;
import com.inductiveautomation.ignition.gateway.model.IgnitionWebApp;
import com.inductiveautomation.ignition.gateway.web.components.editors.AbstractFormComponentEditor;
import com.inductiveautomation.ignition.gateway.web.pages.IConfigPage;
import com.zentevo.standin.gateway81.web.ConfigPanel;
import com.zentevo.standin.gateway81.web.FieldEditorSource;
import com.zentevo.standin.gateway81.web.FieldModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.repeater.RepeatingView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.util.ListModel;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SRecordInstance;

/**
 * Edits one record: a form with a table per category ("category-header" and rows "field"), an
 * editor per visible field, and a save button. Saving writes the record and tells its listeners.
 * The form is built in the constructor, so subclass hooks run before subclass field initialisers.
 */
public class RecordEditForm extends ConfigPanel {
    private static final long serialVersionUID = 1L;
    private static final Category OTHER = new Category("Other", Integer.MAX_VALUE);

    private final IModel<List<SRecordInstance>> records;
    private final RecordEditMode mode;

    public RecordEditForm(IConfigPage configPage, ConfigPanel returnPanel, IModel<String> title, PersistentRecord record) {
        super(configPage, title);
        this.records = new ListModel<>(new ArrayList<>(Collections.singletonList(record)));
        this.mode = record.getStore() == null ? RecordEditMode.ADD : RecordEditMode.EDIT;

        Form<Void> form = new Form<Void>("form") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit() {
                RecordEditForm.this.onSubmit(mode, getModelObjectAsRecordList());
            }
        };
        add(form);

        Map<Category, List<FormMeta>> categories = new LinkedHashMap<>();
        Map<SFieldMeta, SRecordInstance> recordLookup = new LinkedHashMap<>();
        List<FormMeta> metas = new ArrayList<>();
        for (SFieldMeta f : record.getMeta().getFieldMetas()) {
            recordLookup.put(f, record);
            if (f.getFormMeta().isVisible()) {
                metas.add(f.getFormMeta());
            }
        }
        metas.sort((a, b) -> Integer.compare(order(a), order(b)));
        for (FormMeta m : metas) {
            categories.computeIfAbsent(m.getCategory() == null ? OTHER : m.getCategory(), k -> new ArrayList<>()).add(m);
        }
        RepeatingView tables = new RepeatingView("tables");
        form.add(tables);
        addStandardCategories(tables, mode, categories, recordLookup);
    }

    private static int order(FormMeta m) {
        return m.getCategory() == null ? OTHER.getOrder() : m.getCategory().getOrder();
    }

    public List<SRecordInstance> getModelObjectAsRecordList() {
        return records.getObject();
    }

    /** One table per category, rows in FormMeta order. */
    protected void addStandardCategories(RepeatingView tableRepeater, RecordEditMode mode,
                                         Map<Category, List<FormMeta>> categories,
                                         Map<SFieldMeta, SRecordInstance> recordLookup) {
        for (Map.Entry<Category, List<FormMeta>> e : categories.entrySet()) {
            WebMarkupContainer table = new WebMarkupContainer(tableRepeater.newChildId());
            table.add(new Label("category-header", BundleUtil.get().getStringLenient(e.getKey().getDisplay())));
            RepeatingView rows = new RepeatingView("field");
            List<FormMeta> sorted = new ArrayList<>(e.getValue());
            Collections.sort(sorted);
            for (FormMeta m : sorted) {
                addField(rows, m, mode, recordLookup);
            }
            table.add(rows);
            tableRepeater.add(table);
        }
    }

    /** A row with the field's label, its editor and its description. */
    protected void addField(RepeatingView rowRepeater, FormMeta formMeta, RecordEditMode mode,
                            Map<SFieldMeta, SRecordInstance> recordLookup) {
        SFieldMeta field = formMeta.getField();
        SRecordInstance record = recordLookup.get(field);
        WebMarkupContainer row = new WebMarkupContainer(rowRepeater.newChildId());
        rowRepeater.add(row);
        String prefix = field.getRecordMeta().getRecordClass().getSimpleName() + "." + field.getFieldName();
        String name = BundleUtil.get().getString(prefix + ".Name");
        String desc = BundleUtil.get().getString(prefix + ".Desc");
        row.add(new Label("label", name != null ? name : field.getFieldName()));
        row.add(newEditorComponent("editor", formMeta, mode, record));
        row.add(new Label("desc", desc != null ? desc : ""));
    }

    /** The field's editor: its editor source's, or one for the field's kind. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Component newEditorComponent(String id, FormMeta formMeta, RecordEditMode mode, SRecordInstance record) {
        SFieldMeta field = formMeta.getField();
        if (formMeta.getEditorSource() instanceof FieldEditorSource) {
            return ((FieldEditorSource) formMeta.getEditorSource()).newEditorComponent(id, mode, field, record);
        }
        if (field instanceof BooleanField) {
            return editor(id, "checkbox", new CheckBox("input", new FieldModel<>(record, field) {
                private static final long serialVersionUID = 1L;

                @Override
                public Boolean getObject() {
                    return Boolean.TRUE.equals(super.getObject());
                }
            }));
        }
        if (field instanceof EnumField) {
            List choices = Arrays.asList(((EnumField<?>) field).getEnumType().getEnumConstants());
            return editor(id, "select", new DropDownChoice("input", new FieldModel<>(record, field), choices, new ChoiceRenderer()));
        }
        if (field instanceof IntField) {
            return editor(id, "text", new TextField<>("input", new FieldModel<Integer>(record, field), Integer.class));
        }
        if (field instanceof LongField) {
            return editor(id, "text", new TextField<>("input", new FieldModel<Long>(record, field), Long.class));
        }
        if (field instanceof StringField && ((StringField) field).isMultiLine()) {
            return editor(id, "textarea", new TextArea<>("input", new FieldModel<String>(record, field)));
        }
        if (field instanceof StringField) {
            return editor(id, "text", new TextField<>("input", new FieldModel<String>(record, field), String.class));
        }
        return new Label(id, String.valueOf(record.getObject(field)));
    }

    private static <T> Component editor(String id, String fragment, org.apache.wicket.markup.html.form.FormComponent<T> input) {
        return new AbstractFormComponentEditor<T>(id, fragment, input) {
            private static final long serialVersionUID = 1L;
        };
    }

    /**
     * Saves the records and tells their listeners. Messages reported so far move to the session, so
     * they still show when the page is rendered anew.
     */
    protected void onSubmit(RecordEditMode mode, List<SRecordInstance> records) {
        PersistenceInterface persistence = ((IgnitionWebApp) Application.get()).getContext().getPersistenceInterface();
        for (SRecordInstance r : records) {
            PersistentRecord record = (PersistentRecord) r;
            persistence.save(record);
            if (mode == RecordEditMode.ADD) {
                persistence.notifyRecordAdded(record);
            } else {
                persistence.notifyRecordUpdated(record);
            }
        }
        info("Settings saved.");
        List<FeedbackMessage> messages = new ArrayList<>(getFeedbackMessages().toList());
        getFeedbackMessages().clear();
        for (FeedbackMessage m : messages) {
            getSession().getFeedbackMessages().add(new FeedbackMessage(null, m.getMessage(), m.getLevel()));
        }
    }
}
