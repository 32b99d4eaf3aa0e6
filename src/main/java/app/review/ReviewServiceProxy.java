/*
 * Client-side Binder proxy that packs launchReviewFlow into a one-way transaction on the remote
 * binder.
 */
package app.review;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class ReviewServiceProxy implements ReviewService, IInterface {
    public final IBinder remote;

    public ReviewServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void launchReviewFlow(String packageName, Bundle params, com.google.android.play.core.review.d_2 callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        _data.writeInterfaceToken("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        _data.writeString(packageName);
        int version = ParcelHelper.version;
        // non-null marker followed by the bundle
        _data.writeInt(1);
        // params must be non-null, since the non-null marker is written unconditionally.
        params.writeToParcel(_data, 0);
        _data.writeStrongBinder(callback);

        try {
            // Transaction code 2 with FLAG_ONEWAY and no reply parcel returns without waiting, so
            // any result comes back through callback. The finally block recycles the parcel even
            // if transact throws.
            this.remote.transact(2, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
