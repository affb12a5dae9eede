package com.zentevo.devicemirroring.convert;

/**
 * Named holder for a mutable timeout value.
 */
final class NamedTimeout {
    private final String name;
    /**
     * volatile makes a value from setTimeout on one thread visible to getTimeout on others.
     */
    private volatile int timeout;

    NamedTimeout(String name, int timeout) {
        this.name = name;
        this.timeout = timeout;
    }

    String getName() {
        return name;
    }

    /**
     * Returns the timeout, or Integer.MAX_VALUE if it is not positive.
     */
    int getTimeout() {
        // Zero or a negative value means no limit.
        return timeout <= 0 ? Integer.MAX_VALUE : timeout;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
