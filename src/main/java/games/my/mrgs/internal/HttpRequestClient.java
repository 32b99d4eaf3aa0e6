/*
 * Single-use HTTP client: callers fill headers and body lists, call sendRequest, then read
 * responseCode, responseMessage, responseBody and responseHeaders from the fields. sendRequest
 * opens a connection with the configured timeouts and picks a plain or multipart body by the
 * request method's position. performRequest then sends headers and body, reads a 200 response
 * either into responseBody or into the stream held by sslConfig, and copies the response headers.
 * I/O failures go to the HostProvider instead of being thrown, while other failures clear the body
 * and header results.
 */
package games.my.mrgs.internal;

import android.util.Log;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.api.HostProvider;
import app.torberel.IntegrationChecker;
import optional.Optional;
import util.RequestBody2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class HttpRequestClient {
    /**
     * Joins the lines with no separator, so line breaks are dropped: "a\nb\n" gives "ab". A read
     * error is logged and the text read so far is returned; the stream is closed in every case.
     */
    public static String readStream(final InputStream in) {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        final StringBuilder out = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
        } catch (IOException e) {
            Log.e("MRGService", e.getMessage(), e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
        }
        // trim strips leading and trailing whitespace from the joined text, e.g. "  ok " becomes
        // "ok".
        return out.toString().trim();
    }

    public final ArrayList<RequestBody2> params = new ArrayList<RequestBody2>();
    public final ArrayList<RequestBody2> headers = new ArrayList<RequestBody2>();
    public final ArrayList<RequestBody2> files = new ArrayList<RequestBody2>();
    /**
     * Both optionals start as Optional.EMPTY. sslOptions supplies the socket factory in
     * openConnection, while sslConfig, when present, is an OutputStream that the response body is
     * copied into instead of responseBody.
     */
    public final Optional sslConfig = Optional.EMPTY;
    public final Optional sslOptions;
    public final HostProvider hostProvider;
    /**
     * Not final: a non-I/O failure in performRequest sets it to null, so readers must check for
     * null.
     */
    public ArrayList<RequestBody2> responseHeaders = new ArrayList<RequestBody2>();
    public final String url;
    public int responseCode;
    public String responseMessage;
    /**
     * Stays null unless a 200 response is read as text; a failure sets it back to null.
     */
    public String responseBody;
    /**
     * Both timeouts are in milliseconds and are applied in openConnection, so changing them
     * affects only connections opened afterwards.
     */
    public int connectTimeout = 30000;
    public int readTimeout = 35000;
    /**
     * Built from the construction time in milliseconds, e.g. mrgsclient-1234. It marks the part
     * edges in a multipart body and is repeated in that body's Content-Type header.
     */
    public final String boundary;

    public HttpRequestClient(final String url, final HostProvider hostProvider) {
        boundary = "mrgsclient-" + System.currentTimeMillis();
        this.url = url;
        sslOptions = sslConfig;
        this.hostProvider = hostProvider;
    }

    /**
     * The pair is stored in headers, so performRequest sends it as an HTTP request property, not
     * in the body.
     */
    public final void addParam(final String key, final String value) {
        final RequestBody2 parameter = new RequestBody2(key, value);
        this.headers.add(parameter);
    }

    /**
     * Dispatches on the enum ordinal, not the constant, so reordering MRGSRestClient.RequestMethod
     * changes which methods send multipart. An ordinal with no case does nothing and opens no
     * connection.
     */
    public final void sendRequest(final MRGSRestClient.RequestMethod method) throws IOException {
        // the second declared request method sends a multipart body, the first and third a plain one
        switch (method.ordinal()) {
            case 0:
            case 2: {
                final HttpURLConnection urlConnection = this.openConnection(new URL(this.url));
                // The constant's toString becomes the HTTP verb, so it must be a method name that
                // HttpURLConnection accepts.
                urlConnection.setRequestMethod(method.toString());
                performRequest(urlConnection, MRGSRestClient.POSTType.PLAIN);
                break;
            }
            case 1: {
                final HttpURLConnection urlConnection = this.openConnection(new URL(this.url));
                urlConnection.setRequestMethod(method.toString());
                performRequest(urlConnection, MRGSRestClient.POSTType.MULTIPART);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Writes only when params or files hold entries; with neither, no body and no Content-Type are
     * sent. For multipart, the Content-Type carries the boundary that writeMultipart uses, e.g.
     * "<type>;boundary=mrgsclient-1234".
     */
    public final void writeBody(final HttpURLConnection connection, final MRGSRestClient.POSTType type) {
        if (this.params.size() > 0 || this.files.size() > 0) {
            connection.setDoOutput(true);
            if (type == MRGSRestClient.POSTType.MULTIPART) {
                connection.addRequestProperty("Content-Type", type.toString() + ";boundary=" + boundary);
            } else {
                connection.addRequestProperty("Content-Type", type.toString());
            }
            DataOutputStream output = null;
            try {
                output = new DataOutputStream(connection.getOutputStream());
                // the second declared body type is url-encoded, the third multipart
                switch (type.ordinal()) {
                    case 1: {
                        writeParams(output);
                        break;
                    }
                    case 2: {
                        writeMultipart(output);
                        break;
                    }
                    // Any other ordinal opens the output stream but writes nothing into it.
                    default: {
                        break;
                    }
                }
            } catch (IOException e) {
                MRGSLog.error("Error adding POST body", e);
                // The error is rethrown unchecked, so performRequest's Throwable catch clears the
                // body and headers instead of passing the error to the HostProvider. The finally
                // block below still flushes and closes the stream.
                throw new RuntimeException(e);
            } finally {
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (IOException e) {
                        MRGSLog.error(e);
                    }
                }
            }
        }
    }

    /**
     * Writes name=value pairs joined by &, e.g. a=1&b=2, with no URL encoding, so values must
     * already be encoded. writeBytes keeps only the low byte of each char.
     */
    public final void writeParams(final DataOutputStream output) throws IOException {
        final Iterator<RequestBody2> nvpIter = this.params.iterator();
        // Writing the first pair before the loop avoids a leading &.
        if (nvpIter.hasNext()) {
            final RequestBody2 current = nvpIter.next();
            output.writeBytes((String) current.name);
            output.writeBytes("=");
            output.writeBytes((String) current.value);
            while (nvpIter.hasNext()) {
                final RequestBody2 nvp = nvpIter.next();
                output.writeBytes("&");
                output.writeBytes((String) nvp.name);
                output.writeBytes("=");
                output.writeBytes((String) nvp.value);
            }
        }
    }

    /**
     * Each param becomes a form-data part. Then each file entry, whose value is a file path, is
     * streamed as an octet-stream part carrying the file's own name. A closing boundary ending in
     * -- finishes the body.
     */
    public final void writeMultipart(final DataOutputStream output) throws IOException {
        for (final RequestBody2 nvp : this.params) {
            output.writeBytes("--" + boundary + "\r\n");
            output.writeBytes("Content-Disposition: form-data; name=\"" + (String) nvp.name + "\"" + "\r\n");
            output.writeBytes("\r\n");
            output.writeBytes((String) nvp.value + "\r\n");
        }
        for (final RequestBody2 kvp : this.files) {
            final String varName = (String) kvp.name;
            final File f = new File((String) kvp.value);
            // A missing file throws FileNotFoundException before any of this part is written, and
            // writeBody turns that into a RuntimeException.
            final BufferedInputStream input = new BufferedInputStream(new FileInputStream(f));
            try {
                output.writeBytes("--" + boundary + "\r\n");
                output.writeBytes("Content-Disposition: form-data; name=\"" + varName + "\"; filename=\"" + f.getName() + "\"" + "\r\n");
                output.writeBytes("Content-Type: application/octet-stream" + "\r\n");
                output.writeBytes("\r\n");
                final byte[] buff = new byte[1024];
                int rd = 0;
                // Copies 1024-byte chunks until read returns -1, and that last pass writes the
                // part's closing CRLF; e.g. a 2500-byte file goes out as 1024, 1024 and 452 bytes.
                while (rd >= 0) {
                    Arrays.fill(buff, (byte) 0);
                    rd = input.read(buff);
                    if (rd > 0) {
                        output.write(buff, 0, rd);
                    }
                    if (rd < 0) {
                        output.flush();
                        output.writeBytes("\r\n");
                        input.close();
                    }
                }
            } finally {
                input.close();
            }
        }
        output.writeBytes("--" + boundary + "--" + "\r\n");
    }

    public final HttpURLConnection openConnection(final URL url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirect handling copies the process-wide HttpURLConnection default as it stands when
        // the connection is opened.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        final String protocol = url.getProtocol();
        // The custom socket factory applies only to https URLs and only when sslOptions holds one;
        // otherwise the connection keeps its default.
        if ("https".equals(protocol) && this.sslOptions.isPresent()) {
            ((HttpsURLConnection) connection).setSSLSocketFactory((SSLSocketFactory) this.sslOptions.get());
        }
        return connection;
    }

    /**
     * Adds every stored header, writes the body, then reads the status. The body is read only for
     * status 200, so other statuses leave responseBody unchanged while response headers are still
     * collected.
     */
    public final void performRequest(final HttpURLConnection connection, final MRGSRestClient.POSTType type) {
        MRGSLog.vp("MRGSRestClient performRequest: " + connection.getURL());
        for (final RequestBody2 hdr : this.headers) {
            connection.addRequestProperty((String) hdr.name, (String) hdr.value);
        }
        InputStream instream = null;
        try {
            this.writeBody(connection, type);
            this.responseCode = connection.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP; throwing here routes
            // that case to the HostProvider branch.
            if (this.responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            this.responseMessage = connection.getResponseMessage();
            if (this.responseCode == 200) {
                // Records in the shared IntegrationChecker that at least one request got a 200
                // response.
                IntegrationChecker.getInstance().atLeastOneNetworkRequestCompleted = true;
                instream = connection.getInputStream();
            }
            if (instream != null) {
                // When sslConfig holds a stream, the raw body is copied into it in 1024-byte
                // chunks and responseBody is left unset. The stream is flushed but not closed
                // here.
                if (this.sslConfig.isPresent()) {
                    final OutputStream out = (OutputStream) this.sslConfig.get();
                    final byte[] buff = new byte[1024];
                    int rd;
                    do {
                        Arrays.fill(buff, (byte) 0);
                        rd = instream.read(buff);
                        if (rd > 0) {
                            out.write(buff, 0, rd);
                        }
                    } while (rd >= 0);
                    out.flush();
                } else {
                    this.responseBody = readStream(instream);
                }
            }
            // Keeps only the first value of each header and skips the null key that
            // HttpURLConnection uses for the status line. Entries are appended, so reusing the
            // object adds to the earlier headers.
            for (final Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    final RequestBody2 responseParam = new RequestBody2(header.getKey(), header.getValue().get(0));
                    this.responseHeaders.add(responseParam);
                }
            }
        } catch (IOException e) {
            // I/O errors are not rethrown: with no HostProvider they are dropped, and callers see
            // only the fields set before the failure.
            if (this.hostProvider != null) {
                this.hostProvider.handleHttpError(url, e);
            }
        } catch (Throwable e) {
            // Any other failure, including the RuntimeException from writeBody, sets responseBody
            // and responseHeaders to null.
            MRGSLog.error(e.getMessage(), e);
            this.responseBody = null;
            this.responseHeaders = null;
        } finally {
            // The stream is closed and the connection disconnected after every outcome; errors
            // from these steps are only logged.
            try {
                if (instream != null) {
                    instream.close();
                }
                connection.disconnect();
            } catch (Exception e) {
                MRGSLog.error(e.getMessage(), e);
            }
        }
    }
}
