/*
 * Makes a BitVector iterable as boxed Integers by wrapping a BitSetIterator over its set bits.
 */
package consent.bits;

import androidx.annotation.NonNull;

import java.util.Iterator;

public abstract class IntIterable implements Iterable<Integer> {

  @NonNull
  @Override
  public final Iterator<Integer> iterator() {
    // Because of the cast, only BitVector can call this; any other subclass gets a
    // ClassCastException.
    return new Iterator<Integer>() {

      @NonNull
      private final BitSetIterator bitIterator = new BitSetIterator((BitVector) IntIterable.this);

      @Override
      public boolean hasNext() {
        return bitIterator.hasNext();
      }

      @Override
      public Integer next() {
        return bitIterator.next();
      }
    };
  }
}
