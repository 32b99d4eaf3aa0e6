/*
 * Four animation directions, each paired with the lowercase key that getKey returns through
 * KeyProvider.
 */
package io.bidmachine.rendering.model.animation.effect

import io.bidmachine.util.KeyProvider

internal enum class AnimationDirection(private val key: String) : KeyProvider {
    Left("left"),
    Right("right"),
    Up("up"),
    Down("down");

    override fun getKey(): String = key

}
