/*
 * Builds a JSON POST for the server's Android purchase endpoint; the inherited createRequest path
 * always throws for this type. buildRequest checks that the purchase JSON and signature are
 * present and parses the purchase. It gathers product IDs either from the supplied product details
 * or from the purchase itself. It then adds device, user, app and attribution data and builds a
 * persistent HttpRequest addressed by the app ID. The static helpers productToJson, addDeviceInfo
 * and addAppInfo each write one sub-object and can be called on their own.
 */
package app.analytics;

import com.google.android.gms.internal.consent_sdk.y_2;

import app.device.DeviceIds;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSPurchaseEvent;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.RequestBuilder;
import games.my.mrgs.internal.DeviceInfoProvider;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.ServerConfig;
import games.my.mrgs.internal.AppDetails;
import games.my.mrgs.internal.RequestTemplate;
import games.my.mrgs.internal.ClientParams;
import events.ProductDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;

public final class GoogleServerPurchaseEvent extends MRGSPurchaseEvent
{

    /**
     * Never null after construction, because a null argument becomes an empty list. Items are cast
     * to both ProductDetails and ClientParams in buildRequest, so each non-null entry must be
     * both.
     */
    public final List purchaseItems;
    public final String purchaseData;
    public final String dataSignature;

    public GoogleServerPurchaseEvent(List purchaseItems, String purchaseData, String dataSignature)
    {
        super("google");

        if (purchaseItems != null)
        {
            this.purchaseItems = purchaseItems;
        }
        else
        {
            this.purchaseItems = new ArrayList<ProductDetails>();
        }
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
    }

    @Override
    public final RequestTemplate createRequest()
    {
        // Callers must use buildRequest for this event.
        throw new IllegalStateException("not supported. It's used only for new server API");

    }

    public final HttpRequest buildRequest()
    {
        List purchaseItems = this.purchaseItems;
        String purchaseData = this.purchaseData;

        if (StringUtils.isEmpty(purchaseData))
        {
            throw new IllegalArgumentException("purchaseData - cannot be null or empty");
        }

        final String dataSignature = this.dataSignature;
        if (StringUtils.isEmpty(dataSignature))
        {
            throw new IllegalArgumentException("dataSignature - cannot be null or empty");
        }

        try
        {
            final JSONObject purchase = new JSONObject(purchaseData);

            // The token must be non-empty even when the JSON parses. This IllegalArgumentException
            // is not caught by the JSONException handler below, so it reaches the caller with its
            // own message.
            String purchaseToken = purchase.optString("purchaseToken", "");
            if (StringUtils.isEmpty(purchaseToken))
            {
                throw new IllegalArgumentException("purchaseToken - cannot be null or empty");
            }

            // A missing autoRenewing flag counts as false and is sent as isSubscription.
            boolean isSubscribe = purchase.optBoolean("autoRenewing", false);

            JSONObject bodyObj = new JSONObject();

            JSONArray productIds;
            JSONArray products = new JSONArray();
            // With no supplied items, IDs come from the purchase's productIds array, or else from
            // its single productId, and productDetails stays an empty array. For example,
            // {"productId":"gem_pack"} gives ["gem_pack"], and a purchase with neither field gives
            // [].
            if (purchaseItems.isEmpty())
            {
                productIds = purchase.optJSONArray("productIds");
                if (productIds == null)
                {
                    productIds = new JSONArray();
                    String productId = purchase.optString("productId", null);
                    if (StringUtils.isNotEmpty(productId))
                    {
                        productIds.put(productId);
                    }
                }
            }
            else
            {
                productIds = new JSONArray();
                for (Object item : purchaseItems)
                {
                    // Null entries are skipped in both arrays, so productIds and productDetails
                    // keep the same length and order.
                    if (item == null)
                    {
                        continue;
                    }
                    JSONObject product = productToJson((ProductDetails) item);
                    products.put(product);
                    productIds.put(((ClientParams) item).productId);
                }
            }

            bodyObj.put("statOnly", true);
            bodyObj.put("productIds", productIds);
            bodyObj.put("productDetails", products);
            bodyObj.put("purchaseToken", purchaseToken);
            // The parsed object is put rather than the raw string, so the receipt nests as JSON
            // instead of an escaped string.
            bodyObj.put("transactionReceipt", purchase);
            bodyObj.put("isSubscription", isSubscribe);
            bodyObj.put("purchaseSignature", dataSignature);

            // purchaseTime is in milliseconds and is sent in seconds: 1700000000123 becomes
            // 1700000000. A missing or zero value leaves createTime out.
            long createTime = purchase.optLong("purchaseTime", 0);
            if (createTime > 0)
            {
                bodyObj.put("createTime", createTime / 1000L);
            }

            addDeviceInfo(bodyObj);

            // optional user data
            final String cpUserId = MRGSPurchaseEvent.getCurrentUserIdOrEmpty();
            // The user object is attached only when the current user ID is non-empty.
            if (!StringUtils.isEmpty(cpUserId))
            {
                JSONObject userObj = new JSONObject();
                userObj.put("userId", cpUserId);
                bodyObj.put("user", userObj);
            }

            // optional app data
            addAppInfo(bodyObj);

            String appsFlyerUid = null;
            // Any exception here, including a failed cast of the service, leaves the UID null, so
            // appsflyerId is left out instead of the request failing.
            try
            {
                final MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
                appsFlyerUid = service.getAppsFlyerUid();
            }
            catch (Exception e)
            {
                // ignore
            }

            if (StringUtils.isNotEmpty(appsFlyerUid))
            {
                bodyObj.put("appsflyerId", appsFlyerUid);
            }

            String appId = AppInfo.getInstance().getAppId();

            String urlPath = "api/{app_id}/payments/android/purchase";

            ServerConfig conf = ((MRGServiceImpl) MRGService.getInstance()).hostConfig;

            RequestBuilder request = new RequestBuilder();

            // The base URL and path are joined with no separator, so any slash between them must
            // come from the base URL; {app_id} is replaced after joining.
            final String url = (conf.getBaseUrl() + urlPath).replace("{app_id}", appId);
            request.setUrl(url);

            // The same JSON media type is stored on the builder and passed with the serialized
            // body text.
            MediaType mediaType = MediaType.APPLICATION_JSON;
            request.mediaType = mediaType;
            request.setMethod(Method.POST, y_2.d(mediaType, bodyObj.toString()));

            request.persistent = true;
            return request.build();
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException("purchaseData - invalid json", e);
        }

    }

