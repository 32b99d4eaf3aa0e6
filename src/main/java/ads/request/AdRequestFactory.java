/*
 * Builds AdMob ad requests that share one builder setup: a request agent taken from the held
 * LocaleInfo's value, plus an AdMob network extras bundle made from two fixed string arguments.
 */
package ads.request;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import app.tapjoy.connect.LocaleInfo;

public final class AdRequestFactory {
    public final LocaleInfo queryInfo;

    public AdRequestFactory(final LocaleInfo queryInfo) {
        this.queryInfo = queryInfo;
    }

    /**
     * An empty adString gives a request without an ad string. A null adString throws a
     * NullPointerException from isEmpty.
     */
    public final AdRequest buildRequest(final String adString) {
        if (adString.isEmpty()) {
            return builder().build();
        }

        final var request = builder().setAdString(adString)
                .build();
        return request;
    }

    public final AdRequest.Builder builder() {
        return new AdRequest.Builder().setRequestAgent(this.queryInfo.value)
                .addNetworkExtrasBundle(AdMobAdapter.class,
                androidx.datastore.preferences.protobuf.a_2.h("query_info_type", "requester_type_5"));
    }
}
