/*
 * Client-side implementation of MeasurementService over an IBinder. Each method takes a Parcel
 * from q() and fills it in a fixed order, with strings, longs and typed lists written directly and
 * other values passed to n6.b. It then calls y1 with a numeric code when nothing comes back, or o
 * when a result is expected. The reply from o is read, recycled, and its contents returned. Each
 * of the methods uses its own code. Parcels are read back in the order written, so the argument
 * order is part of the format.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.n6;
import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzam;
import com.google.android.gms.measurement.internal.zzba;
import com.google.android.gms.measurement.internal.zznm;
import com.google.android.gms.measurement.internal.zzok;
import com.google.android.gms.measurement.internal.zzt;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends com.google.android.gms.internal.games_v2.a_2 implements MeasurementService {
    /**
     * Hands the binder and the interface descriptor string to the superclass.
     */
    public MeasurementServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.internal.IMeasurementService", 1);
    }

    @Override
    public final void sendBatch(zzt appInfo, List list) {
        // The app info goes in before the list, which is written with writeTypedList.
        Parcel data = q();
        n6.b(data, appInfo);
        data.writeTypedList(list);
        y1(32, data);
    }

    @Override
    public final List getConditionalUserProperties(String origin, String name, zzt appInfo) throws RemoteException {
        Parcel data = q();
        data.writeString(origin);
        data.writeString(name);
        n6.b(data, appInfo);
        Parcel reply = o(16, data);
        // The reply's entries are rebuilt with zzah.CREATOR into a new list before the reply is
        // recycled.
        ArrayList createTypedArrayList = reply.createTypedArrayList(zzah.CREATOR);
        // Recycling happens only after all reading is done, since the reply's data cannot be read
        // once recycled.
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void endSession(zzt appInfo) {
        Parcel data = q();
        n6.b(data, appInfo);
        y1(20, data);
    }

    @Override
    public final void putDefaultParameters(Bundle bundle, zzt appInfo) {
        Parcel data = q();
        // The bundle is placed before the app info, matching the parameter order.
        n6.b(data, bundle);
        n6.b(data, appInfo);
        y1(19, data);
    }

    @Override
    public final void flushQueue(zzt appInfo) {
        Parcel data = q();
        n6.b(data, appInfo);
        y1(33, data);
    }

    @Override
    public final void beginSession(zzt appInfo) {
        Parcel data = q();
        n6.b(data, appInfo);
        y1(18, data);
    }

    @Override
    public final void resetData(zzt appInfo) {
        Parcel data = q();
        n6.b(data, appInfo);
        y1(4, data);
    }

    @Override
    public final void disableCollection(zzt appInfo) {
        Parcel data = q();
        n6.b(data, appInfo);
        y1(25, data);
    }

    @Override
    public final List getUserProperties(String appId, String origin, String name, boolean includeInternal) throws RemoteException {
        Parcel data = q();
        data.writeString(appId);
        data.writeString(origin);
        data.writeString(name);
        ClassLoader classLoader = n6.a;
        // The boolean is sent as the int 1 for true and 0 for false.
        data.writeInt(includeInternal ? 1 : 0);
        Parcel reply = o(15, data);
        ArrayList createTypedArrayList = reply.createTypedArrayList(zzok.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final String getAppInstanceId(zzt appInfo) throws RemoteException {
        Parcel data = q();
        n6.b(data, appInfo);
        Parcel reply = o(11, data);
        // A single string is read from the reply, which may be null if a null string was written
        // on the other side.
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final void enableCollection(zzt appInfo) {
        Parcel data = q();
        n6.b(data, appInfo);
        y1(26, data);
    }

    @Override
    public final List getConditionalUserPropertiesForApp(String appId, String origin, String name) throws RemoteException {
        Parcel data = q();
        data.writeString(appId);
        data.writeString(origin);
        data.writeString(name);
        Parcel reply = o(17, data);
        ArrayList createTypedArrayList = reply.createTypedArrayList(zzah.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final zzam getSessionInfo(zzt appInfo) throws RemoteException {
        Parcel data = q();
        n6.b(data, appInfo);
        Parcel reply = o(21, data);
        // The reply is passed to n6.a with zzam.CREATOR, and the result is cast to zzam.
        zzam sessionInfo = (zzam) n6.a(reply, zzam.CREATOR);
        reply.recycle();
        return sessionInfo;
    }

    @Override
    public final void setConsent(zzt appInfo, zzaf consent) {
        Parcel data = q();
        n6.b(data, appInfo);
        n6.b(data, consent);
        y1(30, data);
    }

    @Override
    public final void logEvent(zzba event, zzt appInfo) {
        Parcel data = q();
        n6.b(data, event);
        n6.b(data, appInfo);
        y1(1, data);
    }

    @Override
    public final void setUserProperty(zzok property, zzt appInfo) {
        Parcel data = q();
        n6.b(data, property);
        n6.b(data, appInfo);
        y1(2, data);
    }

    @Override
    public final List queryUserProperties(String origin, String name, boolean includeInternal, zzt appInfo) throws RemoteException {
        Parcel data = q();
        data.writeString(origin);
        data.writeString(name);
        ClassLoader classLoader = n6.a;
        // Here the boolean precedes the app info, unlike getUserProperties, which sends no app
        // info.
        data.writeInt(includeInternal ? 1 : 0);
        n6.b(data, appInfo);
        Parcel reply = o(14, data);
        ArrayList createTypedArrayList = reply.createTypedArrayList(zzok.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final byte[] logEventAndBundle(zzba event, String appId) throws RemoteException {
        Parcel data = q();
        n6.b(data, event);
        data.writeString(appId);
        Parcel reply = o(9, data);
        // The reply holds a byte array that is copied out before recycling.
        byte[] createByteArray = reply.createByteArray();
        reply.recycle();
        return createByteArray;
    }

    @Override
    public final void setCurrentScreen(long timestamp, String screenName, String screenClass, String appId) {
        Parcel data = q();
        // The timestamp is written as a long first, then the three strings in parameter order.
        data.writeLong(timestamp);
        data.writeString(screenName);
        data.writeString(screenClass);
        data.writeString(appId);
        y1(10, data);
    }

    @Override
    public final void uploadData(zzt appInfo) {
        Parcel data = q();
        n6.b(data, appInfo);
        y1(6, data);
    }

    @Override
    public final void clearConditionalUserProperty(zzah conditionalProperty, zzt appInfo) {
        Parcel data = q();
        n6.b(data, conditionalProperty);
        n6.b(data, appInfo);
        y1(12, data);
    }

    @Override
    public final void performUpload(zzt appInfo) {
        Parcel data = q();
        n6.b(data, appInfo);
        y1(27, data);
    }

    @Override
    public final void registerTrigger(zzt appInfo, zznm request, ResultListener resultListener) {
        Parcel data = q();
        n6.b(data, appInfo);
        n6.b(data, request);
        // The listener goes through n6.c, not n6.b, after the app info and request.
        n6.c(data, resultListener);
        y1(29, data);
    }
}
