/*
 * Wraps an AppsFlyer LinkGenerator as a fluent builder. Each setter forwards its value to the
 * wrapped generator and returns this, so calls can be chained. The no-argument generateLink builds
 * the URL directly. The overload that takes a context requests it asynchronously and delivers the
 * result to a ResponseListener. generateInviteUrl is the starting point; it wraps the generator
 * that ShareInviteHelper creates for a context. All values live in the wrapped generator, so
 * anything set earlier still applies to later generateLink calls.
 */
package games.my.mrgs.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

import java.util.Map;

/**
 * AppsFlyer Deep Links.
 */
public final class MRGSAppsFlyerLinkGenerator {

    /**
     * Every builder call changes this one generator, and no copies are made.
     */
    public final LinkGenerator linkGenerator;

    public MRGSAppsFlyerLinkGenerator(LinkGenerator linkGenerator) {
        this.linkGenerator = linkGenerator;
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator addParameter(String paramName, String paramValue) {
        linkGenerator.addParameter(paramName, paramValue);
        // Returning this rather than a new object lets chained calls fill in the same generator.
        return this;
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator addParameters(Map<String, String> parameters) {
        linkGenerator.addParameters(parameters);
        return this;
    }

    /**
     * Generate URL Link.
     *
     * @return URL link.
     */
    @NonNull
    public String generateLink() {
        // Uses only the values set up to this point.
        return linkGenerator.generateLink();
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator setBaseDeeplink(String baseDeeplink) {
        linkGenerator.setBaseDeeplink(baseDeeplink);
        return this;
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator setBrandDomain(String brandDomain) {
        linkGenerator.setBrandDomain(brandDomain);
        return this;
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator setCampaign(String campaign) {
        linkGenerator.setCampaign(campaign);
        return this;
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator setChannel(String channel) {
        linkGenerator.setChannel(channel);
        return this;
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator setDeeplinkPath(String deeplinkPath) {
        linkGenerator.setDeeplinkPath(deeplinkPath);
        return this;
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator setReferrerCustomerId(String referrerId) {
        linkGenerator.setReferrerCustomerId(referrerId);
        return this;
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator setReferrerImageURL(String imageURL) {
        linkGenerator.setReferrerImageURL(imageURL);
        return this;
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator setReferrerName(String name) {
        linkGenerator.setReferrerName(name);
        return this;
    }

    @NonNull
    public MRGSAppsFlyerLinkGenerator setReferrerUID(String value) {
        linkGenerator.setReferrerUID(value);
        return this;
    }

    public void generateLink(@NonNull Context context, @NonNull MRGSAppsFlyerLinkGenerator.ResponseListener listener) {
        // Each call creates a new adapter, so two requests made at once keep separate listeners.
        ResponseListenerAdapter adapter = new ResponseListenerAdapter(listener);
        linkGenerator.generateLink(context, adapter);
    }

    @NonNull
    public static MRGSAppsFlyerLinkGenerator generateInviteUrl(@NonNull Context context) {
        // Every call starts from a new invite generator, so parameters from one invite never carry
        // over to the next.
        return new MRGSAppsFlyerLinkGenerator(ShareInviteHelper.generateInviteUrl(context));
    }

    /**
     * Listener for link generation results.
     */
    public interface ResponseListener {
        /**
         * Receives the generated link.
         */
        void onResponse(String link);
        /**
         * Receives the error text when generation fails.
         */
        void onResponseError(String error);
    }
}
