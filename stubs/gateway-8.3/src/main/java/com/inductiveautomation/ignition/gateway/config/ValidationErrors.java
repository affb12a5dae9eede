// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config;

import java.util.ArrayList;
import java.util.List;

/** What a resource type's validator found wrong with a config. field is null for a general message. */
public final class ValidationErrors {
    private final List<FieldMessage> messages;

    private ValidationErrors(List<FieldMessage> messages) {
        this.messages = List.copyOf(messages);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    public List<FieldMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return messages.toString();
    }

    public record FieldMessage(String field, String message) {
        @Override
        public String toString() {
            return field == null ? message : field + ": " + message;
        }
    }

    public static final class Builder {
        private final List<FieldMessage> messages = new ArrayList<>();

        public Builder addFieldMessage(String field, String message) {
            messages.add(new FieldMessage(field, message));
            return this;
        }

        public Builder addGeneralMessage(String message) {
            return addFieldMessage(null, message);
        }

        public Builder requireNotBlank(String field, String value) {
            if (value == null || value.isBlank()) {
                addFieldMessage(field, "Value is required.");
            }
            return this;
        }

        /** Adds the message when the condition does not hold. */
        public Builder checkField(boolean condition, String field, String message) {
            if (!condition) {
                addFieldMessage(field, message);
            }
            return this;
        }

        public ValidationErrors build() {
            return new ValidationErrors(messages);
        }
    }

    /** A save refused by the validator. */
    public static final class ValidationException extends RuntimeException {
        private final ValidationErrors errors;

        public ValidationException(ValidationErrors errors) {
            super("Invalid config: " + errors);
            this.errors = errors;
        }

        public ValidationErrors getErrors() {
            return errors;
        }
    }
}
