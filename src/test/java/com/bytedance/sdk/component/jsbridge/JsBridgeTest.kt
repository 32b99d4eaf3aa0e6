package com.bytedance.sdk.component.jsbridge

import android.webkit.WebView
import com.bytedance.sdk.component.ufm.task.PrioritizedTask
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    private val webView = WebView(RuntimeEnvironment.getApplication())

    private fun call(func: String, id: String, params: String = "{}"): JSONObject? {
        val core = shadowOf(webView).getJavascriptInterface("JSBridge") as DefaultBridgeCore
        core.invokeMethod("""{"func":"$func","params":$params,"__callback_id":"$id"}""")
        ShadowLooper.idleMainLooper()
        val script = shadowOf(webView).lastEvaluatedJavascript ?: return null
        val message = JSONObject(script.substringAfter("_handleMessageFromApp(").removeSuffix(")"))
        return if (message.getString("__callback_id") == id) message.getJSONObject("__params") else null
    }

    @Test
    fun callsAreAnsweredByTheirHandlersOrRefused() {
        var pending: AsyncHandler<JSONObject, JSONObject>? = null
        val bridge = JsBridge.builder(webView).setResponseConfig(JSONObject().put("__version", 2)).build()
            .register("sum", object : SyncHandler<JSONObject, JSONObject>() {
                override fun invoke(name: String, args: JSONObject, task: PrioritizedTask): JSONObject =
                    JSONObject().put("sum", args.getInt("a") + args.getInt("b"))
            })
            .register("later") {
                object : AsyncHandler<JSONObject, JSONObject>() {
                    override fun handle(args: JSONObject, task: PrioritizedTask) {
                        pending = this
                    }
                }
            }

        val sum = call("sum", "1", """{"a":2,"b":3}""")!!
        assertEquals(5, sum.getJSONObject("data").getInt("sum"))
        assertEquals(2, sum.getInt("__version"))
        assertEquals(0, call("missing", "2")!!.getInt("code"))
        assertEquals(0, call("sum", "3", """{"a":2}""")!!.getInt("code"))

        assertNull(call("later", "4"))
        pending!!.resolve(JSONObject().put("done", true))
        ShadowLooper.idleMainLooper()
        val answer = JSONObject(shadowOf(webView).lastEvaluatedJavascript.substringAfter("_handleMessageFromApp(").removeSuffix(")"))
        assertEquals("4", answer.getString("__callback_id"))
        assertEquals(true, answer.getJSONObject("__params").getJSONObject("data").getBoolean("done"))

        bridge.release()
        assertNull(shadowOf(webView).getJavascriptInterface("JSBridge"))
    }
}
