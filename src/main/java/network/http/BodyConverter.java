/*
 * Contract for turning request bytes into the bytes sent and, given the connection, turning
 * received bytes back.
 */
package network.http;

import java.io.IOException;
import java.net.URLConnection;

public abstract class BodyConverter {

    public abstract byte[] encodeBody(byte[] requestData) throws IOException;

    public abstract byte[] decodeBody(URLConnection urlConnection, byte[] responseData) throws IOException;
}
