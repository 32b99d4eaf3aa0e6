package com.jalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.DRATATIA.Engine;
import com.google.android.gms.internal.games_v2.i_2;
import com.google.android.gms.internal.games_v2.o_2;
import com.google.android.gms.internal.games_v2.q_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPSPlatformExtensionTest {
    private Activity activity;
    private GPSPlatformExtension gps;

    @Before
    public void setUp() {
        Engine.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gps = new GPSPlatformExtension();
        gps.onActivityCreated(activity, null);
    }

    private String process(String action, String data) {
        String answer = gps.process(activity, action, data);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void signedInPlayerSendsScoresAchievementsAndGetsFriends() {
        o_2 games = i_2.a(q_2.b());
        games.addFriend("f1", "Ann");

        assertEquals("progress", process("GPSLogin", "force_ui"));
        assertTrue(Engine.received().contains("native nativeResponse GPSLogin success"));
        assertEquals("{\"id\":\"" + games.player().J() + "\",\"name\":\"Local Player\"}", process("GPSGetPlayer", ""));

        assertEquals("success", process("GPSSendScores", "{\"lb1\":1500}"));
        assertEquals(Long.valueOf(1500), games.bestScore("lb1"));
        assertEquals("success", process("GPSSendAchievements", "{\"a1\":100,\"a2\":50}"));
        assertTrue(games.isUnlocked("a1"));
        assertEquals("success", process("GPSSendAchievementSteps", "{\"a3\":2.7}"));
        assertEquals(Integer.valueOf(2), games.achievementSteps("a3"));
        assertEquals("failed", process("GPSSendAchievementSteps", "{\"a3\":\"many\"}"));

        assertEquals("progress", process("GPSGetFriends", ""));
        assertTrue(Engine.received().contains("native nativeResponse GPSGetFriends [{\"name\":\"Ann\",\"id\":\"f1\"}]"));
    }

    @Test
    public void withoutSignInSilentLoginFailsAndNoPlayerAnswers() {
        assertEquals("progress", process("GPSLogin", "silent"));
        assertEquals(null, process("GPSGetPlayer", ""));
        assertEquals("failed", process("GPSSendScores", "{\"lb1\":1500}"));
        assertEquals(java.util.Arrays.asList("native nativeResponse GPSLogin failed"), Engine.received());
    }
}
