/*
 * Function adapter that hands each loaded video File to the fragment's onVideoLoaded.
 */
package com.braviria.internal

import java.io.File

class VideoLoadedReference(private val adsFragment: AdsFragment) : Function1<File, Unit> {
    override fun invoke(file: File) {
        adsFragment.onVideoLoaded(file)
    }
}
