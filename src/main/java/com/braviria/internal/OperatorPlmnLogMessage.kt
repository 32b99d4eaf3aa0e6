package com.braviria.internal

/**
 * Supplies the log text used when the operator PLMN can't be read.
 */
private object OperatorPlmnLogMessage : () -> String {
    override fun invoke(): String = "Couldn't get operator plmn"
}
