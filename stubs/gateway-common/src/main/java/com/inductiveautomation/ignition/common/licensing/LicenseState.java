// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.licensing;

/** A module's licence as the gateway tells it: the mode, and for a trial whether it has run out. */
public class LicenseState {
    private final LicenseMode licenseMode;
    private final boolean trialExpired;

    public LicenseState(LicenseMode licenseMode, boolean trialExpired) {
        this.licenseMode = licenseMode;
        this.trialExpired = trialExpired;
    }

    public LicenseMode getLicenseMode() {
        return licenseMode;
    }

    public boolean isTrialExpired() {
        return trialExpired;
    }

    @Override
    public String toString() {
        return licenseMode + (trialExpired ? " (expired)" : "");
    }
}
