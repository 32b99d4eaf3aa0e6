/*
 * Declares a token source that can fetch a token asynchronously as a Task, return the current
 * token or null, clear its cache and delete the instance id, which may throw IOException.
 */
package auth.token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

@KeepForSdk
public interface TokenProvider {
    @KeepForSdk
    void clearCachedToken();

    @NonNull
    @KeepForSdk
    Task<String> fetchTokenTask();

    @KeepForSdk
    void deleteInstanceId() throws IOException;

    @KeepForSdk
    @Nullable
    String getToken();
}
