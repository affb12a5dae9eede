/*
 * Edits the single device-mirroring settings record, loaded with id 0, on a gateway configuration
 * page built with Wicket. addStandardCategories builds four category tables through buildCategory,
 * which calls addField for each field. newEditorComponent records the editors of toggled fields in
 * editorByField, and addField later uses that map to find and store each editor's row. Change
 * handlers on the role, OPC UA, OPC connection and SSL editors show or hide these tables and rows,
 * then re-render the table that holds them. An uploaded truststore is stored only if it opens as
 * PKCS12 or JKS, and its certificates are listed beside the upload field with a button that clears
 * it.
 */
package com.zentevo.deviceMirroring.web;

import com.inductiveautomation.ignition.gateway.localdb.persistence.Category;
import com.inductiveautomation.ignition.gateway.localdb.persistence.FormMeta;
import com.inductiveautomation.ignition.gateway.model.IgnitionWebApp;
import com.inductiveautomation.ignition.gateway.web.components.RecordEditForm;
import com.inductiveautomation.ignition.gateway.web.components.RecordEditMode;
import com.inductiveautomation.ignition.gateway.web.components.editors.AbstractFormComponentEditor;
import com.inductiveautomation.ignition.gateway.web.models.ConfigCategory;
import com.inductiveautomation.ignition.gateway.web.models.DefaultConfigTab;
import com.inductiveautomation.ignition.gateway.web.models.IConfigTab;
import com.inductiveautomation.ignition.gateway.web.models.LenientResourceModel;
import com.inductiveautomation.ignition.gateway.web.pages.IConfigPage;
import com.zentevo.deviceMirroring.records.DeviceMirroringSettingsRecord;
import com.zentevo.deviceMirroring.records.MirroringRole;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.Page;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.repeater.RepeatingView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SRecordInstance;

public class DeviceMirroringSettingsPage extends RecordEditForm {

    /**
     * Used only for errors from the AJAX handlers and from truststore iteration; user-facing
     * messages go through the session instead.
     */
    private static final Logger log = LoggerFactory.getLogger(DeviceMirroringSettingsPage.class);

    /**
     * Table containers returned by buildCategory; each stays null when its category has no fields,
     * and every use checks for null.
     */
    private WebMarkupContainer targetGatewayTbl;
    private WebMarkupContainer opcUaDevicesTbl;
    private WebMarkupContainer opcConnectionsTbl;

    /**
     * Filled by newEditorComponent and read by addField, so a field's editor must be created
     * before its row is looked up.
     */
    private Map<String, Component> editorByField;
    private FileUploadField fileUploadField;
    /**
     * Row containers found by addField, kept so the AJAX handlers can toggle them without
     * searching the tree again.
     */
    private WebMarkupContainer opcUaWhitelistRow, opcUaBlacklistRow;
    private WebMarkupContainer opcConnWhitelistRow, opcConnBlacklistRow;
    private WebMarkupContainer customTrustStoreRow, trustAllCertRow, ignoreHostVerifRow;
    private WebMarkupContainer trustStorePasswordRow;
    /**
     * Its callback URL is written into the script that renderHead emits for the Remove TrustStore
     * button.
     */
    private AbstractDefaultAjaxBehavior removeTrustStoreBehavior;

    /**
     * The number is passed to ConfigCategory as given; the keys are i18n resource keys, not
     * display text.
     */
    public static final ConfigCategory CATEGORY =
            new ConfigCategory("devicemirroring", "DeviceMirroring.MenuTitle", 710);

    /**
     * Registers the page under the category; the terms are search words for finding it in the
     * gateway config menu.
     */
    public static final IConfigTab CONFIG_TAB = DefaultConfigTab.builder()
            .category(CATEGORY)
            .name("Settings")
            .i18n("DeviceMirroring.SettingsTitle")
            .page(DeviceMirroringSettingsPage.class)
            .terms("device", "mirroring", "sender", "receiver", "prod", "dev", "zentevo")
            .build();

