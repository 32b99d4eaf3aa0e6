package com.google.firebase

import androidx.appcompat.widget.z_2
import concurrent.Background
import concurrent.Blocking
import concurrent.Lightweight
import concurrent.UiThread
import components.ComponentFactory
import components.Qualified
import kotlinx.coroutines.c0_2
import java.util.concurrent.Executor

internal class j_2(val a: Int) : ComponentFactory {
  /**
   * Each index selects the executor registered under one qualifier. Any index other than 0, 1 or 2
   * falls through to the UiThread executor.
   */
  override fun create(container: z_2): Any = when (a) {
    0 -> c0_2.t(container.c(Qualified(Background::class.java, Executor::class.java)) as Executor)
    1 -> c0_2.t(container.c(Qualified(Lightweight::class.java, Executor::class.java)) as Executor)
    2 -> c0_2.t(container.c(Qualified(Blocking::class.java, Executor::class.java)) as Executor)
    else -> c0_2.t(container.c(Qualified(UiThread::class.java, Executor::class.java)) as Executor)
  }

  /**
   * Shared factories, one per qualifier, so callers need not pass the index themselves.
   */
  companion object {
    @JvmField val b = j_2(0)
    @JvmField val c = j_2(1)
    @JvmField val d = j_2(2)
    @JvmField val e = j_2(3)
  }
}
