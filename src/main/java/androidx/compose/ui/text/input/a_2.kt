@file:JvmName("a_2")

package androidx.compose.ui.text.input

import androidx.compose.ui.geometry.Rect

// Default handling of a focused rectangle: nothing is done with it.
fun a(service: PlatformTextInputService?, rect: Rect) {
}