    /**
     * Converts one product into the server's product shape. productType is always "inapp", the
     * title is written as both title and name, and a null description becomes "". The offers array
     * always holds exactly one one-time offer.
     */
    public static JSONObject productToJson(final ProductDetails item) throws JSONException
    {
        final JSONObject productJson = new JSONObject();
        final ClientParams product = (ClientParams) item;
        productJson.put("productId", product.productId);

        final String currencyCode = product.priceCurrencyCode;
        final String priceMicros = product.priceAmountMicros;
        final String priceFormatted = product.price;
        final String localizedTitle = product.title;

        productJson.put("productType", "inapp");

        productJson.put("title", localizedTitle);
        productJson.put("name", localizedTitle);
        final String localizedDescription = product.description;
        productJson.put("description", localizedDescription != null ? localizedDescription : "");

        final JSONArray offers = new JSONArray();
        final JSONObject offer = new JSONObject();
        offer.put("formattedPrice", priceFormatted);
        // Micros stay 0 when the string is empty or unparsable: "990000" gives 990000, and "abc"
        // gives 0.
        long priceAmountMicros = 0L;
        if (!StringUtils.isEmpty(priceMicros))
        {
            try
            {
                priceAmountMicros = Long.parseLong(priceMicros);
            }
            catch (NumberFormatException e)
            {
                // unparsable value falls back to 0
            }
        }
        offer.put("priceAmountMicros", priceAmountMicros);
        offer.put("priceCurrencyCode", currencyCode);
        // JSONArray.put returns the array itself, so the one-offer array is what gets stored.
        productJson.put("oneTimePurchaseOfferDetails", offers.put(offer));

        return productJson;
    }

    /**
     * Each identifier is added only when non-empty. Because platform is always set first,
     * deviceJson is never empty, so the device object is always attached.
     */
    public static void addDeviceInfo(JSONObject rtn2) throws JSONException
    {
        final JSONObject deviceJson = new JSONObject();
        deviceJson.put("platform", "Android");
        final DeviceInfoProvider info = (DeviceInfoProvider) MRGSDevice.getInstance();
        final String deviceId = info.openUdid;
        if (StringUtils.isNotEmpty(deviceId))
        {
            deviceJson.put("deviceId", deviceId);
        }
        final String country = info.getCountry();
        if (StringUtils.isNotEmpty(country))
        {
            deviceJson.put("country", country);
        }

        final String idfa = DeviceIds.getAdvertisingId();
        if (StringUtils.isNotEmpty(idfa))
        {
            deviceJson.put("idfa", idfa);
        }

        final String idfv = DeviceIds.getSecondaryAdvertisingId();
        if (StringUtils.isNotEmpty(idfv))
        {
            deviceJson.put("idfv", idfv);
        }

        if (deviceJson.length() > 0)
        {
            rtn2.put("device", deviceJson);
        }
    }

    /**
     * The app object is attached only when at least one of version, build or installer source is
     * non-empty.
     */
    public static void addAppInfo(final JSONObject rtn2) throws JSONException
    {
        final JSONObject appJson = new JSONObject();
        final String appVersion = AppInfo.getInstance().getVersion();
        if (StringUtils.isNotEmpty(appVersion))
        {
            appJson.put("version", appVersion);
        }

        final String appBuild = AppInfo.getInstance().getBuild();
        if (StringUtils.isNotEmpty(appBuild))
        {
            appJson.put("build", appBuild);
        }

        AppInfo.getInstance();
        // The installer source is read by casting the shared instance to AppDetails, which is the
        // only type getInstance creates.
        final String installerSource = ((AppDetails) AppInfo.getInstance()).getInstallerSource();
        if (StringUtils.isNotEmpty(installerSource))
        {
            appJson.put("installerSource", installerSource);
        }

        if (appJson.length() > 0)
        {
            rtn2.put("app", appJson);
        }
    }
}
