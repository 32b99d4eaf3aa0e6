package io.bidmachine

/** Parses a single `name=value` line into a pair, null for lines without a delimiter */
internal object CrashLineParser : (String) -> Pair<String, String>? {

    override fun invoke(line: String): Pair<String, String>? {
        // Splits at the first '=' only: "message=a=b" gives ("message", "a=b"), and "=x" gives
        // ("", "x").
        val delimiterIndex = line.indexOf('=')
        if (delimiterIndex < 0) {
            return null
        }
        return line.substring(0, delimiterIndex) to line.substring(delimiterIndex + 1)
    }
}
