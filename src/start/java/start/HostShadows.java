package start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.google.android.gms.common.ConnectionResult;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Where the JVM under Robolectric is not the device: found through ServiceLoader, like
 * EngineShadows, so the start and every test get it.
 */
public class HostShadows implements ShadowProvider {
    @Override
    public void reset(ClassTracker tracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[] {"com.facebook.GraphRequest", "com.google.android.gms.common.GoogleApiAvailabilityLight"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Arrays.asList(
                new AbstractMap.SimpleEntry<>("com.facebook.GraphRequestBatch", GraphBatch.class.getName()),
                new AbstractMap.SimpleEntry<>("com.facebook.GraphRequest", Graph.class.getName()),
                new AbstractMap.SimpleEntry<>("com.google.android.gms.common.GoogleApiAvailabilityLight", PlayServicesCheck.class.getName()));
    }

    /**
     * The Facebook SDK opens every Graph connection in chunked streaming mode, which Android's
     * HttpURLConnection ignores for a GET and the JVM's refuses: a GET is sent on a connection
     * opened again with the same request headers, without that mode.
     */
    @Implements(className = "com.facebook.GraphRequestBatch")
    public static class GraphBatch {
        @RealObject private GraphRequestBatch batch;

        @Implementation
        public List<GraphResponse> executeAndWait() {
            HttpURLConnection connection;
            try {
                connection = GraphRequest.toHttpConnection(batch);
            } catch (RuntimeException e) {
                return reflector(Batch.class, batch).executeAndWait(); // the SDK answers what failed
            }
            if ("GET".equals(connection.getRequestMethod())) {
                try {
                    HttpURLConnection get = (HttpURLConnection) connection.getURL().openConnection();
                    for (Map.Entry<String, List<String>> header : connection.getRequestProperties().entrySet()) {
                        for (String value : header.getValue()) get.addRequestProperty(header.getKey(), value);
                    }
                    get.setConnectTimeout(connection.getConnectTimeout());
                    get.setReadTimeout(connection.getReadTimeout());
                    connection = get;
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return GraphRequest.executeConnectionAndWait(connection, batch);
        }
    }

    /** A single request waited for goes the same way, as a batch of one. */
    @Implements(className = "com.facebook.GraphRequest")
    public static class Graph {
        @RealObject private GraphRequest request;

        @Implementation
        public GraphResponse executeAndWait() {
            return new GraphRequestBatch(request).executeAndWait().get(0);
        }
    }

    /**
     * A device's Play services carry Google's signature, which no stand-in can: the check takes
     * the installed package (start.PlayServices) by its version and state alone.
     */
    @Implements(className = "com.google.android.gms.common.GoogleApiAvailabilityLight")
    public static class PlayServicesCheck {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context, int minimumVersion) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                if (info.versionCode < minimumVersion) return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
                return info.applicationInfo.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
            } catch (PackageManager.NameNotFoundException e) {
                return ConnectionResult.SERVICE_MISSING;
            }
        }
    }

    @ForType(GraphRequestBatch.class)
    interface Batch {
        @Direct
        List<GraphResponse> executeAndWait();
    }
}
