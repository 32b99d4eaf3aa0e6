// Stand-in for Firebase Analytics (not served): calls are recorded in memory and logged, and
// nothing is sent. Names are those the project calls.
package dispatch;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Callable;

/** Gets the app instance id. */
public class AppInstanceIdCallable implements Callable<String> {
    private final FirebaseAnalytics m_analytics;

    public AppInstanceIdCallable(FirebaseAnalytics analytics, int kind) {
        m_analytics = analytics;
    }

    @Override
    public String call() {
        return m_analytics.a.appInstanceId();
    }
}
