package games.my.mrgs.privacy.testing

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.URLStreamHandlerFactory
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The MRGS backend as the privacy tests need it: every https request to a host other than loopback
 * is answered here, by the first route whose path part the URL contains, and recorded. A request no
 * route answers fails as an unknown host would, which is how the SDK sees a device with no
 * network. Loopback requests (the servers other parts start) go to the JVM's own https handler.
 */
object FakeMrgsServer {

    class Recorded(val url: String, val method: String, val body: String)

    class Answer(val code: Int, val body: String)

    val requests = CopyOnWriteArrayList<Recorded>()
    private val routes = ConcurrentHashMap<String, (Recorded) -> Answer>()

    @Volatile
    private var installed = false

    /** Made before the factory is set, so it carries the JVM's own https handler. */
    private var platformHttps: URL? = null

    private val loopback = setOf("localhost", "127.0.0.1", "[::1]", "::1")

    /**
     * Robolectric loads the tests once per sandbox, while the factory is the JVM's: the factory a
     * first sandbox set asks the route of whichever sandbox installed last, through a system
     * property holding a plain java.util.function.Function (url, method, body -> code, body).
     */
    private const val ROUTE_KEY = "games.my.mrgs.privacy.testing.FakeMrgsServer.route"
    private const val INSTALLED_KEY = "games.my.mrgs.privacy.testing.FakeMrgsServer.installed"

    @Synchronized
    fun install() {
        if (installed) return
        System.getProperties()[ROUTE_KEY] = java.util.function.Function<Array<String>, Array<Any>?> { call ->
            val recorded = Recorded(call[0], call[1], call[2])
            requests.add(recorded)
            route(recorded)?.let { arrayOf(it.code, it.body) }
        }
        if (System.getProperties()[INSTALLED_KEY] == null) {
            platformHttps = URL("https://localhost/")
            try {
                URL.setURLStreamHandlerFactory(Factory())
            } catch (e: Error) {
                // Someone else's factory is in place; https then goes where it sends it.
                throw IllegalStateException("another URL stream handler factory is installed", e)
            }
            System.getProperties()[INSTALLED_KEY] = "true"
        }
        installed = true
    }

    @Suppress("UNCHECKED_CAST")
    private fun globalRoute(url: String, method: String, body: String): Answer? {
        val route = System.getProperties()[ROUTE_KEY] as java.util.function.Function<Array<String>, Array<Any>?>?
        val answer = route?.apply(arrayOf(url, method, body)) ?: return null
        return Answer(answer[0] as Int, answer[1] as String)
    }

    fun reset() {
        requests.clear()
        routes.clear()
    }

    fun answer(pathPart: String, code: Int = 200, body: (Recorded) -> String) {
        routes[pathPart] = { Answer(code, body(it)) }
    }

    fun answer(pathPart: String, body: String) = answer(pathPart, 200) { body }

    fun requestsTo(pathPart: String): List<Recorded> = requests.filter { it.url.contains(pathPart) }

    private fun route(recorded: Recorded): Answer? =
        routes.entries.firstOrNull { recorded.url.contains(it.key) }?.value?.invoke(recorded)

    private class Factory : URLStreamHandlerFactory {
        override fun createURLStreamHandler(protocol: String): URLStreamHandler? =
            if (protocol == "https") Handler() else null
    }

    private class Handler : URLStreamHandler() {
        override fun openConnection(url: URL): URLConnection =
            if (url.host in loopback) {
                // A URL made in the context of one of the same protocol takes that one's handler.
                URL(platformHttps, url.toString()).openConnection()
            } else {
                Connection(url)
            }

        override fun openConnection(url: URL, proxy: java.net.Proxy): URLConnection =
            if (url.host in loopback) URL(platformHttps, url.toString()).openConnection(proxy) else Connection(url)
    }

    private class Connection(url: URL) : HttpURLConnection(url) {
        private val sent = ByteArrayOutputStream()
        private var answer: Answer? = null

        override fun connect() {
            connected = true
        }

        override fun disconnect() {}

        override fun usingProxy(): Boolean = false

        override fun getOutputStream(): OutputStream {
            connected = true
            return sent
        }

        private fun answer(): Answer {
            answer?.let { return it }
            val routed = globalRoute(url.toString(), requestMethod, sent.toString(Charsets.UTF_8.name()))
                ?: throw UnknownHostException(url.host)
            answer = routed
            responseCode = routed.code
            return routed
        }

        override fun getResponseCode(): Int = answer().code

        override fun getResponseMessage(): String = if (answer().code < 400) "OK" else "Error"

        override fun getInputStream(): InputStream {
            val a = answer()
            if (a.code >= 400) throw java.io.IOException("HTTP ${a.code}")
            return ByteArrayInputStream(a.body.toByteArray())
        }

        override fun getErrorStream(): InputStream? {
            val a = answer ?: return null
            return if (a.code >= 400) ByteArrayInputStream(a.body.toByteArray()) else null
        }

        override fun getContentLength(): Int = answer().body.toByteArray().size

        override fun getContentType(): String = "application/json"

        override fun getHeaderField(name: String?): String? = when (name?.lowercase()) {
            "content-type" -> "application/json"
            "content-length" -> answer().body.toByteArray().size.toString()
            else -> null
        }

        override fun getHeaderFields(): Map<String, List<String>> = mapOf(
            "Content-Type" to listOf("application/json"),
        )
    }
}
