package games.my.mrgs.internal.payautotracker

/**
 * The kind of a tracked Google Play product, with its Play Billing type id.
 */
enum class ProductType(private val typeId: String) {
    INAPP("inapp"),
    SUBS("subs");

    /** The code stored with an unsent receipt. */
    fun code(): String = typeId

    fun typeId(): String = typeId
}
