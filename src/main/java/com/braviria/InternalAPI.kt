package com.braviria

/**
 * Marks declarations that are public only for the SDK's own adapters and modules.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION)
annotation class InternalAPI
