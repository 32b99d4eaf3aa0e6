package app.imagevector

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Pairs an image vector with configuration flags.
 */

data class ImageVectorEntry(
    val imageVector: ImageVector,
    val configFlags: Int
)
