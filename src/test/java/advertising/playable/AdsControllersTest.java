package advertising.playable;

import static org.junit.Assert.assertNull;

import android.os.Bundle;

import games.my.mrgs.advertising.internal.PlayableAdsFragment;
import games.my.mrgs.advertising.internal.StaticAdsFragment;
import games.my.mrgs.advertising.internal.VideoAdsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsControllersTest {

    /** A screen opened without the advert's result receiver closes at once, with no campaign. */
    @Test
    public void controllersWithoutAResultReceiverCloseQuietly() {
        Bundle noReceiver = new Bundle();
        noReceiver.putString("campaign", "{\"id\":\"1\"}");
        assertNull(new VideoAdsController(new VideoAdsFragment(), noReceiver).campaign);
        assertNull(new StaticAdsController(new StaticAdsFragment(), noReceiver).campaign);
        assertNull(new PlayableAdsController(new PlayableAdsFragment(), noReceiver).campaign);
    }
}
