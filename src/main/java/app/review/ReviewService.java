/*
 * Binder interface whose single call asks the remote side to launch a review flow.
 */
package app.review;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ReviewService extends IInterface {
    void launchReviewFlow(String packageName, Bundle params, com.google.android.play.core.review.d_2 callback) throws RemoteException;
}
