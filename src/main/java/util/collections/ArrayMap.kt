package util.collections

/**
 * Parallel storage: mapping i has its hash at hashes[i], its key at array[2i] and its value at
 * array[2i + 1]. Only the first size mappings count.
 */
class ArrayMap {

    /**
     * Hash codes of the keys, kept sorted and searched with [ArrayUtils.binarySearchInts]. The entry at index `i`
     * belongs to the mapping stored at `i` in [array].
     **/
    @JvmField
    var hashes: IntArray = ArrayUtils.EMPTY_INTS

    /**
     * Contains both keys and values. The keys start at index 0 and occur at even indices. Values start at index 1 and
     * occur at odd indices.
     **/
    @JvmField
    var array: Array<Any?> = ArrayUtils.EMPTY_OBJECTS

    /**
     * The current number of mappings.
     **/
    @JvmField
    var size: Int = 0

    /*
     * Returns the index of [key] with hash code [hash], or a negative value if it is absent.
     */
    fun indexOf(hash: Int, key: Any): Int {
        val n = size
        if (n == 0) {
            return -1
        }

        val hashes = hashes
        var index = ArrayUtils.binarySearchInts(n, hash, hashes)
        if (index < 0) {
            return index
        }
        // index shl 1 turns a mapping index into its key slot. Mapping 3 has its key at 6 and its
        // value at 7.
        if (key == array[index shl 1]) {
            return index
        }

        // Search for a matching key after the index.
        var end = index + 1
        // Sorting keeps equal hashes next to each other, and the binary search may land anywhere
        // in that run, so colliding keys are scanned on both sides.
        while (end < n && hashes[end] == hash) {
            if (key == array[end shl 1]) {
                return end
            }
            end++
        }
        // Search for a matching key before the index.
        index--
        while (index >= 0 && hashes[index] == hash) {
            if (key == array[index shl 1]) {
                return index
            }
            index--
        }
        // When no key matches, end is just past the run of equal hashes. Its complement is
        // negative and still carries that position.
        return end.inv()
    }

    /*
     * Returns the index of the null key, or a negative value if it is absent.
     */
    fun indexOfNull(): Int {
        val n = size
        if (n == 0) {
            return -1
        }

        val hashes = hashes
        // The null key is looked up under hash 0, so its run can also hold non-null keys whose
        // hash is 0.
        var index = ArrayUtils.binarySearchInts(n, 0, hashes)
        if (index < 0) {
            return index
        }
        if (null == array[index shl 1]) {
            return index
        }

        // Search for a null key after the index.
        var end = index + 1
        while (end < n && hashes[end] == 0) {
            if (null == array[end shl 1]) {
                return end
            }
            end++
        }
        // Search for a null key before the index.
        index--
        while (index >= 0 && hashes[index] == 0) {
            if (null == array[index shl 1]) {
                return index
            }
            index--
        }
        return end.inv()
    }

    override fun equals(other: Any?): Boolean {
        // Attempt a quick self-condition as a brief shortcut.
        if (this === other) {
            return true
        }

        // Map lookups may throw for null or incompatible keys. Such a failure counts as not equal.
        try {
            if (other is ArrayMap) {
                if (size != other.size) {
                    return false
                }

                for (i in 0 until size) {
                    val key: Any? = array[i shl 1]
                    val mine: Any? = array[(i shl 1) + 1]

                    // Since mappings are not guaranteed to be in the same order between other sets, do a lookup in the
                    // other map for the name of the mapping at `i`.
                    val indexOfKey =
                        if (key == null) other.indexOfNull() else other.indexOf(key.hashCode(), key)

                    val theirs: Any? = if (indexOfKey >= 0) other.array[(indexOfKey shl 1) + 1] else null
                    if (mine == null) {
                        // A null value from the lookup also means the key is absent, so indexOfKey
                        // is checked to tell the two cases apart.
                        if (theirs != null || indexOfKey < 0) {
                            return false
                        }
                    } else {
                        if (mine != theirs) {
                            return false
                        }
                    }
                }

                // If we got here, every mapping of this map is also in `other`, and both have the same size.
                return true
            } else if (other is Map<*, *>) {
                if (size != other.size) {
                    return false
                }

                for (i in 0 until size) {
                    val key: Any? = array[i shl 1]
                    val mine: Any? = array[(i shl 1) + 1]
                    // other[key] is null both for a null value and for a missing key. containsKey
                    // below separates those cases.
                    val theirs = other[key]

                    if (mine == null) {
                        if (theirs != null || !other.containsKey(key)) {
                            return false
                        }
                    } else {
                        if (mine != theirs) {
                            return false
                        }
                    }
                }

                // If we got here, every mapping of this map is also in `other`, and both have the same size.
                return true
            }
        } catch (e: NullPointerException) {
            return false
        } catch (e: ClassCastException) {
            return false
        }

        return false
    }

    /**
     * Each mapping adds valueHash xor keyHash, using the stored hash. Addition does not depend on
     * order, so maps with the same mappings in any slot order hash alike.
     */
    override fun hashCode(): Int {
        val hashes = hashes
        val array = array
        var result = 0
        var index = 1
        var i = 0
        val size = size
        while (i < size) {
            val hash: Int = hashes[i]
            val value: Any? = array[index]
            result += (value?.hashCode() ?: 0) xor hash
            i++
            index += 2
        }
        return result
    }

    override fun toString(): String {
        if (size <= 0) {
            return "{}"
        }

        // Reserves roughly 28 characters per mapping.
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0 until size) {
            if (i > 0) {
                buffer.append(", ")
            }
            val key: Any? = array[i shl 1]
            // A map that contains itself prints a marker instead, which avoids endless recursion.
            if (key !== this) {
                buffer.append(key)
            } else {
                buffer.append("(this Map)")
            }
            buffer.append('=')
            val value: Any? = array[(i shl 1) + 1]
            if (value !== this) {
                buffer.append(value)
            } else {
                buffer.append("(this Map)")
            }
        }
        buffer.append('}')
        return buffer.toString()
    }
}
