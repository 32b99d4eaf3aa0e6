package games.my.mrgs.internal.store

import games.my.mrgs.internal.store.google.GoogleStore

/**
 * The app stores that the core can ask for the store country; filled at service start.
 */
internal object StoreRegistry {
    @JvmField
    val stores: MutableList<GoogleStore> = ArrayList()
}
