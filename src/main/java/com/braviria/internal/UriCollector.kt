/*
 * Flow collector that wraps each emitted Uri in a UriEvent and passes it to the view model's
 * sendEvent.
 */
package com.braviria.internal

import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector

internal class UriCollector(private val viewModel: WebAdViewModel) : FlowCollector<Uri> {
    override suspend fun emit(value: Uri) {
        viewModel.sendEvent(UriEvent(value))
    }
}
