// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.config;

/**
 * How a resource type describes itself to the host's generated resource routes and OpenAPI (schema,
 * group and tag names, search fields). The stand-in serves its plain /resource-api instead, so these
 * descriptions are accepted and not used.
 */
public final class DefaultResourceRouteDelegate<T> {

    private DefaultResourceRouteDelegate() {
    }

    public static final class Builder<T> {

        public Builder<T> configSchema(Class<?> configSchema) {
            return this;
        }

        public Builder<T> supportsExtraDataFiles(boolean supportsExtraDataFiles) {
            return this;
        }

        public Builder<T> openApiGroupName(String openApiGroupName) {
            return this;
        }

        public Builder<T> openApiTagName(String openApiTagName) {
            return this;
        }

        public Builder<T> addSearchField(String field) {
            return this;
        }

        public DefaultResourceRouteDelegate<T> build() {
            return new DefaultResourceRouteDelegate<>();
        }
    }
}
