package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.internal.CallbackManagerImpl;
import com.jalsatix.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookPlatformExtensionTest {
    private Activity activity;
    private FacebookPlatformExtension facebook;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        facebook = new FacebookPlatformExtension();
        facebook.onActivityCreated(activity, null);
    }

    @Test
    public void loginWithUiOpensTheLoginScreenAndLoggedOutPlayerFails() {
        assertEquals("failed", facebook.process(activity, "FBGetPlayer", ""));
        assertEquals("failed", facebook.process(activity, "FBGetFriends", ""));
        assertEquals("failed", facebook.process(activity, "FBLogin", "silent"));

        assertEquals("pending", facebook.process(activity, "FBLogin", "{\"type\":\"force_ui\",\"permissions\":[\"public_profile\",\"user_friends\"]}"));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), login.requestCode);
    }

    @Test
    public void malformedLoginJsonFails() {
        assertEquals("failed", facebook.process(activity, "FBLogin", "{\"type\":"));
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
