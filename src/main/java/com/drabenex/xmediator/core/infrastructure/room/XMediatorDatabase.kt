package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.RoomDatabase


import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Room database with a single DAO; the generated subclass supplies the open helper and the table
 * list.
 */
abstract class XMediatorDatabase : RoomDatabase() {

    abstract fun waterfallDao(): WaterfallDao

    companion object {
        /**
         * Stays null until something assigns it, so readers must handle null.
         */
        @JvmField
        var instance: XMediatorDatabase? = null

        init {
            // Sets up a coroutine scope on the I/O dispatcher when the class is loaded.
            CoroutineScope(Dispatchers.IO)
        }
    }
}
