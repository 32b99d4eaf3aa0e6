/*
 * One callback method receiving a string, int, throwable, byte array and raw map.
 */
package app.measurement;

import java.util.Map;

public interface ResultCallback {
    void onComplete(String str, int i, Throwable th, byte[] bArr, Map map);
}
