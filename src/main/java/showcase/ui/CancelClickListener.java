/*
 * Negative button of the loading-error dialog: closes the showcase through the fragment's
 * presenter, if one is set, which also finishes the activity.
 */
package showcase.ui;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

  public final ShowcaseFragment fragment;

  public CancelClickListener(ShowcaseFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ShowcaseController c = fragment.presenter;
    if (c != null) {
      ((ShowcasePresenterImpl) c).close();
    }
  }

}
