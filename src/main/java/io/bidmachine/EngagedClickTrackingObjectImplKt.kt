/*
 * Converts an engaged click report into a protobuf Struct Value. Action, creative profile and
 * profile source are written as strings and the interaction duration as a number. The diff and
 * ambient scores are added only when present. Any failure while building gives null, and the
 * caller then drops the report.
 */
@file:JvmName("EngagedClickTrackingObjectImplKt")

package io.bidmachine

import com.explorestack.protobuf.Struct
import com.explorestack.protobuf.Value
import engagement.EngagedClickReport
import proto.putNumber
import proto.putString
import proto.toValue

private const val KEY_ACTION = "action"

private const val KEY_AMBIENT_DIFF = "ambient_diff"

private const val KEY_CREATIVE_PROFILE = "creative_profile"

private const val KEY_DIFF_SCORE = "diff_score"

private const val KEY_ENGAGED_CLICK_CONTEXT = "engaged_click_context"

private const val KEY_INTERACTION_DURATION_MS = "interaction_duration_ms"

private const val KEY_PROFILE_SOURCE = "profile_source"

/** Builds a proto struct [Value] describing this report, null on failure. */
internal fun EngagedClickReport.toContextValue(): Value? = try {
    val context = Struct.newBuilder()
    context.putString(KEY_ACTION, action.value)
    context.putString(KEY_CREATIVE_PROFILE, creativeProfile.value)
    context.putString(KEY_PROFILE_SOURCE, profileSource.value)
    context.putNumber(KEY_INTERACTION_DURATION_MS, interactionDurationMs)
    // Struct numbers are doubles, so the scores are converted. A null score leaves its key out
    // instead of writing a null.
    diffScore?.let { context.putNumber(KEY_DIFF_SCORE, it.toDouble()) }
    ambientDiff?.let { context.putNumber(KEY_AMBIENT_DIFF, it.toDouble()) }
    context.toValue()
} catch (t: Throwable) {
    null
}
