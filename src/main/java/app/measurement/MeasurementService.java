/*
 * Declares the operations a client can call on the measurement service, as an IInterface so an
 * implementation can be tied to a binder. Most calls take a zzt describing the calling app.
 * Methods that return data declare RemoteException, while void ones do not.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzam;
import com.google.android.gms.measurement.internal.zzba;
import com.google.android.gms.measurement.internal.zznm;
import com.google.android.gms.measurement.internal.zzok;
import com.google.android.gms.measurement.internal.zzt;

import java.util.List;

/**
 * Any implementation must also provide asBinder, inherited from IInterface.
 */
public interface MeasurementService extends IInterface {
    void beginSession(zzt appInfo);

    void clearConditionalUserProperty(zzah conditionalProperty, zzt appInfo);

    void disableCollection(zzt appInfo);

    void enableCollection(zzt appInfo);

    void endSession(zzt appInfo);

    void flushQueue(zzt appInfo);

    String getAppInstanceId(zzt appInfo) throws RemoteException;

    List getConditionalUserProperties(String origin, String name, zzt appInfo) throws RemoteException;

    List getConditionalUserPropertiesForApp(String appId, String origin, String name) throws RemoteException;

    zzam getSessionInfo(zzt appInfo) throws RemoteException;

    List getUserProperties(String appId, String origin, String name, boolean includeInternal) throws RemoteException;

    void logEvent(zzba event, zzt appInfo);

    /**
     * Addressed by app id string rather than a zzt, and returns raw bytes.
     */
    byte[] logEventAndBundle(zzba event, String appId) throws RemoteException;

    void performUpload(zzt appInfo);

    void putDefaultParameters(Bundle bundle, zzt appInfo);

    List queryUserProperties(String origin, String name, boolean includeInternal, zzt appInfo) throws RemoteException;

    void registerTrigger(zzt appInfo, zznm request, ResultListener resultListener);

    void resetData(zzt appInfo);

    void sendBatch(zzt appInfo, List list);

    void setConsent(zzt appInfo, zzaf consent);

    /**
     * Takes the screen name, screen class and app id as plain strings after the timestamp.
     */
    void setCurrentScreen(long timestamp, String screenName, String screenClass, String appId);

    void setUserProperty(zzok property, zzt appInfo);

    void uploadData(zzt appInfo);
}
