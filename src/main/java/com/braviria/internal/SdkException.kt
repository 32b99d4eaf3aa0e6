/*
 * A public SDK exception that always passes code 10007 to its base exception.
 */
package com.braviria.internal

public class SdkException(
    message: String,
    cause: Exception?,
) : BraviriaBaseException(10007, message, cause)
