/*
 * Binder interface for asking a remote service for the install referrer, with a client proxy that
 * marshals the call by hand. The proxy writes the interface token and the request bundle, performs
 * transaction 1 and reads back an optional result bundle.
 */
package referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import aidl.BaseProxy;
import aidl.BaseStub;
import aidl.Codecs;

public interface ReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    abstract class ReferrerStub extends BaseStub implements ReferrerService {

        public static final int FLAGS = 0;

        public static final class ReferrerProxy extends BaseProxy implements ReferrerService {

            protected ReferrerProxy(IBinder remote) {
                super(remote);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                int marker = Codecs.marker;
                // Writes 1 as a presence marker ahead of the bundle contents.
                obtain.writeInt(1);
                bundle.writeToParcel(obtain, 0);
                Parcel obtain2 = Parcel.obtain();
                try {
                    // Flags 0 make a blocking call; readException rethrows an exception reported
                    // by the remote side.
                    remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } catch (RuntimeException e) {
                    obtain2.recycle();
                    throw e;
                } finally {
                    obtain.recycle();
                }
                Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                // A leading 0 in the reply means the service returned no bundle, giving null.
                Bundle result = obtain2.readInt() == 0 ? null : creator.createFromParcel(obtain2);
                obtain2.recycle();
                return result;
            }
        }
    }
}
