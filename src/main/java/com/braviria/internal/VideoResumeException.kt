/*
 * Error with code 10012 for a video that couldn't resume; it keeps the cause.
 */
package com.braviria.internal

internal class VideoResumeException(cause: Exception?) :
    BraviriaBaseException(
        10012,
        "Couldn't resume video",
        cause,
    )
