/*
 * Callback that receives a changed text-input state with a flag, and changed IME insets.
 */
package textinput;

import androidx.core.graphics.Insets;

import com.google.androidgamesdk.gametextinput.State;

public interface ImeStateListener {
  void stateChanged(State state, boolean flag);

  void onImeInsetsChanged(Insets insets);
}
