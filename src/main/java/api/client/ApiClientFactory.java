/*
 * Builds an ApiClient from app credentials. Each createClient call reads the app id and secret
 * from their providers, rejects either one with IllegalArgumentException when the z0_2.k check
 * flags it, and wraps both, with the settings, in AuthCredentials. It then registers a
 * DefaultInterceptor and after it an AuthInterceptor on the builder.
 */
package api.client;

import androidx.annotation.NonNull;

import com.google.android.play.core.assetpacks.z0_2;

import app.coppa.flow.AppIdSource;
import app.coppa.flow.AppSecretSource;

import games.my.mrgs.internal.g_2;

import provider.Provider;

import network.ApiClient;
import network.DefaultInterceptor;

import auth.AuthCredentials;
import auth.AuthInterceptor;

public final class ApiClientFactory {

    public final Provider<String> appId;
    public final Provider<String> appSecret;
    public final g_2 settings;
    public ApiClient client;

    public ApiClientFactory(@NonNull AppIdSource appId,
                            @NonNull AppSecretSource appSecret,
                            @NonNull g_2 settings) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.settings = settings;
    }

    @NonNull
    public final ApiClient createClient() throws IllegalArgumentException {
        String appId = this.appId.get();
        // The id is checked before the secret is fetched, so a rejected id throws without the
        // secret provider ever being called.
        if (z0_2.k(appId))
            throw new IllegalArgumentException("App id cannot be null or empty");

        String appSecret = this.appSecret.get();
        if (z0_2.k(appSecret))
            throw new IllegalArgumentException("App secret cannot be null or empty");

        final AuthCredentials credentials = new AuthCredentials(appId, appSecret, settings);

        final ApiClient.Builder builder = new ApiClient.Builder();

        builder.addInterceptor(new DefaultInterceptor());
        builder.addInterceptor(new AuthInterceptor(credentials));

        return new ApiClient(builder);
    }
}
