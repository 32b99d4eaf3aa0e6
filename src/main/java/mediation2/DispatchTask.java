/*
 * Runnable carrying four untyped arguments whose meaning depends on kind. Kinds 0 to 3 cast the
 * arguments and forward them to a static helper on a LevelPlay native ad or on a Fyber or
 * IronSource adapter. Any other kind sends an e-mail address and language as JSON in a POST
 * request, parses the reply, and posts either the result or an error back to the UI thread through
 * the given EventHolder. Arguments of the wrong type throw ClassCastException when the task runs,
 * including in the e-mail branch, where the casts sit outside the try.
 */
package mediation2;

import com.google.android.gms.internal.consent_sdk.y_2;
import com.google.android.play.core.integrity.g;
import com.ironsource.adapters.fyber.interstitial.FyberInterstitialAdapter;
import com.ironsource.adapters.fyber.rewarded.FyberRewardedAdapter;
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import app.consent.EventHolder;

import app.coppa.CoppaManager;
import app.coppa.CoppaStorage;

import runnable.dispatch.DelegatingRunnable;

import emails.EmailResult;

import games.my.mrgs.MRGSError;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;
import games.my.mrgs.internal.api.i_2;
import games.my.mrgs.internal.api.j_2;
import games.my.mrgs.internal.api.p_2;
import games.my.mrgs.internal.api.r_2;
import games.my.mrgs.internal.c0_2;
import games.my.mrgs.internal.utils.ThreadUtils;

import org.json.JSONObject;

import app.tapjoy.RequestRouter;

import strings.StringUtils;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    public DispatchTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
        this.fourthArg = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Arguments are passed in the order stored, so callers must build the task with
                // the ad, data, view binder and info in that order.
                LevelPlayNativeAd.b((LevelPlayNativeAd) this.firstArg,
                        (AdapterNativeAdData) this.secondArg,
                        (AdapterNativeAdViewBinder) this.thirdArg,
                        (AdInfo) this.fourthArg);
                break;
            case 1:
                // Kinds 1 and 2 take the listener first and the adapter second, the reverse of
                // kind 3's order.
                FyberInterstitialAdapter.b((InterstitialAdListener) this.firstArg,
                        (FyberInterstitialAdapter) this.secondArg,
                        (String) this.thirdArg,
                        (String) this.fourthArg);
                break;
            case 2:
                FyberRewardedAdapter.c((RewardedVideoAdListener) this.firstArg,
                        (FyberRewardedAdapter) this.secondArg,
                        (String) this.thirdArg,
                        (String) this.fourthArg);
                break;
            case 3:
                IronSourceNativeAdAdapter.a((IronSourceNativeAdAdapter) this.firstArg,
                        (JSONObject) this.secondArg,
                        (NativeAdSmashListener) this.thirdArg,
                        (String) this.fourthArg);
                break;
            default:
                // Posts the e-mail to the create endpoint and reports the outcome on the UI thread.
                CoppaManager coppaManager = (CoppaManager) this.firstArg;
                String email = (String) this.secondArg;
                String lang = (String) this.thirdArg;
                final EventHolder eventHolder = (EventHolder) this.fourthArg;
                RequestRouter requestRouter = coppaManager.requestRouter;
                // Everything from building the JSON to parsing the reply sits in one try, so any
                // failure, including JSON errors, ends in the error callback rather than escaping
                // run.
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("email", email);
                    jsonRequest.put("lang", lang);
                    i_2 requestBuilder = new i_2();
                    String host = ((c0_2) requestRouter.hostProvider).b();
                    String appId = ((CoppaManager) ((CoppaStorage) requestRouter.storage).manager).appId;
                    // The {app_id} placeholder is replaced with the stored appId; e.g. host "h/"
                    // and appId "42" give "h/api/42/email/create/". The host is concatenated
                    // directly, so it needs its trailing slash.
                    String path = (host + "api/{app_id}/email/create/").replace("{app_id}", appId);
                    requestBuilder.d(path);
                    y_2 body = y_2.d(MediaType.APPLICATION_JSON, jsonRequest.toString());
                    requestBuilder.c(Method.POST, body);
                    requestBuilder.h = new r_2(10000L, 0L, 0L);
                    j_2 request = requestBuilder.b();
                    p_2 response = new g(13, requestRouter.client(), request).I();
                    // A non-success response turns its status code and message into an exception,
                    // which the catch below converts into the error callback.
                    if (!response.a()) {
                        int status = response.b;
                        String msg = response.c;
                        throw new IllegalArgumentException("Http request failed, code: " + status + " message: " + msg);
                    } else {
                        String body_ = response.e;
                        // Success also requires a non-empty body whose JSON has a "response"
                        // object; that object's content becomes the EmailResult.
                        if (StringUtils.isEmpty(body_)) {
                            throw new IllegalArgumentException("Http body is empty");
                        }
                        JSONObject jsonBody = new JSONObject(body_);
                        if (!jsonBody.has("response")) {
                            throw new IllegalArgumentException("Response is null");
                        }
                        JSONObject result = jsonBody.getJSONObject("response");
                        final EmailResult emailTicket = new EmailResult(result);
                        // The result is delivered on the UI thread as DelegatingRunnable kind 25,
                        // while failures use kind 26.
                        ThreadUtils.runOnUiThread(new DelegatingRunnable(25, eventHolder, emailTicket));
                    }
                } catch (Throwable t) {
                    // Wrapping keeps the original message, so the MRGSError with code 4 carries
                    // text such as "Http body is empty".
                    Throwable cause = new Exception(t.getMessage(), t);
                    final MRGSError error = new MRGSError(4, cause.getMessage());
                    ThreadUtils.runOnUiThread(new DelegatingRunnable(26, eventHolder, error));
                }
        }
    }
}
