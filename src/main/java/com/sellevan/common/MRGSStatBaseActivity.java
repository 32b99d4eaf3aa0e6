/*
 * Base activity that bridges native calls to the MRGS and AppsFlyer SDKs: metrics, the user id,
 * the cached geo-IP country, and AppsFlyer events and host. A static block registers a platform
 * extension that routes the actions appsflyer_set_host and appsflyer_log_event to the current
 * activity and passes other actions to the default handler. Either geoIpInfo or getGeoIpInfo fills
 * the geo-IP country into m_geo_ip_country, which is then served from that field. Exceptions from
 * the SDK calls are caught and logged rather than passed on.
 */
package com.sellevan.common;

import androidx.annotation.Nullable;

import com.DRATATIA.Log;
import com.appsflyer.AppsFlyerLib;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class MRGSStatBaseActivity extends BaseActivity implements MRGSGDPR.MRGSGDPRDelegate {
    private final String TAG = "MRGSActivity";
    private String m_geo_ip_country = "";
    static{
        // Runs once when the class is loaded, so the handler is in place before any instance
        // exists. For the two actions it knows, it casts the given activity to this class.
        Activity.registerPlatformExtension(new PlatformExtension() {
            @Override
            public String process( Activity a, String action, String in_data) {
                String out_data;
                if( action.equals("appsflyer_set_host") ) {
                    ((MRGSStatBaseActivity)a).setAppsflyerHost(in_data);
                    // Both target methods catch their own exceptions, so "success" is returned
                    // even when the SDK call failed.
                    out_data = "success";
                } else if( action.equals("appsflyer_log_event") ) {
                    ((MRGSStatBaseActivity)a).appsflyerLogEvent(in_data);
                    out_data = "success";
                } else {
                    // Unknown actions fall back to the default extension handling.
                    out_data = super.process(a, action, in_data);
                }
                return out_data;
            }
        });
    }
    @Override
    public void addMetricMyStat( int stat, int autostat, int subtype, int value) {
        try {
            MRGSMetrics.addMetric(stat, autostat, subtype, value);
            Log.d("mr", "id:" + stat + " obj:" + value);
        }catch (Exception e){
            Log.e("mr ", e.toString());
        }
    }

    @Override
    public void errorShowingAgreement(){
        // When the agreement cannot be shown, the activity closes.
        finish();
    };

    /**
     * The auto flag is not used; only the user id reaches MRGS.
     */
    @Override
    public void loginMyStatUser( String uid, boolean auto )
    {
        try{
            MRGSUsers.getInstance().setUserId(uid);
        }catch (Exception e){
            Log.e("mr", e.toString());
        }
    }
    /**
     * Empty, so nothing is flushed here.
     */
    @Override
    public void flushMyStat(){
    }
    @Override
    public boolean geoIpInfo(long native_cb) {
        // A cached country answers at once. Otherwise one MRGS request is made and native_cb is
        // resolved from its callback. Either way the method returns true and the answer comes
        // through asyncResolve.
        if (!m_geo_ip_country.isEmpty())
        {
            asyncResolve(native_cb, m_geo_ip_country);
            return true;
        }
        MRGSDevice.getInstance().getGeoIpInfo(new BiConsumer< MRGSGeoIpInfo, MRGSError >() {
            @Override
            public void accept( @Nullable MRGSGeoIpInfo geoIpInfo, @Nullable MRGSError error )
            {
                if (geoIpInfo != null){
                    Log.d("MRGSDevice", "MRGSGeoIpInfo success: " + geoIpInfo);
                    m_geo_ip_country = geoIpInfo.getCountry();
                }else
                {
                    // On failure the callback still resolves, using the current field value, which
                    // stays empty unless an earlier lookup succeeded.
                    Log.d("MRGSDevice", "MRGSGeoIpInfo failed: " + error);
                }
                asyncResolve(native_cb, m_geo_ip_country);
            }
        });
        return true;
    }
    /**
     * Prefetch that only fills the cache, so a later geoIpInfo call answers without a request.
     */
    public void getGeoIpInfo(){
        MRGSDevice.getInstance().getGeoIpInfo( new BiConsumer< MRGSGeoIpInfo, MRGSError >() {
            @Override
            public void accept( @Nullable MRGSGeoIpInfo geo_ip_info, @Nullable MRGSError error )
            {
                if (geo_ip_info != null){
                    Log.d("MRGSDevice", "MRGSGeoIpInfo success: " + geo_ip_info);
                    m_geo_ip_country = geo_ip_info.getCountry();
                } else
                {
                    Log.d("MRGSDevice", "MRGSGeoIpInfo failed: " + error);
                }
            }
        } );
    }

    /**
     * Expects a JSON object with a string "event" and an object "params". For
     * {"event":"e","params":{"a":1}} it logs event e with the map {a=1}. A missing key or bad JSON
     * throws and is logged, and then no event is sent.
     */
    public void appsflyerLogEvent(String json){
        try {
            Log.i(TAG, "appsflyerLogEvent : " + json);
            JSONObject data = new JSONObject(json);
            String eventName = data.getString("event");
            JSONObject params = data.getJSONObject("params");
            Map<String, Object> eventParams = new HashMap<String, Object>();
            Iterator<String> iter = params.keys();
            while (iter.hasNext()) {
                // A key whose value cannot be read is skipped instead of dropping the whole event.
                try {
                    String key = iter.next();
                    eventParams.put(key, params.get(key));
                } catch (JSONException e) {
                    continue;
                }
            }
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), eventName, eventParams);
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
    }

    public void setAppsflyerHost(String host){
        try {
            Log.i(TAG, "setAppsflyerHost : " + host);
            // The prefix argument is empty, so only the host is set.
            AppsFlyerLib.getInstance().setHost("", host);
        }
        catch(Exception e){
            Log.e(TAG, e.toString());
        }
    }
}
