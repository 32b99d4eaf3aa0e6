/*
 * A per-socket TLS helper that checks socket match and support, sets TLS extensions from a
 * hostname and protocols, and reads back the selected protocol.
 */
package net.ralmero;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {


    boolean matchesSocket(SSLSocket sslSocket);


    void configureTlsExtensions(SSLSocket sslSocket, String hostname, List protocols);


    String getSelectedProtocol(SSLSocket sslSocket);


    boolean isSupported();
}
