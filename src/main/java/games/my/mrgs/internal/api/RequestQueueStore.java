/*
 * Persists a list of HttpRequest to request_buf.buf in the storage directory as a JSON array
 * encrypted with MrgsCrypto under the key from decodeKey. Both methods synchronize on the
 * instance, so one store never loads while it saves. Loading never throws: a missing file, failed
 * decryption or bad JSON gives an empty or partial list.
 */
package games.my.mrgs.internal.api;

import app.tornerio.MrgsCrypto;

import android.util.Log;

import androidx.datastore.preferences.protobuf.m0;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;

public final class RequestQueueStore {

    public static final int[] encodedKey = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Produces one char per entry by XORing the entry with its index plus 39, so the key is as
     * long as the array.
     */
    public static String decodeKey(int[] encoded) {
        String key = "";
        for(int i = 0; i < encoded.length; i++)
        {
            key = m0.q(key).append((char)(encoded[i] ^ (i + 39))).toString();
        }
        return key;
    }

    public final synchronized ArrayList<HttpRequest> loadRequests() {
        ArrayList<HttpRequest> requests = new ArrayList<>();

        byte[] data = StringUtils.readFile(StringUtils.getStorageDir() + "request_buf.buf");
        if(data == null) return requests;

        byte[] keyBytes = decodeKey(encodedKey).getBytes();
        // A null from decryptSafe is handled like a missing file, giving an empty list.
        data = MrgsCrypto.decryptSafe(data, keyBytes, true);
        if (data == null) {
            return requests;
        }

        JSONArray jsonArray;
        try {
            String json = new String(data, Charset.forName("utf-8"));
            jsonArray = new JSONArray(json);

            // Entries are parsed one at a time, so a bad entry is logged and skipped while the
            // rest still load.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    requests.add(RequestHelper.requestFromJson(jo));
                }
                catch (Exception ex) {
                    Log.e("MRGService", ex.getMessage(), ex);
                }
            }
        } catch (Exception e) {
            Log.e("MRGService", e.getMessage(), e);
        }
        return requests;
    }

    /**
     * Overwrites the whole file with the given list. A request whose JSON conversion throws
     * JSONException is logged and left out, while an IOException from conversion or writing
     * propagates.
     */
    public final synchronized void saveRequests(ArrayList<HttpRequest> requests) throws IOException {
        JSONArray jsonArray = new JSONArray();
        for (HttpRequest request : requests) {
            try {
                JSONObject jo = RequestHelper.requestToJson(request);
                jsonArray.put(jo);
            } catch (JSONException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
        }

        byte[] data = MrgsCrypto.encryptSafe(jsonArray.toString().getBytes(), decodeKey(encodedKey).getBytes());
        StringUtils.writeFile(StringUtils.getStorageDir() + "request_buf.buf", data);
    }
}
