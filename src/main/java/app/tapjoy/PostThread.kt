/*
 * Sends form-encoded POST parameters on its own thread to one of two paths built from the
 * accessor's base URL. The mode given at construction picks the path, and the request runs when
 * the thread is started.
 */
package app.tapjoy

import app.tapjoy.connect.HttpRequest
import java.util.HashMap

class PostThread(taskRequest: AdCacheAccessor, requestParams: HashMap<String?, String?>, eventType: Int) : Thread() {
    val request: AdCacheAccessor;
    val params: HashMap<String?, String?>
    val mode: Int;
    init {
        request = taskRequest;
        params = requestParams;
        mode = eventType;
    }

    override fun run() {
        // Mode 0 posts to the primary path; any other mode posts to the secondary path.
        when (mode) {
            0 -> {
                // The thread was made with no Runnable target, so this call adds no work before
                // the request.
                super.run();
                // The parameters become the form-encoded body; the result of the request is not
                // used here.
                HttpRequest.request(
                    request.baseUrl + request.primaryPath,
                    "",
                    null,
                    "application/x-www-form-urlencoded",
                    HttpRequest.encodeParams(params)
                )
            }
            else -> {
                HttpRequest.request(
                    request.baseUrl + request.secondaryPath,
                    "",
                    null,
                    "application/x-www-form-urlencoded",
                    HttpRequest.encodeParams(params)
                )
            }
        }

    }
}