    public DeviceMirroringSettingsPage(IConfigPage configPage) {
        // The record is read from persistence on every construction, which is why redirecting to a
        // new page instance shows freshly saved values.
        super(
                configPage,
                null,
                new LenientResourceModel("DeviceMirroring.PageTitle"),
                ((IgnitionWebApp) Application.get())
                        .getContext()
                        .getPersistenceInterface()
                        .find(DeviceMirroringSettingsRecord.META, 0L)
        );
        // An output markup id lets the component be addressed by id in AJAX responses.
        setOutputMarkupId(true);
    }

    @Override
    public Pair<String, String> getMenuLocation() {
        // Reuses the tab's location so the menu entry and the page agree.
        return CONFIG_TAB.getMenuLocation();
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();

        // "form" is the child created by the superclass; multipart encoding is needed or the
        // FileUploadField receives no file bytes.
        Component formComponent = get("form");
        if (formComponent instanceof Form) {
            ((Form<?>) formComponent).setMultiPart(true);
        }

        // Runs when the Remove TrustStore button sends the browser to this behavior's callback
        // URL, after a confirm prompt in the page script.
        removeTrustStoreBehavior = new AbstractDefaultAjaxBehavior() {
            @Override
            protected void respond(AjaxRequestTarget target) {
                try {
                    // The form holds one record, so index 0 is the settings record.
                    DeviceMirroringSettingsRecord rec = (DeviceMirroringSettingsRecord) getModelObjectAsRecordList().get(0);
                    rec.setCustomTrustStore(null);
                    // Both values are cleared together so no password remains for a truststore
                    // that no longer exists.
                    rec.setTrustStorePassword(null);
                    ((IgnitionWebApp) Application.get()).getContext().getPersistenceInterface().save(rec);
                    Page currentPage = getPage();
                    // Redirects to a new instance of the page so the constructor reloads the saved
                    // record and the certificate box disappears.
                    setResponsePage(currentPage.getClass(), currentPage.getPageParameters());
                } catch (Exception e) {
                    log.error("Error removing TrustStore", e);
                    // Shows the failure as feedback on this component, and the page is left as it
                    // was.
                    error("Failed to remove TrustStore: " + e.getMessage());
                    // Re-renders every WebMarkupContainer under the page in the AJAX response.
                    target.addChildren(getPage(), WebMarkupContainer.class);
                }
            }
        };
        add(removeTrustStoreBehavior);
    }

    @Override
    protected void onSubmit(RecordEditMode mode, List<SRecordInstance> records) {
        // The form edits exactly one record.
        DeviceMirroringSettingsRecord record = (DeviceMirroringSettingsRecord) records.get(0);

        // fileUploadField is null when no CustomTrustStore editor was created, and then the upload
        // step is skipped.
        if (fileUploadField != null) {
            FileUpload uploadedFile = fileUploadField.getFileUpload();
            if (uploadedFile != null) {
                byte[] bytes = uploadedFile.getBytes();
                String fileName = uploadedFile.getClientFileName();
                // Validation uses the password held by the record at this point; it also queues
                // one info message per certificate for the next page.
                boolean isValid = validateAndLogTrustStore(bytes, fileName, record.getTrustStorePassword());
                if (isValid) {
                    record.setCustomTrustStore(bytes);
                    record.setTrustStorePassword(record.getTrustStorePassword());
                } else {
                    getSession().error("The uploaded file is not a valid JKS or PKCS12 TrustStore.");
                }
            }
        }

        // Runs after the new bytes are set, so the records passed to the superclass include them.
        super.onSubmit(mode, records);

        Page currentPage = getPage();
        // Session-scoped messages survive this redirect, so certificate details and errors appear
        // on the reloaded page.
        setResponsePage(currentPage.getClass(), currentPage.getPageParameters());
    }

