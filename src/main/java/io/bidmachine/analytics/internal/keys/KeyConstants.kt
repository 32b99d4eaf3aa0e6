/*
 * Builds fixed groups of string keys, each fetched from PayloadKeyProvider, and exposes them as
 * lazily built sets plus a map from SchemaKey triples to key lists. Every property is computed on
 * first read and then cached; Kotlin's default lazy is synchronized, so concurrent first readers
 * get the same instance. Several groups reuse the same provider calls, so one key can sit in more
 * than one group.
 */
package io.bidmachine.analytics.internal.keys

import io.bidmachine.analytics.internal.schema.SchemaKey

object KeyConstants {

    /**
     * Every group below reads its keys through this reference, but the provider methods run only
     * when a lazy property is first touched, not when KeyConstants itself is loaded.
     */
    val keyProvider = PayloadKeyProvider

    /**
     * Six provider calls; as a Set, equal strings would merge, so its size is at most six, and
     * setOf keeps insertion order when iterating.
     */
    val SixKeySet: Set<String> by lazy {
        setOf(
            keyProvider.sixSetFirstKey(),
            keyProvider.sixSetSecondKey(),
            keyProvider.sixSetThirdKey(),
            keyProvider.sixSetFourthKey(),
            keyProvider.sixSetFifthKey(),
            keyProvider.sixSetSixthKey()
        )
    }

    /**
     * The third element comes from sixSetSixthKey, so this set shares that key with SixKeySet and
     * a membership check against either one matches it.
     */
    val FiveKeySet: Set<String> by lazy {
        setOf(
            keyProvider.fiveSetFirstKey(),
            keyProvider.fiveSetSecondKey(),
            keyProvider.sixSetSixthKey(),
            keyProvider.fiveSetFourthKey(),
            keyProvider.fiveSetFifthKey()
        )
    }

    /**
     * Twelve sixteenSet calls are mixed with four keys also used by SixKeySet or FiveKeySet
     * (sixSetFourthKey, fiveSetSecondKey, sixSetSixthKey, sixSetFifthKey), giving sixteen calls in
     * total.
     */
    val SixteenKeySet: Set<String> by lazy {
        setOf(
            keyProvider.sixteenSetFirstKey(),
            keyProvider.sixteenSetSecondKey(),
            keyProvider.sixteenSetThirdKey(),
            keyProvider.sixteenSetFourthKey(),
            keyProvider.sixSetFourthKey(),
            keyProvider.sixteenSetSixthKey(),
            keyProvider.fiveSetSecondKey(),
            keyProvider.sixteenSetEighthKey(),
            keyProvider.sixSetSixthKey(),
            keyProvider.sixteenSetTenthKey(),
            keyProvider.sixSetFifthKey(),
            keyProvider.sixteenSetTwelfthKey(),
            keyProvider.sixteenSetThirteenthKey(),
            keyProvider.sixteenSetFourteenthKey(),
            keyProvider.sixteenSetFifteenthKey(),
            keyProvider.sixteenSetSixteenthKey(),
        )
    }

    /**
     * The second element is sixteenSetFourthKey, which SixteenKeySet also holds.
     */
    val FourKeySet: Set<String> by lazy {
        setOf(
            keyProvider.fourSetFirstKey(),
            keyProvider.sixteenSetFourthKey(),
            keyProvider.fourSetThirdKey(),
            keyProvider.fourSetFourthKey()
        )
    }

    /**
     * Each element here also appears in SixteenKeySet (seven sixteenSet keys plus
     * sixSetFourthKey), so this set is a subset of it as long as the provider returns the same
     * string on each call.
     */
    val EightKeySet: Set<String> by lazy {
        setOf(
            keyProvider.sixteenSetTwelfthKey(),
            keyProvider.sixteenSetSixthKey(),
            keyProvider.sixteenSetThirteenthKey(),
            keyProvider.sixteenSetFourteenthKey(),
            keyProvider.sixteenSetFirstKey(),
            keyProvider.sixteenSetSecondKey(),
            keyProvider.sixSetFourthKey(),
            keyProvider.sixteenSetThirdKey()
        )
    }

