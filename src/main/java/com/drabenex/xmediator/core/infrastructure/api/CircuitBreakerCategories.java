/*
 * Holds one logging category value for circuit-breaker messages, computed from its label once when
 * the class is initialized.
 */
package com.drabenex.xmediator.core.infrastructure.api;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class CircuitBreakerCategories {
    @NotNull
    public static final String category = Category.constructor_impl("CIRCUIT-BREAKER");
}
