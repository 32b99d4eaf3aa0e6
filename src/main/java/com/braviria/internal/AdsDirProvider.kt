/*
 * Supplies the "ads" folder inside the app's private "braviria" directory, creating it and any
 * missing parents when absent; get and createAdsDir return the same location for a given context.
 */
package com.braviria.internal

import javax.inject.Provider

import android.content.Context
import java.io.File

internal class AdsDirProvider(private val dependencyFactory: DependencyFactory, private val context: Provider<Context>) :
    Provider<File> {

    override fun get(): File {
        return createAdsDir(dependencyFactory, context.get())
    }

    companion object {
        fun createAdsDir(factory: DependencyFactory, context: Context): File {
            val dir = (context.getDir("braviria", Context.MODE_PRIVATE))
            return File(dir, "ads").also { if (it.exists().not()) it.mkdirs() }
        }
    }
}
