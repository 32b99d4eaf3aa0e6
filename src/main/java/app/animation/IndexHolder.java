/*
 * Immutable Drawable2 that carries only an integer index fixed at construction.
 */
package app.animation;

public final class IndexHolder implements Drawable2 {
  public final int index;

  public IndexHolder(int i) { index = i; }
}
