package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.tornerio.MrgsCrypto;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.internal.DeviceInfoProvider;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.identifier.MRGSOpenUDIDService;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The OpenUDID that the maker's apps on one device share through their OpenUDID services. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdCallableTest {
    private static final String PERMISSION = "com.sellevan.city.android.permission.OPEN_UDID";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MRGServiceImpl.Companion.setAppContext(app);
        ((DeviceInfoProvider) MRGSDevice.getInstance()).openUdid = null; // as in a fresh process
        shadowOf(app).grantPermissions(PERMISSION);
    }

    /** Another of the maker's apps answers with the id it keeps; this app takes and stores it. */
    @Test
    public void idOfAnotherAppIsTakenAndKept() throws Exception {
        ComponentName other = installOtherAppsService();
        Messenger otherApp = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message request) {
                Message reply = Message.obtain();
                reply.getData().putString("udid", "udid-of-the-other-game");
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(other), other, otherApp.getBinder());

        Future<String> udid = Executors.newSingleThreadExecutor().submit(new DeviceIdCallable());
        while (!udid.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("udid-of-the-other-game", udid.get());
        assertEquals("udid-of-the-other-game", MrgsCrypto.getUserDefaultString("MRGSOpenUDID", null));
    }

    /** Another app's service that can't be bound ends the look-up: this app makes and keeps its own id. */
    @Test
    public void serviceThatCannotBeBoundStillEndsTheLookUp() throws Exception {
        ComponentName other = installOtherAppsService();
        shadowOf(app).declareComponentUnbindable(other);

        Future<String> udid = Executors.newSingleThreadExecutor().submit(new DeviceIdCallable());
        for (int i = 0; i < 250 && !udid.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(udid.isDone());
        assertEquals(udid.get(), MrgsCrypto.getUserDefaultString("MRGSOpenUDID", null));
    }

    /** This app's service answers another app's request with this app's id. */
    @Test
    public void serviceAnswersWithThisAppsId() throws Exception {
        MrgsCrypto.putUserDefaultString("MRGSOpenUDID", "udid-of-this-game");
        MRGSOpenUDIDService service = Robolectric.buildService(MRGSOpenUDIDService.class).create().get();
        AtomicReference<String> answer = new AtomicReference<>();
        Message request = Message.obtain(null, 1);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                answer.set(reply.getData().getString("udid"));
            }
        });

        new Messenger(service.onBind(new Intent("games.my.mrgs.intent.action.OPEN_UDID"))).send(request);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("udid-of-this-game", answer.get());
    }

    /** Another of the maker's apps, installed with its OpenUDID service. */
    private ComponentName installOtherAppsService() {
        ComponentName other = new ComponentName("com.other.game", MRGSOpenUDIDService.class.getName());
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = other.getPackageName();
        service.serviceInfo.name = other.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("games.my.mrgs.intent.action.OPEN_UDID"), service);
        return other;
    }
}
