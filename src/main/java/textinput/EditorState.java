/*
 * Holds whether editing is active, together with its editor info.
 */
package textinput;

import android.view.inputmethod.EditorInfo;

public final class EditorState {
  public boolean active;
  public EditorInfo editorInfo;
}
