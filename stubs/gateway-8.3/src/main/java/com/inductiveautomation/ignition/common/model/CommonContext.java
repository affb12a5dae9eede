// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.model;

/** What the gateway and other scopes have in common; the gateway's context extends it. */
public interface CommonContext {
}
