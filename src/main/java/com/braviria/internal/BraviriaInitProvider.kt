/*
 * Uses a content provider, whose onCreate runs as the app process starts, to begin lifecycle
 * watching with the Application. The data methods do nothing: query, getType and insert return
 * null, and delete and update report zero rows.
 */
package com.braviria.internal

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log

internal class BraviriaInitProvider : ContentProvider() {
    /**
     * Returns the result of startWatching when the context is an Application. A null or
     * non-Application context logs a warning and returns false.
     */
    override fun onCreate(): Boolean = (context as? Application)?.let {
        LifecycleWatcher.startWatching(it)
    } ?: run {
        Log.w("AdSdk", "Starting lifecycle watcher was failed, cause application is null.")
        false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0
}
