/*
 * Builds a read-only ad request: a lambda or Builder fills its fields, and construction copies
 * them so later Builder edits don't change the request.
 */
package com.braviria.ads

public class AdRequest internal constructor(builder: Builder) {

    /**
     * toMap snapshots the mutable map, so builder reuse can't leak in.
     */
    public val additionalData: Map<String, Any> = builder.additionalData.toMap()
    public val adUnitId: String? = builder.adUnitId

    /**
     * With the default empty lambda, adUnitId stays null and additionalData empty.
     */
    public constructor(builder: Builder.() -> Unit = {}) : this(Builder().apply(builder))

    override fun toString(): String {
        return buildString {
            append("AdRequest(")
            append("adUnitId=")
            append(adUnitId)
            append(", additionalData=")
            append(additionalData)
            append(')')
        }
    }

    public class Builder internal constructor() {
        public var additionalData: MutableMap<String, Any> = mutableMapOf()
        public var adUnitId: String? = null

        public fun build(): AdRequest {
            return AdRequest(this)
        }
    }
}
