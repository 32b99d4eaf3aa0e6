package com.braviria.ads

/**
 * Banner sizes, in dp.
 */
enum class BraviriaAdSize(val width: Int, val height: Int) {
    BANNER(320, 50),
    LARGE(320, 100),
    MEDIUM_RECTANGLE(300, 250),
    LEADERBOARD(728, 90),
}