    @Override
    protected void addStandardCategories(
            RepeatingView tableRepeater,
            RecordEditMode mode,
            Map<Category, List<FormMeta>> categories,
            Map<SFieldMeta, SRecordInstance> recordLookup
    ) {

        // Visibility on first render follows the role stored in the record.
        DeviceMirroringSettingsRecord rec = (DeviceMirroringSettingsRecord) getModelObjectAsRecordList().get(0);
        boolean receiving = (rec.getMirroringRole() == MirroringRole.Receiving);

        // The main category is not stored, so it is never hidden.
        buildCategory(
                tableRepeater,
                DeviceMirroringSettingsRecord.MainCategory,
                categories.get(DeviceMirroringSettingsRecord.MainCategory),
                mode,
                recordLookup
        );

        // Each table is kept so that setSendingOnlyVisible and the AJAX handlers can hide it or
        // re-render it later.
        targetGatewayTbl = buildCategory(
                tableRepeater,
                DeviceMirroringSettingsRecord.TargetGatewayCategory,
                categories.get(DeviceMirroringSettingsRecord.TargetGatewayCategory),
                mode,
                recordLookup
        );

        opcUaDevicesTbl = buildCategory(
                tableRepeater,
                DeviceMirroringSettingsRecord.OpcUaDevicesCategory,
                categories.get(DeviceMirroringSettingsRecord.OpcUaDevicesCategory),
                mode,
                recordLookup
        );

        opcConnectionsTbl = buildCategory(
                tableRepeater,
                DeviceMirroringSettingsRecord.OpcConnectionsCategory,
                categories.get(DeviceMirroringSettingsRecord.OpcConnectionsCategory),
                mode,
                recordLookup
        );

        // Example: role Receiving gives receiving true, and the three tables after the main one
        // are hidden; any other role shows them.
        setSendingOnlyVisible(!receiving);
    }

    @Override
    protected Component newEditorComponent(String id, FormMeta formMeta, RecordEditMode mode, SRecordInstance record) {
        Component c = null;
        // Whatever the form mode, the password editor is built in EDIT mode when a non-blank
        // password is stored, and in ADD mode otherwise.
        if (formMeta.getField() == DeviceMirroringSettingsRecord.TrustStorePassword) {
            String currentPwd = ((DeviceMirroringSettingsRecord) record).getTrustStorePassword();
            if (StringUtils.isNotBlank(currentPwd)) {
                c = super.newEditorComponent(id, formMeta, RecordEditMode.EDIT, record);
            } else {
                c = super.newEditorComponent(id, formMeta, RecordEditMode.ADD, record);
            }
        } else {
            c = super.newEditorComponent(id, formMeta, mode, record);
        }

        // Assumes this editor is an AbstractFormComponentEditor wrapping a FileUploadField; any
        // other type makes these casts throw.
        if (formMeta.getField() == DeviceMirroringSettingsRecord.CustomTrustStore) {
            fileUploadField = (FileUploadField) ((AbstractFormComponentEditor<?>) c).getFormComponent();
        }

        // Created on first use and keyed by field name, which addField uses for lookups.
        if (editorByField == null) {
            editorByField = new HashMap<>();
        }
        // These are the eight fields whose rows addField captures for toggling.
        if (
                formMeta.getField() == DeviceMirroringSettingsRecord.WhitelistedOpcUaDevices ||
                        formMeta.getField() == DeviceMirroringSettingsRecord.BlacklistedOpcUaDevices ||
                        formMeta.getField() == DeviceMirroringSettingsRecord.WhitelistedOpcConnections ||
                        formMeta.getField() == DeviceMirroringSettingsRecord.BlacklistedOpcConnections ||
                        formMeta.getField() == DeviceMirroringSettingsRecord.CustomTrustStore ||
                        formMeta.getField() == DeviceMirroringSettingsRecord.TrustAllCertificates ||
                        formMeta.getField() == DeviceMirroringSettingsRecord.TrustStorePassword ||
                        formMeta.getField() == DeviceMirroringSettingsRecord.IgnoreHostnameVerification) {
            editorByField.put(formMeta.getField().getFieldName(), c);
        }

        if (formMeta.getField() == DeviceMirroringSettingsRecord.MirroringRoleField) {

            // The editor may be a wrapper, so the first FormComponent inside it is used for the
            // AJAX behavior.
            FormComponent<?> fc =
                    (c instanceof FormComponent) ? (FormComponent<?>) c : findFirstFormComponent(c);

            if (fc != null) {
                fc.setOutputMarkupId(true);

                // The change event submits only this field, and the handler then reads the role
                // from the record, so it relies on the editor's model writing into that record.
                fc.add(new AjaxFormComponentUpdatingBehavior("change") {
                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                        // 1) Recalcular atributos internos según MirroringRole
                        DeviceMirroringSettingsRecord rec =
                                (DeviceMirroringSettingsRecord) getModelObjectAsRecordList().get(0);

                        boolean receiving = rec.getMirroringRole() == MirroringRole.Receiving;
                        setSendingOnlyVisible(!receiving);

                        // 2) Re-renderizar las tablas visibles a nivel de componente
                        if (targetGatewayTbl != null) {
                            // The tables were built with placeholder tags, so a hidden table still
                            // has a DOM element that this update can replace.
                            target.add(targetGatewayTbl);
                        }
                        if (opcUaDevicesTbl != null) {
                            target.add(opcUaDevicesTbl);
                        }
                        if (opcConnectionsTbl != null) {
                            target.add(opcConnectionsTbl);
                        }
                    }

                    @Override
                    protected void onError(AjaxRequestTarget target, RuntimeException e) {
                        log.error("Error during MirroringRole AJAX update", e);
                    }
                });
            }
        }

