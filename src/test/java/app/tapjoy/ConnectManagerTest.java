package app.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellevan.common.BaseActivity;
import com.sellevan.common.TapjoyOfferwallExtension;
import com.tapjoy.TJConnectListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {
    private final List<String> events = new ArrayList<>();
    private final TJConnectListener listener = new TJConnectListener() {
        @Override
        public void onConnectSuccess() {
            events.add("success");
        }

        @Override
        public void onConnectFailure(int code, String message) {
            events.add("failure " + code);
        }
    };

    @Test
    public void refusedConnectsFailAndAttemptsAreBounded() {
        ConnectManager manager = new ConnectManager(new TapjoyConnector());
        for (int i = 0; i < 6; i++) {
            assertFalse(manager.connect(RuntimeEnvironment.getApplication(), "", new Hashtable<>(), listener));
        }
        ShadowLooper.idleMainLooper();
        assertEquals("failure 1", events.get(0));
        assertEquals(1, manager.state);
        assertEquals(6, manager.connector.attemptCount);
        assertFalse(manager.connect(RuntimeEnvironment.getApplication(), "key", new Hashtable<>(), listener));
        ShadowLooper.idleMainLooper();
        assertEquals(6, events.size());

        manager.setState(2);
        assertTrue(manager.connect(RuntimeEnvironment.getApplication(), "newer", null, listener));
        assertEquals("newer", manager.takePendingRequest().sdkKey);
    }

    @Test
    public void malformedOrUnknownOfferwallCallsFail() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TapjoyOfferwallExtension extension = new TapjoyOfferwallExtension();
        assertEquals("failed", extension.process(activity, "tapjoy_load", "not json"));
        assertEquals("failed", extension.process(activity, "tapjoy_show", "{\"placement\":\"never-loaded\"}"));
        assertEquals(null, extension.process(activity, "tapjoy_other", "{}"));
    }
}
