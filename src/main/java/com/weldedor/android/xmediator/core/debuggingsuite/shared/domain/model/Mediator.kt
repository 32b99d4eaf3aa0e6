package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

/**
 * A mediator of the Debugging Suite's init answer: the state of its own adapter and of its
 * networks' adapters, and the tool that debugs it, if any.
 */
data class Mediator(
    val id: String,
    val name: String,
    val mediatorIcon: MediatorIcon,
    val loadingState: AdapterStatus,
    val adapters: List<AdapterStatus>,
    val debugger: MediatorDebugger?,
) {
    val icon: MediatorIcon get() = mediatorIcon
    val adapterStatus: AdapterStatus get() = loadingState
    val networks: List<AdapterStatus> get() = adapters
}
