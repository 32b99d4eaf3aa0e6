/*
 * OK button of the empty-showcase dialog. It closes the showcase through the fragment's presenter,
 * if one is set, which broadcasts completion and finishes the activity.
 */
package showcase.ui;

import android.content.DialogInterface;

public final class CloseClickListener implements DialogInterface.OnClickListener {

  public final ShowcaseFragment fragment;

  public CloseClickListener(ShowcaseFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ShowcaseController presenter = fragment.presenter;
    if (presenter != null) {
      ((ShowcasePresenterImpl) presenter).close();
    }
  }
}
