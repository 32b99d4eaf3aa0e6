/*
 * Two animation bases, self and screen, each reporting its key through KeyProvider.
 */
package io.bidmachine.rendering.model.animation.effect

import io.bidmachine.util.KeyProvider

internal enum class AnimationBase(private val key: String) : KeyProvider {
    Self("self"),
    Screen("screen");

    override fun getKey(): String = key

}
