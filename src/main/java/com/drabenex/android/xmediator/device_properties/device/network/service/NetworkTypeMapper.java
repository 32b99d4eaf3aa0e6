/*
 * Turns an Android NetworkInfo into the map that ConnectionTypeKt.connectionTypeMap builds for one
 * ConnectionState. A null NetworkInfo gives UNAVAILABLE. For mobile transport the telephony
 * subtype picks a 2G, 3G, 4G, 5G or WIFI state, and Wi-Fi transport gives WIFI. Anything else
 * falls back to MOBILE_UNKNOWN. The class keeps no state, so calls may happen in any order.
 */
package com.drabenex.android.xmediator.device_properties.device.network.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.drabenex.android.xmediator.device_properties.domain.ConnectionState;
import com.drabenex.android.xmediator.device_properties.domain.ConnectionTypeKt;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NetworkTypeMapper {

    @NotNull
    public static Map<String, String> mapNetworkType(@Nullable NetworkInfo networkInfo) {
        // A missing NetworkInfo is reported as no connection rather than as an unknown mobile
        // link.
        if (networkInfo == null) {
            return ConnectionTypeKt.connectionTypeMap(ConnectionState.UNAVAILABLE);
        }

        // getType picks the transport. Only TYPE_MOBILE reads the subtype, because subtype values
        // are TelephonyManager network types.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                // GPRS, EDGE, CDMA, 1xRTT, IDEN and GSM return MOBILE_2G, while EVDO_0, EVDO_A,
                // EVDO_B and EHRPD return MOBILE_3G. The returned state decides the result, not
                // the group comments. For example, LTE gives MOBILE_4G and NR gives MOBILE_5G.
                switch (networkInfo.getSubtype()) {
                    // Unknown
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_UNKNOWN);
                    // Mobile 2G
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_2G);
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_2G);
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_2G);
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_3G);
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_3G);
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_2G);
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_2G);
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_3G);
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_3G);
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_2G);
                    // Mobile 3G
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_3G);
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_3G);
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_3G);
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_3G);
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_3G);
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_3G);
                    // Mobile 4G
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_4G);
                    // Mobile 5G
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_5G);
                    // IWLAN is reported as Wifi
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        // The transport is TYPE_MOBILE here, yet an IWLAN subtype yields WIFI, so
                        // callers can't infer mobile from the transport alone.
                        return ConnectionTypeKt.connectionTypeMap(ConnectionState.WIFI);
                }
                // Subtype codes not listed above end here as MOBILE_UNKNOWN. Without this return,
                // execution would fall through into the TYPE_WIFI case and report WIFI.
                return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_UNKNOWN);
            // Wifi
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionTypeKt.connectionTypeMap(ConnectionState.WIFI);
        }
        // Every transport type other than mobile and Wi-Fi is reported as MOBILE_UNKNOWN.
        return ConnectionTypeKt.connectionTypeMap(ConnectionState.MOBILE_UNKNOWN);
    }
}
