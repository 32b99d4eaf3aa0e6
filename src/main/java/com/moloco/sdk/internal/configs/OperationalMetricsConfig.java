/*
 * Holds one fixed metrics endpoint URL and a MetricsEndpointConfig built from that URL and the
 * value 600. Both are created once when the class initializes and are returned by static getters.
 */
package com.moloco.sdk.internal.configs;

import org.jetbrains.annotations.NotNull;

public final class OperationalMetricsConfig {
   @NotNull
   public static final String operationalMetricsUrl = "https://opmetrics.example/v1/sdk/send/metrics/operational";
   @NotNull
   public static final MetricsEndpointConfig config = new MetricsEndpointConfig(operationalMetricsUrl, 600);

   /**
    * The body is empty, so calling it only makes the JVM load and initialize the class, which runs
    * the static field initializers above.
    */
   public static void initialize() {
   }

   @NotNull
   public static final MetricsEndpointConfig getConfig() {
      return config;
   }

   @NotNull
   public static final String getOperationalMetricsUrl() {
      return operationalMetricsUrl;
   }
}
