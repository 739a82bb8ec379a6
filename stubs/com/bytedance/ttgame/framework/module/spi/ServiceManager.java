/*
 * Caches the first provider per type; a type with none gives null and is searched again next call.
 */
package com.bytedance.ttgame.framework.module.spi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/** Stand-in for the SDK core's service registry: one instance per type, found through META-INF/services. */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceManager get() {
        return INSTANCE;
    }

    public synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            Iterator<T> found = ServiceLoader.load(type, type.getClassLoader()).iterator();
            if (found.hasNext()) {
                service = found.next();
                services.put(type, service);
            }
        }
        return type.cast(service);
    }
}
