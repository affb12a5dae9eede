// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

/** Marks what builds a field's editor on a record form (the web side gives the kinds). */
public interface EditorSource {
}
