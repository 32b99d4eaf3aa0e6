/*
 * Obtains client-credentials OAuth tokens, keeping the current one in the token field and an
 * encrypted copy in a file. The first obtainToken call on an instance tries to restore that file;
 * when nothing usable is restored, and on every later call, it posts the client id and secret to
 * the host's oauth/token/ endpoint, then saves and keeps the result. isValid checks the kept token
 * against the uptime clock. TokenInterceptor reads and clears token while holding a lock on the
 * manager.
 */
package auth;

import android.os.SystemClock;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.util.FileStorage;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.ApiConfig;
import games.my.mrgs.internal.ApiUrlBuilder;
import games.my.mrgs.internal.StringXorDecoder;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;


import net.jalvovia.BufferedEvent;
import net.jalvovia.HttpCall;
import net.jalvovia.HttpClient2;
import http.HttpResponse;
import http.RequestBody;

import crypto.CryptoUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TokenManager implements AuthComponent
{
    public final ApiConfig config;
    @NonNull
    public final String clientId;
    @NonNull
    public final String clientSecret;
    @NonNull
    public final TokenStore store;
    @NonNull
    public final HttpClient2 client;
    @Nullable
    public AccessToken2 token;
    /**
     * Flips to true once, so a failed or stale restore is never retried and later calls go to the
     * network.
     */
    @NonNull
    public final AtomicBoolean restoreStarted;

    public TokenManager(@NonNull String clientId,
                        @NonNull String clientSecret,
                        @NonNull ApiConfig config)
    {
        this.store = new TokenStore();
        this.token = null;

        this.restoreStarted = new AtomicBoolean(false);

        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.config = config;

        HttpClient2.HttpClientBuilder builder = new HttpClient2.HttpClientBuilder();
        client = new HttpClient2(builder);
    }

    public final AccessToken2 obtainToken() throws IOException
    {
        // The stored token is restored only once per instance
        boolean needRestore = restoreStarted.compareAndSet(false, true);
        if (needRestore)
        {
            AccessToken2 token2 = null;
            try
            {
                // Null means there is no saved token, which leads straight to a network request.
                byte[] encrypted = FileStorage.readFile(TokenStore.tokenFilePath());
                if (encrypted != null)
                {
                    byte[] decrypted = CryptoUtils.decrypt(encrypted,
                            StringXorDecoder.decode(StringXorDecoder.ENCODED_KEY).getBytes(), true);
                    if (decrypted != null)
                    {
                        // Stored bytes are Base64 of the token JSON, mirroring the save steps
                        // below.
                        String json = new String(Base64.decode(decrypted, Base64.DEFAULT));
                        token2 = new AccessToken2(new JSONObject(json));
                    }
                }
            }
            catch (Exception exception)
            {
                // Any restore failure is only logged and falls through to requesting a new token.
                MRGSLog.error("API couldn't restore oauth token, cause: ", exception);
            }

            if (token2 != null)
            {
                long currentTime = SystemClock.elapsedRealtime() / 1000L;
                // Treats the token as expired when uptime is behind its timestamp, as after a
                // reboot, or when five minutes or less remain, e.g. timestamp 1000, expiresIn
                // 3600, now 4400 leaves 200 seconds, so a new token is fetched.
                boolean expired = currentTime < token2.timestamp
                        || token2.timestamp + token2.expiresIn <= currentTime
                        || token2.timestamp + token2.expiresIn - currentTime <= 300L;
                // Reuse the restored token only while it stays valid for more than five minutes
                if (!expired)
                {
                    this.token = token2;
                    return token2;
                }
            }
        }

        MRGSMap payload = new MRGSMap();
        payload.put("client_id", clientId);
        payload.put("client_secret", clientSecret);
        payload.put("grant_type", "client_credentials");

        // Encodes the client credentials as a form query for the POST body.
        String data = CryptoUtils.buildQuery(payload, null);
        RequestBody body = BufferedEvent.Body.create(MediaType.APPLICATION_FORM, data);
        BufferedEvent.Builder requestBuilder = new BufferedEvent.Builder();
        requestBuilder.url(((ApiUrlBuilder) config).getHttpsHost() + "oauth/token/");
        requestBuilder.method(Method.POST, body);
        BufferedEvent request = requestBuilder.build();
        // Network errors propagate as IOException to the caller.
        HttpResponse response = new HttpCall(client, request).execute();
        AccessToken2 newToken;
        try
        {
            // A response that cannot be parsed is rethrown below as IOException, leaving the old
            // token in place.
            newToken = new AccessToken2(response.body);
            try
            {
                String json = newToken.toJson().toString();
                byte[] key = StringXorDecoder.decode(StringXorDecoder.ENCODED_KEY).getBytes();
                byte[] encrypted = CryptoUtils.encrypt(Base64.encode(json.getBytes(), Base64.DEFAULT), key);
                FileStorage.writeFile(TokenStore.tokenFilePath(), encrypted);
            }
            catch (Exception exception)
            {
                // A failed save is only logged; the fresh token is still kept and returned.
                MRGSLog.error("API couldn't save oauth token, cause: ", exception);
            }
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage(), e);
        }

        this.token = newToken;
        return newToken;
    }

    /**
     * True only while uptime is between the timestamp and timestamp plus expiresIn, both ends
     * included; unlike the restore check there is no five-minute margin, e.g. timestamp 1000,
     * expiresIn 3600 is valid from 1000 to 4600.
     */
    public final boolean isValid()
    {
        if (token != null)
        {
            long currentTime = SystemClock.elapsedRealtime() / 1000L;
            return currentTime >= token.timestamp
                    && token.timestamp + token.expiresIn >= currentTime;
        }
        return false;
    }
}
