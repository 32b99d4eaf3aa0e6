/* Stand-in for BidMachine's error (see ../BidMachine.kt): a code and its message. */
package io.bidmachine.utils

class BMError(val code: Int, val message: String) {
    companion object {
        const val NOT_INITIALIZED = 1
        const val NO_FILL = 2
        const val NOT_LOADED = 3
    }
}