        if (formMeta.getField() == DeviceMirroringSettingsRecord.EnableOpcUaDevices) {
            FormComponent<?> fc = (c instanceof FormComponent) ? (FormComponent<?>) c : findFirstFormComponent(c);
            if (fc != null) {
                fc.setOutputMarkupId(true);
                fc.add(new AjaxFormComponentUpdatingBehavior("change") {
                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                        // Reads the checkbox's own model; Boolean.TRUE.equals treats a null value
                        // as false.
                        boolean enabled = Boolean.TRUE.equals(((FormComponent<?>) getComponent()).getModelObject());
                        setOpcUaListsVisible(enabled);
                        if (opcUaDevicesTbl != null) {
                            // The whitelist and blacklist rows reach the browser only through this
                            // table's re-render.
                            target.add(opcUaDevicesTbl);
                        }
                    }
                });
            }
        }

        if (formMeta.getField() == DeviceMirroringSettingsRecord.EnableOpcConnections) {
            FormComponent<?> fc = (c instanceof FormComponent) ? (FormComponent<?>) c : findFirstFormComponent(c);
            if (fc != null) {
                fc.setOutputMarkupId(true);
                fc.add(new AjaxFormComponentUpdatingBehavior("change") {
                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                        // Same pattern as the OPC UA toggle, but for the connection lists and
                        // their table.
                        boolean enabled = Boolean.TRUE.equals(((FormComponent<?>) getComponent()).getModelObject());
                        setOpcConnectionsListsVisible(enabled);
                        if (opcConnectionsTbl != null) {
                            target.add(opcConnectionsTbl);
                        }
                    }
                });
            }
        }

        // The four SSL rows are updated through a re-render of the target gateway table.
        if (formMeta.getField() == DeviceMirroringSettingsRecord.UseSSL) {
            FormComponent<?> fc = (c instanceof FormComponent) ? (FormComponent<?>) c : findFirstFormComponent(c);
            if (fc != null) {
                fc.setOutputMarkupId(true);
                fc.add(new AjaxFormComponentUpdatingBehavior("change") {
                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                        boolean enabled = Boolean.TRUE.equals(((FormComponent<?>) getComponent()).getModelObject());
                        // Example: unticking SSL hides the truststore, trust-all, password and
                        // hostname rows in one update.
                        setSslSettingsVisible(enabled);
                        if (targetGatewayTbl != null) {
                            target.add(targetGatewayTbl);
                        }
                    }
                });
            }
        }

        return c;
    }

    @Override
    protected void addField(
            RepeatingView rowRepeater,
            FormMeta formMeta,
            RecordEditMode mode,
            Map<SFieldMeta, SRecordInstance> recordLookup
    ) {
        // The superclass adds the row first, so the editor is in the component tree before its row
        // is searched for.
        super.addField(rowRepeater, formMeta, mode, recordLookup);

        SFieldMeta f = formMeta.getField();
        if (
                f == DeviceMirroringSettingsRecord.WhitelistedOpcUaDevices ||
                        f == DeviceMirroringSettingsRecord.BlacklistedOpcUaDevices ||
                        f == DeviceMirroringSettingsRecord.WhitelistedOpcConnections ||
                        f == DeviceMirroringSettingsRecord.BlacklistedOpcConnections ||
                        f == DeviceMirroringSettingsRecord.CustomTrustStore ||
                        f == DeviceMirroringSettingsRecord.TrustAllCertificates ||
                        f == DeviceMirroringSettingsRecord.IgnoreHostnameVerification ||
                        f == DeviceMirroringSettingsRecord.TrustStorePassword) {

            Component editor = editorByField.get(f.getFieldName());
            // No editor is stored when newEditorComponent was not called for this field, and the
            // row is then left untouched.
            if (editor == null) {
                return;
            }

            WebMarkupContainer row = findRowContainerForEditor(editor);
            if (row == null) {
                return;
            }

            row.setOutputMarkupId(true);
            // A placeholder tag keeps a hidden row addressable, so it can be shown again later.
            row.setOutputMarkupPlaceholderTag(true);

            if (f == DeviceMirroringSettingsRecord.WhitelistedOpcUaDevices) {
                opcUaWhitelistRow = row;
                // Initial visibility follows the saved record; later changes come from the AJAX
                // handlers.
                opcUaWhitelistRow.setVisible(isOpcUaEnabled());
            } else if (f == DeviceMirroringSettingsRecord.BlacklistedOpcUaDevices) {
                opcUaBlacklistRow = row;
                opcUaBlacklistRow.setVisible(isOpcUaEnabled());
            } else if (f == DeviceMirroringSettingsRecord.WhitelistedOpcConnections) {
                opcConnWhitelistRow = row;
                opcConnWhitelistRow.setVisible(isOpcConnEnabled());
            } else if (f == DeviceMirroringSettingsRecord.BlacklistedOpcConnections) {
                opcConnBlacklistRow = row;
                opcConnBlacklistRow.setVisible(isOpcConnEnabled());
            } else if (f == DeviceMirroringSettingsRecord.TrustAllCertificates) {
                trustAllCertRow = row;
                trustAllCertRow.setVisible(isSslEnabled());
            } else if (f == DeviceMirroringSettingsRecord.IgnoreHostnameVerification) {
                ignoreHostVerifRow = row;
                ignoreHostVerifRow.setVisible(isSslEnabled());
            } else if (f == DeviceMirroringSettingsRecord.TrustStorePassword) {
                trustStorePasswordRow = row;
                trustStorePasswordRow.setVisible(isSslEnabled());
            } else if (f == DeviceMirroringSettingsRecord.CustomTrustStore) {
                customTrustStoreRow = row;
                customTrustStoreRow.setVisible(isSslEnabled());

                // fileUploadField comes from newEditorComponent, so the certificate box is
                // attached only if that editor was created.
                if (fileUploadField != null) {
                    fileUploadField.add(new Behavior() {

                        @Override
                        public void renderHead(Component component, IHeaderResponse response) {
                            super.renderHead(component, response);
                            // A hidden row or table renders no input, so no script is emitted for
                            // it.
                            if (!component.isVisibleInHierarchy()) {
                                return;
                            }

                            DeviceMirroringSettingsRecord rec = (DeviceMirroringSettingsRecord) getModelObjectAsRecordList().get(0);
                            // Built from the stored truststore and password, not from an upload in
                            // progress, so it is empty until a truststore has been saved.
                            String certHtml = getCertificatesHtml(rec.getCustomTrustStore(), rec.getTrustStorePassword());

                            if (!certHtml.isEmpty()) {
                                String inputId = component.getMarkupId();
                                String callbackUrl = removeTrustStoreBehavior.getCallbackUrl().toString();

                                String htmlContent =
                                        "<div class='cert-info-box' style='margin-top:5px; font-size:12px; color:#555; background:#f9f9f9; padding:8px; border-left:4px solid #ddd;'>" +
                                                "<div style='display:flex; justify-content:space-between; align-items:center; margin-bottom:5px;'>" +
                                                "<strong>Current Certificates in TrustStore:</strong>" +
                                                "<button type='button' id='btn-remove-truststore' " +
                                                "style='border:1px solid #d9534f; background:#d9534f; color:white; border-radius:3px; cursor:pointer; padding:2px 8px; font-size:11px;'>" +
                                                "Remove TrustStore</button>" +
                                                "</div>" + certHtml + "</div>";

                                // The HTML is placed inside a single-quoted JavaScript string, so
                                // quotes and line breaks must be escaped for it.
                                String safeHtml = StringEscapeUtils.escapeEcmaScript(htmlContent);

                                // Any earlier box is removed before appending, so repeated renders
                                // do not stack copies; the button id is fixed, so the page expects
                                // one such box.
                                String js = String.format(
                                        "var $input = $('#%s'); " +
                                                "$input.parent().find('.cert-info-box').remove(); " +
                                                "if ($input.length) { " +
                                                "   $input.parent().append('%s'); " +
                                                "   $('#btn-remove-truststore').on('click', function(e) { " +
                                                "       e.preventDefault(); " +
                                                "       if(confirm('Are you sure you want to remove the TrustStore and Password?')) { " +
                                                "           window.location.href = '%s'; " +
                                                "       } " +
                                                "   }); " +
                                                "}",
                                        inputId, safeHtml, callbackUrl
                                );

                                response.render(OnDomReadyHeaderItem.forScript(js));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Extracts certificate details from the binary data and formats them as an HTML list.
     */
    private String getCertificatesHtml(byte[] data, String password) {
        if (data == null || data.length == 0) {
            return "";
        }

        // A null password is passed to KeyStore.load as null.
        char[] passwordChar = (password != null) ? password.toCharArray() : null;

        StringBuilder sb = new StringBuilder();
        KeyStore ks = null;

        try {
            // PKCS12 is tried first and JKS second; only when both fail is the red error text
            // returned, which is non-empty and so still shown in the box.
            ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(data), passwordChar);
        } catch (Exception e1) {
            try {
                ks = KeyStore.getInstance("JKS");
                ks.load(new ByteArrayInputStream(data), passwordChar);
            } catch (Exception e2) {
                return "<span style='color:red;'>Unable to read TrustStore (Invalid format or password).</span>";
            }
        }

        try {
            Enumeration<String> aliases = ks.aliases();
            sb.append("<ul style='list-style-type:none; padding-left:0; margin-top:5px;'>");

            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate cert = ks.getCertificate(alias);
                sb.append("<li style='margin-bottom:4px; padding-bottom:4px; border-bottom:1px solid #eee;'>");
                // Aliases and subjects come from the file, so they are HTML-escaped before being
                // inserted into the markup.
                sb.append("<span style='font-weight:bold; color:#333;'>").append(StringEscapeUtils.escapeHtml4(alias)).append("</span>: ");

                if (cert instanceof X509Certificate) {
                    X509Certificate x509 = (X509Certificate) cert;
                    String subject = x509.getSubjectX500Principal().getName();
                    // Example: a 75-character subject keeps its first 57 characters plus "...",
                    // giving 60 in all.
                    if (subject.length() > 60) subject = subject.substring(0, 57) + "...";
                    sb.append("Subject: <em>").append(StringEscapeUtils.escapeHtml4(subject)).append("</em>");
                    // The serial number is a number and is appended without escaping.
                    sb.append(" <span style='color:#999; font-size:0.9em;'>(Serial: ").append(x509.getSerialNumber()).append(")</span>");
                } else {
                    // Entries that are not X.509 show only their certificate type.
                    sb.append(StringEscapeUtils.escapeHtml4(cert.getType()));
                }
                sb.append("</li>");
            }
            sb.append("</ul>");
        } catch (Exception e) {
            // Any failure while listing replaces the whole list with this plain text.
            return "Error reading certificates.";
        }

        return sb.toString();
    }

    /**
     * Returns the root itself when it is a FormComponent, the first FormComponent found in its
     * subtree, or null if there is none.
     */
    private FormComponent<?> findFirstFormComponent(Component root) {
        if (root instanceof FormComponent) {
            return (FormComponent<?>) root;
        }
        if (!(root instanceof MarkupContainer)) {
            return null;
        }

        // A one-element array lets the lambda hand back its result; visit.stop() ends the walk at
        // the first match.
        FormComponent<?>[] holder = new FormComponent[1];
        ((MarkupContainer) root).visitChildren(FormComponent.class, (component, visit) -> {
            holder[0] = (FormComponent<?>) component;
            visit.stop();
        });

        return holder[0];
    }

    private WebMarkupContainer buildCategory(
            RepeatingView tableRepeater,
            Category category,
            List<FormMeta> fields,
            RecordEditMode mode,
            Map<SFieldMeta, SRecordInstance> recordLookup
    ) {
        // A missing or empty category adds no table and returns null, which every caller handles.
        if (fields == null || fields.isEmpty()) {
            return null;
        }

        // Sorts a copy so the caller's list is not changed; the order comes from FormMeta's own
        // ordering.
        List<FormMeta> sorted = new ArrayList<>(fields);
        Collections.sort(sorted);

        // The ids "category-header" and "field" must match the markup that the inherited table
        // template expects.
        String id = tableRepeater.newChildId();
        WebMarkupContainer tbl = new WebMarkupContainer(id);
        tbl.setOutputMarkupId(true);
        tbl.setOutputMarkupPlaceholderTag(true);

        tbl.add(new Label("category-header", new LenientResourceModel(category.getDisplay())));

        RepeatingView rowRepeater = new RepeatingView("field");
        for (FormMeta formMeta : sorted) {
            // Each row goes through this class's addField override, so rows are captured while the
            // table is being built.
            addField(rowRepeater, formMeta, mode, recordLookup);
        }

        tbl.add(rowRepeater);
        tableRepeater.add(tbl);
        return tbl;
    }

    /**
     * Affects only the three tables after the main one; a table that was never built is skipped.
     */
    private void setSendingOnlyVisible(boolean visible) {
        if (targetGatewayTbl != null) {
            targetGatewayTbl.setVisible(visible);
        }
        if (opcUaDevicesTbl != null) {
            opcUaDevicesTbl.setVisible(visible);
        }
        if (opcConnectionsTbl != null) {
            opcConnectionsTbl.setVisible(visible);
        }
    }

    /**
     * Walks up from the editor to the ancestor whose parent is a RepeatingView, which is the row
     * in the field repeater.
     */
    private WebMarkupContainer findRowContainerForEditor(Component editor) {
        Component c = editor;
        while (c != null) {
            MarkupContainer parent = c.getParent();
            if (parent instanceof RepeatingView) {
                // Returns null when that row is not a WebMarkupContainer, since only such
                // containers can be stored and toggled.
                return (c instanceof WebMarkupContainer) ? (WebMarkupContainer) c : null;
            }
            c = parent;
        }
        return null;
    }

    /**
     * Returns true when the bytes open as PKCS12 or JKS with the given password and every alias
     * can be read. Each certificate is reported as a session info message.
     */
    private boolean validateAndLogTrustStore(byte[] data, String fileName, String password) {
        // An empty or missing upload fails without any message; onSubmit then reports the generic
        // error.
        if (data == null || data.length == 0) {
            return false;
        }

        char[] passwordChar = (password != null) ? password.toCharArray() : null;
        KeyStore ks = null;

        try {
            ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(data), passwordChar);
        } catch (Exception e1) {
            // Try JKS
            try {
                ks = KeyStore.getInstance("JKS");
                ks.load(new ByteArrayInputStream(data), passwordChar);
            } catch (Exception e2) {
                getSession().error("Validation Failed: File" + fileName + " could not be opened as PKCS12 or JKS. It may be corrupt or incorrect password.");
                return false;
            }
        }

        try {
            // Iterate over all aliases and log details
            Enumeration<String> aliases = ks.aliases();
            // A store with no aliases still returns true, because nothing inside the loop can
            // fail.
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();

                // Get the full certificate chain for this alias
                java.security.cert.Certificate[] chain = ks.getCertificateChain(alias);

                // KeyStore returns a chain only for key entries; certificate-only entries, as a
                // truststore usually holds, take the else branch.
                if (chain != null && chain.length > 0) {
                    for (int i = 0; i < chain.length; i++) {
                        // Example: a three-certificate chain produces messages prefixed "   [0]",
                        // "   [1]" and "   [2]".
                        logCertificateDetails(chain[i], "   [" + i + "]");
                    }
                } else {
                    // Try getting a single certificate if no chain exists
                    java.security.cert.Certificate cert = ks.getCertificate(alias);
                    logCertificateDetails(cert, "Found certificate: Alias '" + alias + "'");
                }
            }

            return true;

        } catch (Exception e) {
            log.error("Error iterating certificates in TrustStore", e);
            return false;
        }
    }

    /**
     * Helper method to extract key details from an X.509 Certificate.
     */
    private void logCertificateDetails(java.security.cert.Certificate cert, String prefix) {
        // Unlike the HTML list, these messages keep full subject and issuer names without
        // truncation.
        if (cert instanceof X509Certificate) {
            X509Certificate x509 = (X509Certificate) cert;

            String info = String.format(
                    "%s | Subject: %s | Issuer: %s | Serial: %s",
                    prefix,
                    x509.getSubjectX500Principal().getName(),
                    x509.getIssuerX500Principal().getName(),
                    x509.getSerialNumber()
            );

            // A session feedback message, not a log line: the page that follows the submit shows it.
            getSession().info(info);
        } else {
            // A null certificate would throw here, and validateAndLogTrustStore's catch turns that
            // into a false result.
            getSession().info(prefix + " | Type: " + cert.getType());
        }
    }

    /**
     * Reads the record each time, so the value reflects the form's current model rather than only
     * the saved one.
     */
    private boolean isOpcUaEnabled() {
        DeviceMirroringSettingsRecord rec = (DeviceMirroringSettingsRecord) getModelObjectAsRecordList().get(0);
        return rec != null && rec.isEnableOpcUaDevices();
    }

    private boolean isOpcConnEnabled() {
        DeviceMirroringSettingsRecord rec = (DeviceMirroringSettingsRecord) getModelObjectAsRecordList().get(0);
        return rec != null && rec.isEnableOpcConnections();
    }

    private boolean isSslEnabled() {
        DeviceMirroringSettingsRecord rec = (DeviceMirroringSettingsRecord) getModelObjectAsRecordList().get(0);
        return rec != null && rec.isUseSSL();
    }

    /**
     * Rows that were never captured stay null and are skipped.
     */
    private void setOpcUaListsVisible(boolean visible) {
        if (opcUaWhitelistRow != null) {
            opcUaWhitelistRow.setVisible(visible);
        }
        if (opcUaBlacklistRow != null) {
            opcUaBlacklistRow.setVisible(visible);
        }
    }

    private void setOpcConnectionsListsVisible(boolean visible) {
        if (opcConnWhitelistRow != null) {
            opcConnWhitelistRow.setVisible(visible);
        }
        if (opcConnBlacklistRow != null) {
            opcConnBlacklistRow.setVisible(visible);
        }
    }

    /**
     * Toggles the same four rows that addField sets from isSslEnabled on first render.
     */
    private void setSslSettingsVisible(boolean visible) {
        if (customTrustStoreRow != null) {
            customTrustStoreRow.setVisible(visible);
        }
        if (trustAllCertRow != null) {
            trustAllCertRow.setVisible(visible);
        }
        if (trustStorePasswordRow != null) {
            trustStorePasswordRow.setVisible(visible);
        }
        if (ignoreHostVerifRow != null) {
            ignoreHostVerifRow.setVisible(visible);
        }
    }
}
