// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.components.editors;

import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.markup.html.panel.Panel;

/**
 * A field editor: one form component inside a panel. The fragment names the input's markup:
 * text, textarea, checkbox, select, password or file.
 */
public abstract class AbstractFormComponentEditor<T> extends Panel {
    private static final long serialVersionUID = 1L;
    private final FormComponent<T> formComponent;

    protected AbstractFormComponentEditor(String id, String fragment, FormComponent<T> formComponent) {
        super(id);
        this.formComponent = formComponent;
        formComponent.setOutputMarkupId(true);
        Fragment holder = new Fragment("holder", fragment, this);
        holder.add(formComponent);
        add(holder);
    }

    public FormComponent<T> getFormComponent() {
        return formComponent;
    }
}
