package com.braviria.internal

/**
 * Which logged bodies are shown as text.
 */
internal object RedactionRules {

    /** A Content-Encoding other than identity or gzip. */
    fun isEncoded(headers: Set<Map.Entry<String, List<String>>>): Boolean {
        val encoding = headers.firstOrNull { it.key.equals("Content-Encoding", true) }?.value?.firstOrNull()
            ?: return false
        return !encoding.equals("identity", true) && !encoding.equals("gzip", true)
    }

    /** A Content-Type that is no text. */
    fun isBinary(headers: Set<Map.Entry<String, List<String>>>): Boolean {
        val type = headers.firstOrNull { it.key.equals("Content-Type", true) }?.value?.firstOrNull()
            ?: return false
        return !type.startsWith("text/") && !type.contains("json") && !type.contains("xml") &&
            !type.contains("javascript") && !type.contains("form-urlencoded")
    }

    /** No control characters other than whitespace in the first 16 characters. */
    fun isPrintable(text: String): Boolean =
        text.take(16).all { !Character.isISOControl(it) || Character.isWhitespace(it) }
}
