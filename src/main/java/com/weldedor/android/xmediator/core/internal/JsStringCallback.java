/*
 * Converts the string result of a JavaScript evaluation into a plain Java string, or null, and
 * resumes the stored continuation with it.
 */
package com.weldedor.android.xmediator.core.internal;

import android.webkit.ValueCallback;

import kotlin.Result;
import kotlin.text.StringsKt;

import org.json.JSONArray;

public final class JsStringCallback implements ValueCallback {
    public final FullscreenCreativeDetector jsBridge;
    public final kotlinx.coroutines.k_2 continuation;

    public JsStringCallback(
            FullscreenCreativeDetector jsBridge, kotlinx.coroutines.k_2 continuation) {
        this.jsBridge = jsBridge;
        this.continuation = continuation;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String str = (String) value;
        this.jsBridge.getClass();
        String result = null;
        // A missing result, an empty one and the literal "null" all count as no value and resume
        // with null.
        if (str != null && str.length() != 0 && !str.equals("null")) {
            try {
                // Wrap in an array so the JSON parser unescapes the returned JS string
                String string = new JSONArray("[" + str + "]").getString(0);
                // Example: a reply of "abc" with its quotes parses to abc, while a reply of two
                // quotes parses to empty and leaves result null.
                if (string.length() > 0) {
                    result = string;
                }
            } catch (Exception e) {
                String strValue = StringsKt.k0(str, '"');
                if (strValue.length() > 0 && !strValue.equals("null")) {
                    result = strValue;
                }
            }
        }
        qj.i_2 companion = Result.a;
        this.continuation.resumeWith(result);
    }
}
