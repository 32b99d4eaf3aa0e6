/*
 * Copies a SharePhoto into these fields and into the Bundle held as target; a null photo changes
 * nothing.
 */
package app.share

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import app.ads.AdFailureCallback
import com.facebook.share.model.SharePhoto

class SharePhotoParams(kind: Int) : AdFailureCallback(kind) {

    var caption: String? = null
    var image: Bitmap? = null
    var imageUri: Uri? = null
    var isPlaceholder = false

    fun applyPhoto(photo: SharePhoto?) {
        if (photo == null) {
            return
        }
        (target as Bundle).putAll(photo.parameters)
        image = photo.bitmap
        imageUri = photo.imageUrl
        isPlaceholder = photo.userGenerated
        caption = photo.caption
    }
}
