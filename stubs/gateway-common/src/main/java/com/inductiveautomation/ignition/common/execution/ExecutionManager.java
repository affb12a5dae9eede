// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.execution;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs tasks, registered under an owner and a name, on a thread pool. */
public interface ExecutionManager {
    void registerAtFixedRate(String owner, String name, Runnable command, long rate, TimeUnit unit);

    void registerAtFixedRateWithInitialDelay(String owner, String name, Runnable command, long rate, TimeUnit unit, long initialDelay);

    void unRegisterAll(String owner);

    ScheduledFuture<?> executeOnce(Runnable command, long delay, TimeUnit unit);

    void shutdown();
}
