/*
 * Provides Firebase component factories that fetch the Executor registered under a concurrency
 * qualifier and return it wrapped as a coroutine dispatcher. The integer a picks the qualifier,
 * and the companion exposes one shared factory for each choice.
 */
package com.google.firebase

import com.google.firebase.annotations.concurrent.Background
import com.google.firebase.annotations.concurrent.Blocking
import com.google.firebase.annotations.concurrent.Lightweight
import com.google.firebase.annotations.concurrent.UiThread
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

internal class j_2(val a: Int) : ComponentFactory<Any> {
  /**
   * Kind 0 maps to Background, 1 to Lightweight, 2 to Blocking, and any other value, 3 included,
   * to UiThread; the cast throws ClassCastException if the container returns a non-Executor.
   */
  override fun create(container: ComponentContainer): Any = when (a) {
    0 -> (container.get(Qualified(Background::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
    1 -> (container.get(Qualified(Lightweight::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
    2 -> (container.get(Qualified(Blocking::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
    else -> (container.get(Qualified(UiThread::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
  }

  /**
   * b, c, d and e are the shared factories for kinds 0 to 3, in that order.
   */
  companion object {
    @JvmField val b = j_2(0)
    @JvmField val c = j_2(1)
    @JvmField val d = j_2(2)
    @JvmField val e = j_2(3)
  }
}
