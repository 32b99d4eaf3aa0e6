package games.my.mrgs;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.DeviceInfoProvider;
import games.my.mrgs.internal.GraphicsInfoBuilder;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

/**
 * An interface to access information about current device.
 */
public abstract class MRGSDevice {

    /**
     * Must be volatile for the double-checked locking in getInstance. Without it, another thread
     * could see a reference to a partly built object. The field is public and non-final, so
     * assigning it directly bypasses the lock.
     */
    public static volatile DeviceInfoProvider instance;

    @NonNull
    public static MRGSDevice getInstance()
    {
        // The first check avoids taking the lock once the instance exists. The second check, made
        // under the lock, stops two threads from both creating one.
        if (instance == null) {
            synchronized (MRGSDevice.class) {
                if (instance == null) {
                    instance = new DeviceInfoProvider();
                }
            }
        }

        // Never null here, because it is assigned before the synchronized block exits.
        return instance;
    }

    @NonNull public abstract String getPlatform();
    @NonNull public abstract String getSystemName();
    @NonNull public abstract String getSystemVersion();
    @NonNull public abstract String getTimeZone();
    @NonNull public abstract String getLanguage();

    public abstract int getScreenWidth();
    public abstract int getScreenHeight();
    public abstract int getStatusBarHeight();
    public abstract float getScreenScaleDensity();
    public abstract int getApplicationWidth();
    public abstract int getApplicationHeight();
    public abstract float getScreenDpiX();
    public abstract float getScreenDpiY();

    /**
     * Receives the OpenUDID from getOpenUDID. The parameter carries no nullability annotation.
     */
    public interface CallbackOpenUDID {
        void result(String openUdID);
    }

    public interface AdvertisingIdCallback {
        /**
         * On success the GAID is declared non-null. Failures arrive only through onFailure.
         */
        void onSuccess(@NonNull String GAID);
        void onFailure(@NonNull Exception exception);
    }

    public interface OnVendorIdCallback {
        /**
         * Unlike the advertising ID callback, success may deliver a null id.
         */
        void onSuccess(@Nullable String id);
        void onFailure(@NonNull Exception exception);
    }

    public abstract boolean hasVendorId();
    public abstract void getVendorId(@NonNull Context context, @NonNull OnVendorIdCallback callback);

    @NonNull public abstract String getName();
    @NonNull public abstract String getModel();
    public abstract String getHwMemoryUse();
    @NonNull public abstract String getHwMemoryMax();
    public abstract String getCountry();
    /**
     * Returns the carrier name.
     * @return carrier name
     */
    public abstract String getCarrier();
    public abstract String getAndroidId();

    /**
     * Deprecated. The callback receives an untyped Object.
     */
    @Deprecated
    public abstract void getSendDictionary(@NonNull Callback callback);
    public abstract String getMacAddressWiFiMD5();
    public abstract String getMacAddressWiFi();
    public abstract void getOpenUDID(CallbackOpenUDID callback);
    /**
     *  This method may return null, If SDK failed to get Advertising ID
     */
    @Nullable
    public abstract String getAdvertisingId();
    /**
     * Lets callers check first, because the synchronous getAdvertisingId getter may return null.
     */
    public abstract boolean isAdvertisingIdSet();
    /**
     * Asynchronous variant. The result or the error arrives through the callback.
     */
    public abstract void getAdvertisingId(@NonNull Context context, @NonNull AdvertisingIdCallback callback);
    /**
     * Deprecated. isRootedAsync is the callback-based counterpart.
     */
    @Deprecated
    public abstract boolean isRooted();
    public abstract void isRootedAsync(@NonNull Consumer<Boolean> callback);
    @NonNull public abstract String getBuildSerial();

    /**
     * Provides geo info of the device.
     *
     * @param callback callback called after geo info will be detected
     */
    public abstract void getGeoIpInfo(@NonNull BiConsumer<MRGSGeoIpInfo, MRGSError> callback);

