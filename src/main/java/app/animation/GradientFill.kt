/*
 * A Drawable2 that carries a gradient given as a FlagKey.
 */
package app.animation

class GradientFill(val gradient: FlagKey) : Drawable2
