package auth;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.util.FileStorage;

import net.jalvovia.BufferedEvent;
import http.HttpResponse;
import net.jalvovia.Interceptor;
import net.jalvovia.InterceptorChain;

import java.io.File;
import java.io.IOException;

/**
 * Adds a Bearer header to each request, first refreshing the token when it expires within five
 * minutes.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TokenInterceptor implements Interceptor
{
    @NonNull
    public final AuthComponent tokenManager;

    public TokenInterceptor(@NonNull TokenManager tokenManager)
    {
        this.tokenManager = tokenManager;
    }

    @Override
    public final HttpResponse intercept(InterceptorChain chain) throws IOException
    {
        BufferedEvent.Builder requestBuilder = new BufferedEvent.Builder(chain.request);
        // The check, the refresh and the header are made under the lock, so only one thread
        // refreshes, threads that waited reuse the new token, and none reads a token being cleared.
        synchronized (tokenManager)
        {
            // Refresh the token when it is missing, expired or expires within five minutes
            if (!((TokenManager) tokenManager).isValid() || (((TokenManager) tokenManager).token == null || (SystemClock.elapsedRealtime() / 1000L < ((TokenManager) tokenManager).token.timestamp || ((TokenManager) tokenManager).token.timestamp + ((TokenManager) tokenManager).token.expiresIn <= SystemClock.elapsedRealtime() / 1000L || ((TokenManager) tokenManager).token.timestamp + ((TokenManager) tokenManager).token.expiresIn - SystemClock.elapsedRealtime() / 1000L <= 300)))
            {
                ((TokenManager) tokenManager).obtainToken();
            }

            // If the refresh still left no valid token, the request is never sent.
            if (!((TokenManager) tokenManager).isValid())
            {
                throw new IOException("Couldn't request auth token.");
            }

            requestBuilder.header("Authorization", "Bearer " + (((TokenManager) tokenManager).token != null ? ((TokenManager) tokenManager).token.accessToken : null));
        }
        HttpResponse response = chain.proceed(requestBuilder.build());

        // On 401 the cached token and its file are dropped so the next request fetches a new one.
        // The response is still returned.
        if (response.code == 401)
        {
            synchronized (tokenManager)
            {
                ((TokenManager) tokenManager).token = null;
                FileStorage.delete(new File(TokenStore.tokenFilePath()));
            }
        }

        return response;
    }
}
