/*
 * Runs on its own thread once started, sending params form-encoded to baseUrl plus path and
 * ignoring what request returns.
 */
package app.tapjoy.connect

import java.util.HashMap

class PostThread(
    val request: RequestData,
    val params: HashMap<String?, String?>
) : Thread() {

    override fun run() {
        super.run()
        val url = request.baseUrl + request.path
        HttpRequest.request(url, "", null, "application/x-www-form-urlencoded", HttpRequest.encodeParams(params))
    }
}
