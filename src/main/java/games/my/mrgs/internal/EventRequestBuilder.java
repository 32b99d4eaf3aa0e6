/*
 * Static factories that fill the three parameter maps inherited from RequestTemplate: getParams
 * names the action, postParams carries the body, and sendingParams holds delivery flags. The log
 * request comes back already converted by toMap. The click request returns the builder itself, so
 * callers can still add to it.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;

import util.StringUtils;

public final class EventRequestBuilder extends RequestTemplate {
    public static MRGSMap createLogRequest(String logName, String log) {
        EventRequestBuilder eventRequestBuilder = new EventRequestBuilder();
        eventRequestBuilder.getParams.put("action", "LogToServer");
        eventRequestBuilder.postParams.put("log", log);
        // The log request carries NOT_STORE and log_name in sendingParams and puts its text in the
        // body.
        eventRequestBuilder.sendingParams.put("NOT_STORE", Boolean.TRUE);
        eventRequestBuilder.sendingParams.put("log_name", logName);
        return eventRequestBuilder.toMap();
    }

    public static EventRequestBuilder createClickRequest(String campaignId, String subId, String userAgent) {
        EventRequestBuilder eventRequestBuilder = new EventRequestBuilder();
        eventRequestBuilder.getParams.put("action", "iuas_click_campaign");
        eventRequestBuilder.postParams.put("campaign_id", campaignId);
        // The click request sets SEND_NOW in sendingParams, where the log request sets NOT_STORE.
        eventRequestBuilder.sendingParams.put("SEND_NOW", Boolean.TRUE);
        // sub_id and userAgent are optional: when null or empty they are left out of the body.
        if (StringUtils.isNotEmpty(subId)) {
            eventRequestBuilder.postParams.put("sub_id", subId);
        }
        if (!StringUtils.isEmpty(userAgent)) {
            eventRequestBuilder.postParams.put("userAgent", userAgent);
        }
        return eventRequestBuilder;
    }
}
