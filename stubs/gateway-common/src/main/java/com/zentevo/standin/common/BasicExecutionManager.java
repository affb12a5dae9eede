// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.common;

import com.inductiveautomation.ignition.common.execution.ExecutionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** An execution manager on a scheduled thread pool; a task that throws keeps its schedule. */
public class BasicExecutionManager implements ExecutionManager {
    private static final Logger LOG = LoggerFactory.getLogger(BasicExecutionManager.class);

    private final ScheduledExecutorService executor;
    private final Map<String, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();

    public BasicExecutionManager(String name, int threads) {
        this.executor = Executors.newScheduledThreadPool(threads, DaemonThreads.factory(name));
    }

    @Override
    public void registerAtFixedRate(String owner, String name, Runnable command, long rate, TimeUnit unit) {
        registerAtFixedRateWithInitialDelay(owner, name, command, rate, unit, 0);
    }

    @Override
    public void registerAtFixedRateWithInitialDelay(String owner, String name, Runnable command, long rate, TimeUnit unit, long initialDelay) {
        unRegister(owner, name);
        Runnable guarded = () -> {
            try {
                command.run();
            } catch (Throwable t) {
                LOG.error("Task {}/{} failed", owner, name, t);
            }
        };
        tasks.put(key(owner, name), executor.scheduleAtFixedRate(guarded, initialDelay, rate, unit));
    }

    private void unRegister(String owner, String name) {
        ScheduledFuture<?> f = tasks.remove(key(owner, name));
        if (f != null) {
            f.cancel(false);
        }
    }

    @Override
    public void unRegisterAll(String owner) {
        tasks.entrySet().removeIf(task -> {
            if (task.getKey().startsWith(key(owner, ""))) {
                task.getValue().cancel(false);
                return true;
            }
            return false;
        });
    }

    private static String key(String owner, String name) {
        return owner + "\u0000" + name;
    }

    @Override
    public ScheduledFuture<?> executeOnce(Runnable command, long delay, TimeUnit unit) {
        return executor.schedule(command, delay, unit);
    }

    @Override
    public void shutdown() {
        tasks.values().forEach(f -> f.cancel(false));
        tasks.clear();
        executor.shutdownNow();
    }
}
