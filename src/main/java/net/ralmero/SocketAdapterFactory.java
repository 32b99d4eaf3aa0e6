/*
 * Decides whether it handles a given SSL socket and creates a SocketAdapter for one.
 */
package net.ralmero;

import javax.net.ssl.SSLSocket;

public interface SocketAdapterFactory {

    boolean matchesSocket(SSLSocket sslSocket);

    SocketAdapter create(SSLSocket socket);

}
