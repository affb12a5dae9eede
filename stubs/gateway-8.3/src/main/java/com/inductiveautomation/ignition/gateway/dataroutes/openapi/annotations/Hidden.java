// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.dataroutes.openapi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Leaves a config field out of the host's generated forms. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Hidden {
}
