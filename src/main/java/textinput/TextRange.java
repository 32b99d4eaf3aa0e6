/*
 * A mutable pair of start and end offsets that describes a span of text.
 */
package textinput;

public final class TextRange {
  public int start;
  public int end;

  public TextRange(int start, int end) {
    this.start = start;
    this.end = end;
  }
}
