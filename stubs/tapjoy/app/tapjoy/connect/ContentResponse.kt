// Stand-in for the Tapjoy SDK's HTTP answer, as the held HttpRequest fills it.
package app.tapjoy.connect

class ContentResponse(
    val status: Int,
    var content: String?,
    val redirectUrl: String?,
    val date: Long,
    val expiration: Long,
    val headers: Map<String?, List<String>>?,
)
