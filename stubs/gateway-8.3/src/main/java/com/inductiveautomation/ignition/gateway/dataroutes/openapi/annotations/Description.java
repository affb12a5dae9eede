// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Describes a config field for the host's generated forms and OpenAPI schema. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Description {
    String value();
}
