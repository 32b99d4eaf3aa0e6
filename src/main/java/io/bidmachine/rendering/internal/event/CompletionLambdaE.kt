/*
 * A no-argument function that forwards each call to owner.a().
 */
package io.bidmachine.rendering.internal.event

import games.my.mrgs.internal.payautotracker.google.d_2

internal class CompletionLambdaE(private val owner: d_2) : () -> Unit {
    override fun invoke() { owner.a() }
}
