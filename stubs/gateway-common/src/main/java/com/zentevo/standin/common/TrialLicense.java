// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.common;

import com.inductiveautomation.ignition.common.licensing.LicenseMode;
import com.inductiveautomation.ignition.common.licensing.LicenseState;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The licence the stand-in gives a module that is not free: a trial that runs out two hours after
 * the gateway starts, when the module is told the expired state. Nothing changes either.
 */
public class TrialLicense {
    private static final long TRIAL_MILLIS = TimeUnit.HOURS.toMillis(2);

    private final ScheduledExecutorService timer =
            Executors.newSingleThreadScheduledExecutor(DaemonThreads.factory("trial-licence"));
    private volatile boolean expired;

    /** Starts the trial clock; onExpiry receives the expired state after two hours. */
    public TrialLicense(Consumer<LicenseState> onExpiry) {
        timer.schedule(() -> {
            expired = true;
            onExpiry.accept(getState());
        }, TRIAL_MILLIS, TimeUnit.MILLISECONDS);
    }

    public LicenseState getState() {
        return new LicenseState(LicenseMode.Trial, expired);
    }

    public void stop() {
        timer.shutdownNow();
    }
}
