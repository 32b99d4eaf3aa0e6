/*
 * Handles the system back press on the showcase screen by closing the presenter and then passing
 * the press on.
 */
package showcase.ui;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {

  public final ShowcaseFragment fragment;

  public BackPressCallback(ShowcaseFragment fragment) {
    super(true);
    this.fragment = fragment;
  }

  @Override
  public void handleOnBackPressed() {
    // Disabling first lets the activity's onBackPressed reach the next handler instead of calling
    // this one again.
    setEnabled(false);
    ShowcaseController c = fragment.presenter;
    if (c != null) {
      ((ShowcasePresenterImpl) c).close();
    }
    fragment.requireActivity().onBackPressed();
  }
}
