/*
 * Holds one A/B test assignment as a data class whose toString prints all four fields labelled
 * ABTest, not the class name.
 */
package com.weldedor.android.xmediator.core.internal

internal data class ABTest2(
    private val id: Long,
    private val type: String,
    private val name: String,
    private val group: String,
) {

    override fun toString(): String = buildString {
        append("ABTest(")
        append("id=")
        append(id)
        append(", ")
        append("type=")
        append(type)
        append(", ")
        append("name=")
        append(name)
        append(", ")
        append("group=")
        append(group)
        append(")")
    }
}
