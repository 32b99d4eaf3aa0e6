/*
 * Stand-in for a merged helper class: the form that the MRGS users code creates, kind 14, which
 * sends the user's email once the device id is known: POST api/{app_id}/email/add/ with the email,
 * the current user id and the device id, through the V2 sending buffer.
 */
package app.dispatch;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AppInfo;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.BufferAddTask;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.UserManager2;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;
import games.my.mrgs.internal.api.RequestBuilder;
import util.StringUtils;

public final class CallbackTask implements MRGSDevice.CallbackOpenUDID {
    private final UserManager2 users;
    private final String email;

    public CallbackTask(int kind, UserManager2 users, String email) {
        this.users = users;
        this.email = email;
    }

    @Override
    public void result(String deviceId) {
        try {
            JSONObject data = new JSONObject();
            data.put("email", email);
            data.put("userId", users.getCurrentUserId());
            data.put("deviceId", deviceId);
            String url = ((MRGServiceImpl) MRGService.getInstance()).hostConfig.buildApiUrl(AppInfo.getInstance().getAppId(), "email/add/");
            RequestBuilder builder = new RequestBuilder();
            builder.setUrl(url);
            builder.setMethod(Method.POST, com.google.android.gms.internal.consent_sdk.y_2.d(MediaType.APPLICATION_JSON, data.toString()));
            StringUtils.execute(new BufferAddTask(builder.build(), 1));
        } catch (JSONException e) {
            MRGSLog.d("MRGSUsers can't send email: " + e.getMessage());
        }
    }
}
