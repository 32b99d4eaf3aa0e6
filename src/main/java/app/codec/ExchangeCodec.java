/*
 * Contract for a codec that carries one HTTP exchange over an okhttp3 RealConnection. It writes
 * request headers and a request body sink, and can flush and finish the request. It reads response
 * headers, the reported content length and a response body source, and it can cancel the exchange.
 */
package app.codec;

import java.net.ProtocolException;

import app.stream.BodySink;
import app.stream.BodySource;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

public interface ExchangeCodec {

    void cancel();

    BodySink createRequestBody(Request request, long contentLength) throws ProtocolException;

    void flushRequest();

    RealConnection getConnection();

    void finishRequest();

    long reportedContentLength(Response response);

    okhttp3.e0_2 readResponseHeaders(boolean expectContinue);

    BodySource openResponseBody(Response response);

    void writeRequestHeaders(Request request);
}
