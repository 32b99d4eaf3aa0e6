// Stand-in for Firebase Analytics (not served): calls are recorded in memory and logged, and
// nothing is sent. Names are those the project calls.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The measurement client: a(operation) runs one operation, which records what it did. The app
 * instance id is made once per install.
 */
public class w7_2 {
    private final SharedPreferences m_prefs;
    private final List<String> m_records = new ArrayList<>();
    private String m_app_instance_id;

    public w7_2(Context context) {
        m_prefs = context.getSharedPreferences("firebase_analytics_stand_in", Context.MODE_PRIVATE);
    }

    public void a(Runnable operation) {
        operation.run();
    }

    synchronized void record(String what) {
        m_records.add(what);
        Log.i("FA", what);
    }

    public synchronized List<String> records() {
        return new ArrayList<>(m_records);
    }

    /** The id is written after the lock is let go: a write may wait on the thread that records. */
    public String appInstanceId() {
        String id;
        synchronized (this) {
            if (m_app_instance_id == null) m_app_instance_id = m_prefs.getString("app_instance_id", null);
            if (m_app_instance_id != null) return m_app_instance_id;
            m_app_instance_id = id = UUID.randomUUID().toString().replace("-", "");
        }
        m_prefs.edit().putString("app_instance_id", id).apply();
        return id;
    }
}
