/*
 * Joins the elements of an iterator or list into text, with separator b between neighbours; the
 * integer a only changes what toString prints.
 */
package com.google.common.base

import java.io.IOException
import java.util.Objects

class h_2(val b: String, val a: Int) {
  fun a(builder: StringBuilder, iterator: Iterator<*>) {
    try {
      if (iterator.hasNext()) {
        // A null element makes requireNonNull throw NullPointerException, and the builder keeps
        // whatever was appended before it.
        val first = Objects.requireNonNull(iterator.next())
        builder.append(if (first is CharSequence) first else first.toString())
        while (iterator.hasNext()) {
          builder.append(b)
          val next = Objects.requireNonNull(iterator.next())
          builder.append(if (next is CharSequence) next else next.toString())
        }
      }
    } catch (e: IOException) {
      throw AssertionError(e)
    }
  }

  /**
   * With b = ", " and [1, 2], this returns "1, 2"; an empty list gives an empty string.
   */
  fun b(iteration: List<*>): String {
    return StringBuilder().apply { a(this, iteration.iterator()) }.toString()
  }

  override fun toString(): String = when (a) {
    1 -> "Phase('$b')"
    else -> super.toString()
  }
}
