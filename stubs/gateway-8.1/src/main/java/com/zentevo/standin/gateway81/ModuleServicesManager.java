// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Services the gateway offers modules, by type. */
public class ModuleServicesManager {
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
