package testsupport

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [condition] holds, failing with [message] after [timeoutMillis] of real time. */
fun awaitMain(timeoutMillis: Long, message: () -> String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < deadline, message)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
