package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.DRATATIA.Engine;
import com.facebook.FacebookSdk;

import facebookserver.FacebookServer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** In GPActivityTest's sandbox: GPActivity registers the Facebook extension. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.main")
public class FacebookPlatformExtensionTest {
    private int seen = 0;

    /** What the engine receives next for ACTION through nativeResponse. */
    private String awaitResponse(String action) throws InterruptedException {
        String prefix = "native nativeResponse " + action + " ";
        for (int i = 0; i < 500; i++) {
            List<String> lines = Engine.received();
            for (; seen < lines.size(); seen++) {
                if (lines.get(seen).startsWith(prefix)) return lines.get(seen++).substring(prefix.length());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no " + action + " in " + Engine.received());
    }

    @Test
    public void signInPlayerFriendsDialogsAppLinkAndSignOut() throws Exception {
        FacebookSdk.setFacebookDomain(FacebookServer.start());
        FacebookServer.addFriend("2", "Ann");
        FacebookServer.clickAppLink("city://invite/42");
        // INTERNET is an install-time permission: the device grants it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Engine.clear();
        GPActivityTest.Game game = Robolectric.buildActivity(GPActivityTest.Game.class).setup().get();
        ShadowActivity screens = shadowOf(game);

        assertEquals("failed", game.processPlatformExtension("FBLogin", "{\"type\":"));
        assertEquals(null, screens.getNextStartedActivityForResult());
        assertEquals("failed", game.processPlatformExtension("FBGetPlayer", ""));
        assertEquals("pending", game.processPlatformExtension("FBLogin", "{\"type\":\"force_ui\",\"permissions\":[\"public_profile\",\"user_friends\"]}"));
        ShadowActivity.IntentForResult login = screens.getNextStartedActivityForResult();
        screens.receiveResult(login.intent, Activity.RESULT_OK, FacebookServer.signIn(login.intent));
        assertEquals("pending", awaitResponse("FBLogin")); // the token came before the profile
        assertEquals("success", awaitResponse("FBLogin"));

        JSONObject player = new JSONObject(game.processPlatformExtension("FBGetPlayer", ""));
        assertEquals(FacebookServer.USER_ID, player.getString("id"));
        assertEquals(FacebookServer.USER_NAME, player.getString("name"));
        assertTrue(player.getString("avatar").contains("/" + FacebookServer.USER_ID + "/picture"));
        assertEquals("pending", game.processPlatformExtension("FBGetFriends", ""));
        JSONObject friend = new JSONArray(awaitResponse("FBGetFriends")).getJSONObject(0);
        assertEquals("Ann", friend.getString("name"));
        assertTrue(friend.getString("avatar").endsWith("/2/picture?width=128&height=128"));

        assertEquals("success", game.processPlatformExtension("FBInviteFriends", "{\"message\":\"Come\",\"title\":\"City\"}"));
        assertEquals("com.facebook.FacebookActivity", screens.getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("success", game.processPlatformExtension("FBShareURL", "https://example.org/city"));
        assertEquals("com.facebook.FacebookActivity", screens.getNextStartedActivityForResult().intent.getComponent().getClassName());

        assertEquals("pending", game.processPlatformExtension("FBFetchAppLink", ""));
        assertEquals("city://invite/42", awaitResponse("FBFetchAppLink"));

        assertEquals("success", game.processPlatformExtension("FBLogout", ""));
        assertEquals("failed", game.processPlatformExtension("FBGetPlayer", ""));
    }
}