    /**
     * Provides Google account of the device.
     * @param activity - current activity
     * @param listener - receives the account name
     */
    public abstract void getGoogleAccountAsync(Activity activity, MRGSGoogleAccountListener listener);

    /**
     * Retrieves Advertising ID. In case of error, callback {@link AdvertisingIdCallback#onFailure} will be called.
     *
     * @param callback Gaid callback.
     **/
    public abstract void retrieveGoogleAdvertisingId(@NonNull AdvertisingIdCallback callback);

    public abstract void openApplicationDetailsSettings(@NonNull Context context);

    /**
     * Null is allowed by the annotation.
     */
    abstract public void setGraphicsInfo(@Nullable GraphicsInfo graphicsInfo);

    /**
     * Receiving network reachability.
     * @return network reachability
     */
    public abstract int getReachability();

    /**
     * Callback required to get data for constructing "send" message.
     */
    @Deprecated
    public interface Callback {

        void callback(Object result);
    }

    /**
     * Interface to receive user account from listeners from getGoogleAccountAsync
     */
    public interface MRGSGoogleAccountListener {
        void onGoogleAccountReceived(String googleAccount);
    }

    /** Graphics info */
    abstract static public class GraphicsInfo {

        /**
         * @return name
         */
        @Nullable
        abstract public String getName();

        /**
         * @return id
         */
        @Nullable
        abstract public String getId();

        /**
         * @return memory size
         */
        @Nullable
        abstract public String getMemorySize();

        /**
         * @return vendor id
         */
        @Nullable
        abstract public String getVendorId();

        /**
         * @return vendor
         */
        @Nullable
        abstract public String getVendor();

        /**
         * @return version
         */
        @Nullable
        abstract public String getVersion();

        /**
         * @return shader level
         */
        @Nullable
        abstract public String getShaderLevel();

        /**
         * @return is multi threaded
         */
        @Nullable
        abstract public Boolean isMultiThreaded();

        /**
         * @return type
         */
        @Nullable
        abstract public String getType();

        /**
         * Returns graphics info builder.
         *
         * @return a given Graphics info builder.
         */
        @NonNull
        public static Builder newBuilder() {
            // Returns a new builder on every call. All GraphicsInfo fields are nullable, so any
            // that are never set may stay null.
            return new GraphicsInfoBuilder();
        }

        /** Graphics info builder */
        public interface Builder {

            /**
             * Sets graphics info name
             * @param name graphics device name
             * @return self
             */
            @NonNull
            Builder setName(@Nullable String name);

            /**
             * Sets graphics info id
             * @param id graphics device identifier
             * @return self
             */
            @NonNull
            Builder setId(@Nullable String id);

            /**
             * Sets vendor id
             * @param vendorId graphics device vendor identifier
             * @return self
             */
            @NonNull
            Builder setVendorId(@Nullable String vendorId);

            /**
             * Sets memory size
             * @param memorySize graphics card memory size
             * @return self
             */
            @NonNull
            Builder setMemorySize(@Nullable String memorySize);

            /**
             * Sets vendor
             * @param vendor graphics device vendor name
             * @return self
             */
            @NonNull
            Builder setVendor(@Nullable String vendor);

            /**
             * Sets version
             * @param version graphics device version
             * @return self
             */
            @NonNull
            Builder setVersion(@Nullable String version);

            /**
             * Sets shader level
             * @param shaderLevel graphics device shader level
             * @return self
             */
            @NonNull
            Builder setShaderLevel(@Nullable String shaderLevel);

            /**
             * Sets multi threaded mode
             * @param multiThreaded graphics device multi threaded render
             * @return self
             */
            @NonNull
            Builder setMultiThreaded(@Nullable Boolean multiThreaded);

            /**
             * Sets graphics devices type
             * @param type graphics device type
             * @return self
             */
            @NonNull
            Builder setType(@Nullable String type);

            /**
             * Returns configured graphics info.
             *
             * @return a configured graphics info.
             */
            @NonNull
            GraphicsInfo build();
        }
    }
}
