/*
 * Reads line-terminated UTF-8 text and matches the start of a buffer against a trie of byte
 * options. selectPrefix walks the source's segments as a ring that starts at head, so a return to
 * head means the input has ended. It returns an option index, -1 for no match, or -2 when input
 * ran out and truncation was requested.
 */
package app.util.bytes

import buffers.ByteOptions
import buffers.ByteSource
import buffers.Segment
import java.io.EOFException

object Utf8Buffers {
    // 16 bytes: 0..9 and a..f.
    val HEX_DIGITS = "0123456789abcdef".toByteArray()

    @Throws(EOFException::class)
    fun readUtf8Line(source: ByteSource, byteCount: Long): String {
        return when {
            byteCount > 0 && source.byteAt(byteCount - 1) == '\r'.toByte() -> {
                // Read everything until '\r\n', then skip the '\r\n'.
                val result = source.readString(byteCount - 1, Charsets.UTF_8)
                source.skip(2L)
                result
            }

            else -> {
                // Read everything until '\n', then skip the '\n'.
                val result = source.readString(byteCount, Charsets.UTF_8)
                source.skip(1L)
                result
            }
        }
    }

    fun selectPrefix(source: ByteSource, options: ByteOptions, selectTruncated: Boolean): Int {
        // A missing head segment means there is no input: return -2 if truncation is selected,
        // otherwise -1.
        val head = source.head ?: return if (selectTruncated) -2 else -1

        var s: Segment? = head
        var data = head.data
        var pos = head.pos
        var limit = head.limit

        val trie = options.trie
        var stringIndex = 0

        var result = -1
        src@ while (true) {
            // Each trie node starts with a code. A negative value -n means a run of n bytes to
            // scan; a non-negative value n means n branch bytes to select from.
            val trieChar = trie[stringIndex++]

            val search = -1
            // This slot holds the option index that ends at this node, or -1. When present, it
            // becomes the best match found so far.
            val possiblePrefixLength = trie[stringIndex++]
            if (possiblePrefixLength != search) {
                result = possiblePrefixLength
            }

            // Input ended exactly on a node boundary, so control leaves the loop for the
            // truncation check.
            if (s == null) break

            var nextStep = -1
            when {
                trieChar < 0 -> {
                    // Scan: every byte of the run must match in order.
                    val trieLimit = stringIndex + trieChar.times(-1)
                    while (true) {
                        // Masking to 0..255 lets a signed byte equal the unsigned values stored in
                        // the trie.
                        val c = data[pos++].toInt() and 0xff
                        if (c != trie[stringIndex++]) return result
                        val checkDecoded = stringIndex == trieLimit
                        if (pos == limit) {
                            s = s!!.next!!
                            pos = s.pos
                            data = s.data
                            limit = s.limit
                            // Wrapping back to head means no input is left. Inside a run this is
                            // truncation; at the run's last byte the node still completes.
                            if (s === head) {
                                // Ran out of input in the middle of the run.
                                if (!checkDecoded) break@src
                                s = null
                            }
                        }
                        if (checkDecoded) {
                            nextStep = trie[stringIndex]
                            break
                        }
                    }
                }
                else -> {
                    // Select: find the branch for the next byte.
                    val firstByte = data[pos++].toInt() and 0xff
                    val trieLimit = stringIndex + trieChar
                    while (true) {
                        if (stringIndex == trieLimit) return result // 'firstByte' is not in options.
                        if (firstByte == trie[stringIndex]) {
                            // Branch targets sit after the trieChar branch bytes, so the target
                            // for a byte is trieChar slots later.
                            nextStep = trie[stringIndex + trieChar]
                            if (pos == limit) {
                                s = s!!.next!!
                                pos = s.pos
                                data = s.data
                                limit = s.limit
                                if (s === head) {
                                    s = null
                                }
                            }
                            break
                        }
                        stringIndex++
                    }
                }
            }

            // A non-negative step is a matched option index; a negative step is the negated offset
            // of the next node.
            if (nextStep >= 0) return nextStep
            stringIndex = -nextStep
        }
        if (selectTruncated) return -2
        return result
    }
}
