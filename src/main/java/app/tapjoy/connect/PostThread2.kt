/*
 * Runs a form-encoded POST of mParams to the request's host and path on its own thread and
 * discards the reply.
 */
package app.tapjoy.connect

class PostThread2(
    val mRequestData: RequestData,
    val mParams: HashMap<String?, String>
) :
    Thread() {

    override fun run() {

        // run the post.
        val url = mRequestData.host + mRequestData.path

        HttpRequest.request(url, "", null, "application/x-www-form-urlencoded", HttpRequest.encodeParams(mParams))
    }
}
