/*
 * Fetches a URL with a blocking HTTP GET and packages the outcome as a NetworkResponse. execute
 * only forwards to fetch, which opens the connection with 5-second connect and read timeouts,
 * reads the whole body into memory, and copies headers through readHeaders only when the request
 * asks for them. Failures never leave fetch as exceptions: they are reported, logged and turned
 * into a response with code 0 and a null body.
 */
package com.bytedance.sdk.component.network.http;

import android.util.Log;

import com.bytedance.sdk.component.network.HttpClient;
import com.bytedance.sdk.component.network.Request;
import com.bytedance.sdk.component.network.Response;
import com.bytedance.sdk.component.utils.CrashInfo;
import com.bytedance.sdk.openadsdk.monitor.ExceptionReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalHttpClient implements HttpClient {
    public NetworkResponse<byte[]> fetch(Request request) {
        String message;
        int code = 0;
        byte[] body = null;
        Map<String, String> headers = null;
        // Declared before the try so the finally block can close whichever streams were opened,
        // even when connecting fails.
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            HttpURLConnection connection=(HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            // HttpURLConnection throws IOException here for error statuses, so those end in the
            // IOException branch with code 0.
            inputStream = connection.getInputStream();
            byte[] buffer=new byte[1024];
            byteArrayOutputStream=new ByteArrayOutputStream();
            while (true) {
                int read=inputStream.read(buffer);
                // -1 marks end of stream; any other count is how many bytes at the start of the
                // 1024-byte buffer are valid.
                if (read==-1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            // A fully read body is always reported as 200.
            code=200;
            body=byteArrayOutputStream.toByteArray();
            if (request.shouldCollectHeaders()) {
                headers=readHeaders(connection);
            }
            message = "success";
        } catch (MalformedURLException e) {
            ExceptionReporter.report(e, "", "", "", 69);
            Log.w("InternalHttpClient", "MalformedURLException:" + e.getMessage());
            // Code stays 0 and body null, so callers see the failure through getCode and
            // getMessage.
            message=e.getMessage();
        } catch (IOException e) {
            ExceptionReporter.report(e, "", "", "", 74);
            Log.w("InternalHttpClient", "IOException:" + e.getMessage());
            message=e.getMessage();
        } finally {
            CrashInfo.closeQuietly(inputStream);
            CrashInfo.closeQuietly(byteArrayOutputStream);
        }
        return new NetworkResponse<>(code, body, message, headers);
    }

    @Override
    public Response execute(Request request) {
        return fetch(request);
    }

    // Keeps only the first value of each header.
    private Map<String, String> readHeaders(HttpURLConnection connection) {
        HashMap hashMap=new HashMap();
        Map<String, List<String>> headerFields=connection.getHeaderFields();
        for (String name : headerFields.keySet()) {
            List<String> list=headerFields.get(name);
            // Names with a null or empty value list are left out of the map.
            if (list!=null&&list.size()>0) {
                hashMap.put(name, list.get(0));
            }
        }
        return hashMap;
    }
}
