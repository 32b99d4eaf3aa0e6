package com.braviria.internal

/**
 * A file of an ad could not be downloaded from [url].
 */
internal class FileDownloadException(val url: String, cause: Throwable) :
    BraviriaBaseException(10004, "Couldn't download file: $url", cause)
