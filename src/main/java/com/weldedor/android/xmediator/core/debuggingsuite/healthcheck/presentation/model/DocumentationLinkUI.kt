/*
 * Pairs a title with a URL as an immutable value that can be serialized with standard Java
 * serialization.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model

import java.io.Serializable

internal data class DocumentationLinkUI(
    val title: String,
    val url: String,
) : Serializable
