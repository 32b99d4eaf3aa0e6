/*
 * Opens uris for an ad and fires one-off page requests. openUri offers the uri to each handler in
 * list order and stops at the first one that accepts it. If none accepts, it falls back by scheme.
 * A non-http(s) scheme goes through p_2.L with the result passed to n_2.b. A missing scheme is
 * logged as invalid and reports h_2.d. An http or https uri is resolved and launched by the shared
 * UriLauncher on its executor service. requestPage builds a GET UrlRequest that carries a
 * User-Agent header when one is available, then queues a FetchJob for it on
 * UrlRequest.SHARED_EXECUTOR.
 */
package app.web

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.widget.m3
import executors.BaseTaskExecutor
import executors.TaskExecutor
import io.bidmachine.UserAgentManager
import io.bidmachine.rendering.internal.u_2
import io.bidmachine.util.j_2
import io.bidmachine.util.n_2
import io.bidmachine.util.o_2
import io.bidmachine.util.p_2
import java.util.concurrent.ExecutorService
import launcher.UriLauncher
import urihandlers.HttpRouter
import urihandlers.UriHandler
import urihandlers.UriRouter

object UrlHandler {

    /**
     * The same launcher instance is used by uriRouter and by the fallback path in openUri.
     */
    val intentLauncher = UriLauncher(21)

    val uriRouter: UriRouter

    val httpRouter: HttpRouter

    // Handlers tried in order; the first one that accepts a uri opens it.
    val handlers: List<UriHandler>

    init {
        // A single m3 instance is shared by both routers, and handler order is uriRouter,
        // httpRouter, then a default UriRouter.
        val adapter = m3(14)
        uriRouter = UriRouter(adapter, intentLauncher)
        httpRouter = HttpRouter(adapter, ResponseHandler(11))
        handlers = listOf(uriRouter, httpRouter, UriRouter())
    }

    // Dispatch an action based on the given uri, currently support android custom scheme and a http/https link
    fun openUri(
        context: Context,
        uri: Uri,
        listener: io.bidmachine.util.f_2?
    ) {

        for (handler in handlers) {
            if (handler.canHandle(uri)) {
                handler.handle(context, uri, listener)
                return
            }
        }
        val launcher = intentLauncher
        if (uri.getScheme() != "http" && uri.getScheme() != "https") {
            if (uri.getScheme() != null) {
                n_2.b(p_2.L(context, uri.toString()), listener)
                return
            }
            u_2.g("IntentLauncher", "launch - Invalid uri: %s", true, uri)
            n_2.b(io.bidmachine.util.h_2.d, listener)
            return
        }

        // The background task captures only the application context, not the caller's context.
        val applicationContext = context.applicationContext
        (launcher.executorService as ExecutorService).execute {
            launcher.resolveAndLaunch(applicationContext, uri, listener)
        }
    }

    // Dispatch an action based on the given url
    fun openUrl(context: Context, url: String, listener: j_2?) {
        // p_2.R turns the string into a Uri, and openUri then does all the dispatching.
        openUri(context, p_2.R(url), listener)
    }

    fun requestPage(
        url: String?
    ) {
        // The url goes through o_2.c first, and a null or empty result makes the call a no-op.
        val urlString = o_2.c(url)
        if (urlString.isNullOrEmpty()) return
        val headers : HashMap<String,String> = HashMap<String, String>()
        val params : HashMap<String,String> = HashMap<String, String>()
        val render = io.bidmachine.rendering.a_2.b
        var userAgent: String? = null
        // The header is set only when a rendering context exists and it yields a non-empty user
        // agent.
        if (render != null) userAgent = UserAgentManager.getUserAgent(render.b as Context)
        if (!TextUtils.isEmpty(userAgent)) headers["User-Agent"] = userAgent!!

        // The callback and listener are both null, so FetchJob reads no body and reportError has
        // no listener to notify.
        val request = UrlRequest(urlString, headers, params, null, null)
        val executorService: TaskExecutor = UrlRequest.SHARED_EXECUTOR
        val executor1 = request.executor
        val currentFetchJob = request.fetchJob
        if (executor1 != null && currentFetchJob != null) {
            (executor1 as BaseTaskExecutor).cancel(currentFetchJob)
        }
        request.fetchJob = null
        // The request records its executor and its job before execution is attempted.
        request.executor = executorService
        val fetchJob: FetchJob = FetchJob(request)

        request.fetchJob = fetchJob

        try {
            executorService.execute(fetchJob)
        } catch (th: Throwable) {
            // If the executor rejects the job, the error goes through reportError like any fetch
            // failure.
            request.reportError(io.bidmachine.util.e_2(th))
        }

    }

}
