package advertising.playable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import games.my.mrgs.advertising.internal.PlayableAdsFragment;
import games.my.mrgs.advertising.internal.StaticAdsFragment;
import games.my.mrgs.advertising.internal.VideoAdsFragment;
import games.my.mrgs.internal.MRGServiceImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** An ad screen that leaves its activity while the campaign image decodes gets no image. */
    @Test
    public void imageOfAScreenThatLeftItsActivityIsDropped() throws Exception {
        MRGServiceImpl.Companion.setAppContext(RuntimeEnvironment.getApplication());
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "campaign.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        StaticAdsController staticAd = new StaticAdsController(new StaticAdsFragment(), new Bundle());
        staticAd.viewRef = new WeakReference<>(new StaticAdsFragment());
        assertNull(new PlayableBitmapCallable(staticAd, image.getPath(), 0).call());
        VideoAdsController videoAd = new VideoAdsController(new VideoAdsFragment(), new Bundle());
        videoAd.viewRef = new WeakReference<>(new VideoAdsFragment());
        assertFalse(((Optional<?>) new VideoBitmapCallable(videoAd, image.getPath(), 0).call()).isPresent());
    }
}
