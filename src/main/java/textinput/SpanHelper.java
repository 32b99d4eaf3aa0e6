package textinput;

import android.text.Editable;

public final class SpanHelper {
  public static final SpanHelper instance = new SpanHelper();
  public static final Class markerClass = instance.getClass();

  // Marks the range with the marker span, clamping both bounds to the text length
  // and ordering them so the smaller one comes first.
  public static final void applySpan(Editable editable, int start, int end) {
    // Only the upper bound is clamped; start and end are not checked against zero.
    if (start > editable.length()) {
      start = editable.length();
    }

    if (end > editable.length()) {
      end = editable.length();
    }

    Class span = markerClass;
    // Editable.setSpan throws when end is before start, so reversed bounds are swapped before
    // marking.
    if (start > end) {
      editable.setSpan(span, end, start, 0);
      return;
    }

    editable.setSpan(span, start, end, 0);
  }
}
