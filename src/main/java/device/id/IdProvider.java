/*
 * Common contract for id sources: getIdInfo returns the id together with its limit-ad-tracking
 * flag and may throw, while INVALID_IDS lists values that callers reject as ids.
 */
package device.id;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

public interface IdProvider {

    IdInfo getIdInfo(@NonNull Context context) throws Exception, NoClassDefFoundError;

    boolean isAvailable();

    String getId();

    interface IdInfo {

        boolean isLimitAdTrackingEnabled();

        String getId();

    }

    List<String> INVALID_IDS = Arrays.asList(
            "00000000-0000-0000-0000-000000000000",
            "0000-0000");

}
