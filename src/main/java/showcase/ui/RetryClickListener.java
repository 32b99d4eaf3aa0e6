/*
 * Retry button of the loading-error dialog: registers the presenter with its content source again,
 * asks for content, and dismisses the dialog.
 */
package showcase.ui;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {

  public final ShowcaseFragment fragment;

  public RetryClickListener(ShowcaseFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ShowcaseController c = fragment.presenter;
    if (c != null) {
      ShowcasePresenterImpl showcasePresenter = (ShowcasePresenterImpl) c;
      showcasePresenter.showcaseSource.listeners.add(showcasePresenter);
      showcasePresenter.showcaseSource.requestContent(true);
    }
    // Dismissal happens even without a presenter, so the dialog never stays open.
    dialog.dismiss();
  }
}
