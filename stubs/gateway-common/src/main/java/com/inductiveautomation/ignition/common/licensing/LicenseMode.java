// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.licensing;

public enum LicenseMode {
    Trial,
    Activated,
    Invalid
}
