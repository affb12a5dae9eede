// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.metrics;

import com.codahale.metrics.health.HealthCheck;

/** A health check result with the name of the check that gave it. */
public record IdentifiedHealthCheckResult(String name, HealthCheck.Result result) {
}
