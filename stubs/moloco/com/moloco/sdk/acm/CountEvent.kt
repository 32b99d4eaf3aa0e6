// Stand-in for the Moloco SDK's metric event: a named counter with tags.
package com.moloco.sdk.acm

class CountEvent(val name: String) {
    val tags = LinkedHashMap<String, String>()

    fun withTag(key: String, value: String): CountEvent {
        tags[key] = value
        return this
    }

    override fun toString(): String = "$name$tags"
}
