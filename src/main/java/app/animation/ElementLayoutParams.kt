/*
 * Immutable layout of one element, covering absolute and percent size, optional side and centre
 * bindings, margins, translation and stacking order, all defaulting to zero or null.
 */
package app.animation

/**
 * As a data class, copy() lets a caller change single fields while the rest keep their defaults.
 */
data class ElementLayoutParams(
    val width: Float = 0f,
    val height: Float = 0f,
    val widthPercent: Float = 0f,
    val heightPercent: Float = 0f,
    val leftSideBindParams: AdInstanceInfo? = null,
    val topSideBindParams: AdInstanceInfo? = null,
    val rightSideBindParams: AdInstanceInfo? = null,
    val bottomSideBindParams: AdInstanceInfo? = null,
    val centerXSideBindParams: AdInstanceInfo? = null,
    val centerYSideBindParams: AdInstanceInfo? = null,
    val marginLeft: Float = 0f,
    val marginTop: Float = 0f,
    val marginRight: Float = 0f,
    val marginBottom: Float = 0f,
    val translationX: Float = 0f,
    val translationY: Float = 0f,
    val zIndex: Int = 0
)
