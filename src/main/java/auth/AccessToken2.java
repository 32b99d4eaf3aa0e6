/*
 * Holds an OAuth access token with its type, scope and lifetime, built either from a raw server
 * response or from JSON saved earlier, and turned back into JSON by toJson so it can be stored and
 * restored.
 */
package auth;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AccessToken2
{
    @NonNull
    public final String accessToken;
    @NonNull
    public final String tokenType;
    @NonNull
    public final String scope;
    public final int expiresIn;
    public final int accessTokenExpire;
    /**
     * Seconds since boot (elapsedRealtime) at which the token was received; the token expires at
     * timestamp plus expiresIn, e.g. 1000 + 3600 gives 4600.
     */
    public final long timestamp;

    /**
     * Reads saved JSON and requires all five token fields, throwing JSONException when one is
     * missing; a missing timestamp becomes the current uptime.
     */
    public AccessToken2(@NonNull JSONObject json) throws JSONException
    {
        accessToken = json.getString("access_token");
        tokenType = json.getString("token_type");
        scope = json.getString("scope");
        expiresIn = json.getInt("expires_in");
        accessTokenExpire = json.getInt("access_token_expire");
        timestamp = json.optLong("timestamp", SystemClock.elapsedRealtime() / 1000L);
    }

    /**
     * Parses a server response: missing string fields become empty and a missing expires_in
     * becomes 0, but access_token_expire is still required; the timestamp is always the current
     * uptime.
     */
    public AccessToken2(@NonNull String json) throws JSONException
    {
        JSONObject response = new JSONObject(json);
        accessToken = response.optString("access_token");
        tokenType = response.optString("token_type");
        scope = response.optString("scope");
        expiresIn = response.optInt("expires_in");
        accessTokenExpire = response.getInt("access_token_expire");
        timestamp = SystemClock.elapsedRealtime() / 1000L;
    }

    @NonNull
    public final JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("access_token", accessToken);
        json.put("token_type", tokenType);
        json.put("scope", scope);
        json.put("expires_in", expiresIn);
        json.put("access_token_expire", accessTokenExpire);
        json.put("timestamp", timestamp);
        return json;
    }
}
