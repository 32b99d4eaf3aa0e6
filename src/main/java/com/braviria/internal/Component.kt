package com.braviria.internal

/**
 * The SDK's dependency graph, built once by ComponentFactory.
 */
internal abstract class Component {

    /**
     * Hands the SDK object its dependencies.
     */
    abstract fun initialize(sdk: BraviriaSdk)
}
