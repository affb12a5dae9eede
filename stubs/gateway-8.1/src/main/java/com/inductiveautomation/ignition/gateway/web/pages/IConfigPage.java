// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.web.pages;

/** The config page that holds a module's config panel. */
public interface IConfigPage {
}
