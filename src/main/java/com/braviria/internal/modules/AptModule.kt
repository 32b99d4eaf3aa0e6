package com.braviria.internal.modules

import com.braviria.InternalAPI

/**
 * An optional SDK module, found by class name and started with the SDK.
 */
@InternalAPI
public interface AptModule {

    public fun init(core: Core)

    public fun getName(): String

    public fun getVersionName(): String

    public fun getVersionCode(): Int
}
