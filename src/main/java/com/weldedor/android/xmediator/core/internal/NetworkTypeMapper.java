/*
 * Maps a NetworkInfo to connection-type parameters through ConnectionTypeParams. A null
 * NetworkInfo yields UNAVAILABLE. Type 1 yields WIFI. Type 0 is resolved by subtype into 2G, 3G,
 * 4G, 5G, WIFI or unknown. Any other type yields MOBILE_UNKNOWN.
 */
package com.weldedor.android.xmediator.core.internal;

import android.net.NetworkInfo;

import java.util.Map;

public abstract class NetworkTypeMapper {
    public static Map map(NetworkInfo networkInfo) {
        ConnectionType connectionType;
        // A null NetworkInfo is treated as no connection.
        if (networkInfo == null) {
            return ConnectionTypeParams.connectionTypeParams(ConnectionType.UNAVAILABLE);
        }
        switch(networkInfo.getType()) {
            case 0: {
                // The subtype decides the class, for example subtype 2 gives MOBILE_2G, subtype 15
                // gives MOBILE_3G, and subtype 13 gives MOBILE_4G.
                switch(networkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16: {
                        connectionType = ConnectionType.MOBILE_2G;
                        break;
                    }
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17: {
                        connectionType = ConnectionType.MOBILE_3G;
                        break;
                    }
                    case 13: {
                        connectionType = ConnectionType.MOBILE_4G;
                        break;
                    }
                    // Subtype 18 is reported as WIFI even though the network type is 0.
                    case 18: {
                        connectionType = ConnectionType.WIFI;
                        break;
                    }
                    case 20: {
                        connectionType = ConnectionType.MOBILE_5G;
                        break;
                    }
                    // Unlisted subtypes, such as 19, become MOBILE_UNKNOWN.
                    default: {
                        connectionType = ConnectionType.MOBILE_UNKNOWN;
                    }
                }
                break;
            }
            case 1: {
                connectionType = ConnectionType.WIFI;
                break;
            }
            // Types other than 0 and 1 map to MOBILE_UNKNOWN, not to UNAVAILABLE.
            default: {
                connectionType = ConnectionType.MOBILE_UNKNOWN;
            }
        }
        return ConnectionTypeParams.connectionTypeParams(connectionType);
    }
}
