// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resource bundles from .properties files next to a class. A key "Prefix.rest" is looked up as
 * "rest" in the bundle added under "Prefix".
 */
public class BundleUtil {
    private static final Logger LOG = LoggerFactory.getLogger(BundleUtil.class);
    private static final BundleUtil INSTANCE = new BundleUtil();

    private final Map<String, Properties> bundles = new ConcurrentHashMap<>();

    public static BundleUtil get() {
        return INSTANCE;
    }

    /** Adds "&lt;package of c&gt;/&lt;bundleName&gt;.properties" under the prefix. */
    public void addBundle(String prefix, Class<?> c, String bundleName) {
        String path = c.getPackageName().replace('.', '/') + "/" + bundleName + ".properties";
        Properties p = new Properties();
        try (InputStream in = c.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                LOG.warn("Bundle {} not found", path);
                return;
            }
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.warn("Bundle {} unreadable", path, e);
            return;
        }
        bundles.put(prefix, p);
    }

    /** Adds the bundle named after the class, under its simple name. */
    public void addBundle(Class<?> c) {
        addBundle(c.getSimpleName(), c, c.getSimpleName());
    }

    public void removeBundle(String prefix) {
        bundles.remove(prefix);
    }

    public void removeBundle(String prefix, String bundlePath) {
        removeBundle(prefix);
    }

    public void removeBundle(Class<?> c) {
        bundles.remove(c.getSimpleName());
    }

    /** The text for a key, or null when no bundle has it. */
    public String getString(String key) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            return null;
        }
        Properties p = bundles.get(key.substring(0, dot));
        return p == null ? null : p.getProperty(key.substring(dot + 1));
    }

    /** The text for a key, or the key itself when no bundle has it. */
    public String getStringLenient(String key) {
        String s = key == null ? null : getString(key);
        return s != null ? s : key;
    }
}
