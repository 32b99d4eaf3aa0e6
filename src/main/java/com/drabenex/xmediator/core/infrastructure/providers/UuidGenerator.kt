package com.drabenex.xmediator.core.infrastructure.providers

import java.util.UUID

fun interface UuidGenerator {
    fun generate(): String
}

class RandomUuidGenerator : UuidGenerator {
    override fun generate(): String = UUID.randomUUID().toString()
}
