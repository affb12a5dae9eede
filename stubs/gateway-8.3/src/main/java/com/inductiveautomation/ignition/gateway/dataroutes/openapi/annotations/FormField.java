// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations;

import com.inductiveautomation.ignition.gateway.web.nav.FormFieldType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The kind of form input the host shows for a config field. */
@Retention(RetentionPolicy.RUNTIME)
public @interface FormField {
    FormFieldType value();
}