    /**
     * Maps a three-part SchemaKey to an ordered list of keys; unlike the sets, these lists keep
     * order and any repeated entry, and sizes vary: three entries for most versions, four for (6,
     * 15, 2) and (6, 15, 3). A SchemaKey not listed here gives null from get.
     */
    val KeyPairMap: Map<SchemaKey, List<String>> by lazy {
        mapOf(
            SchemaKey(6, 15, 1) to listOf(
                keyProvider.v6151FirstKey(),
                keyProvider.v6151SecondKey(),
                keyProvider.v6151ThirdKey()
            ),
            SchemaKey(6, 15, 2) to listOf(
                keyProvider.v6151SecondKey(),
                keyProvider.v6152SecondKey(),
                keyProvider.v6152ThirdKey(),
                keyProvider.v6152FourthKey()
            ),
            SchemaKey(6, 15, 3) to listOf(
                keyProvider.v6151SecondKey(),
                keyProvider.v6152SecondKey(),
                keyProvider.v6152ThirdKey(),
                keyProvider.v6152FourthKey()
            ),
            SchemaKey(6, 16, 0) to listOf(
                keyProvider.v6160FirstKey(),
                keyProvider.v6151SecondKey(),
                keyProvider.v6160ThirdKey()
            ),
            SchemaKey(6, 16, 1) to listOf(
                keyProvider.v6151SecondKey(),
                keyProvider.v6151FirstKey(),
                keyProvider.v6160ThirdKey()
            ),
            SchemaKey(6, 16, 2) to listOf(
                keyProvider.v6151SecondKey(),
                keyProvider.v6151FirstKey(),
                keyProvider.v6160ThirdKey()
            ),
            SchemaKey(6, 17, 0) to listOf(
                keyProvider.v6170FirstKey(),
                keyProvider.v6151SecondKey(),
                keyProvider.v6170ThirdKey()
            ),
            SchemaKey(6, 17, 1) to listOf(
                keyProvider.v6151SecondKey(),
                keyProvider.v6170FirstKey(),
                keyProvider.v6160ThirdKey()
            ),
            SchemaKey(6, 17, 2) to listOf(
                keyProvider.v6172FirstKey(),
                keyProvider.v6151SecondKey(),
                keyProvider.v6152FourthKey()
            ),
            SchemaKey(6, 17, 3) to listOf(
                keyProvider.v6172FirstKey(),
                keyProvider.v6172FirstKey(),
                keyProvider.v6160ThirdKey()
            ),
            SchemaKey(6, 17, 4) to listOf(
                keyProvider.v6170FirstKey(),
                keyProvider.v6160FirstKey(),
                keyProvider.v6151ThirdKey()
            ),
            SchemaKey(6, 17, 5) to listOf(
                keyProvider.v6170FirstKey(),
                keyProvider.v6151FirstKey(),
                keyProvider.v6151ThirdKey()
            ),
            SchemaKey(6, 17, 6) to listOf(
                keyProvider.v6170FirstKey(),
                keyProvider.v6151FirstKey(),
                keyProvider.v6151ThirdKey()
            ),
            SchemaKey(6, 18, 0) to listOf(
                keyProvider.v6151FirstKey(),
                keyProvider.v6160FirstKey(),
                keyProvider.v6151ThirdKey()
            ),
            SchemaKey(6, 18, 1) to listOf(
                keyProvider.v6151FirstKey(),
                keyProvider.v6151FirstKey(),
                keyProvider.v6151ThirdKey()
            ),
            SchemaKey(7, 0, 0) to listOf(
                keyProvider.v700FirstKey(),
                keyProvider.v700SecondKey(),
                keyProvider.v700ThirdKey()
            )
        )
    }
}
