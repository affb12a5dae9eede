package com.zentevo.devicemirroring.gateway;

/**
 * Exception raised when a resource helper operation fails.
 */
public class ResourceApiException extends RuntimeException {
    /**
     * Unchecked, so the interface methods throw it without declaring it.
     */
    public ResourceApiException(String message) {
        super(message);
    }

    public ResourceApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
