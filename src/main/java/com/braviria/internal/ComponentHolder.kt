package com.braviria.internal

internal object ComponentHolder {
    @Volatile
    var component: Component? = null
}
