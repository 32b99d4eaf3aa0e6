/*
 * Contract for sending the request carried by an interceptor chain and returning its response.
 */
package games.my.mrgs.internal.api;

import interceptor.InterceptorChain;

import java.io.IOException;

public interface HttpClient {
    HttpResponse execute(InterceptorChain chain) throws IOException;
}
