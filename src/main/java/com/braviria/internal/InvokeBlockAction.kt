/*
 * Wraps a plain block so it can be called as a suspend action.
 */
package com.braviria.internal

internal class InvokeBlockAction(private val block: () -> Unit) {

  suspend operator fun invoke() {
    block()
  }
}
