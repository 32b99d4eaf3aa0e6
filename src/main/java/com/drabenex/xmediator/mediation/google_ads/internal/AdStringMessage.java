/*
 * Defers a log line about an ad string, prefixed with the holder's logTag. Kind 0 logs the request
 * URL, and every other kind logs a successful retrieval.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import kotlin.jvm.functions.Function0;
import kotlin.text.v;
import stringutils.StringUtils;

public final class AdStringMessage implements Function0 {
    public final int kind;
    public final AdStringsHolder adapter;
    public final String adString;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                // A fresh StringBuilder goes to StringUtils.buildString together with the tag, the
                // fixed text and adString, and that call returns the finished line.
                return StringUtils.buildString(this.adapter.logTag, " get adString with url ", sb, this.adString);
            default:
                // adString passes through v.E with 100 before it is appended after the tag.
                return this.adapter.logTag + " success retrieving adString " + v.E(100, this.adString);
        }
    }

    public AdStringMessage(AdStringsHolder adStringsHolder, String str, int i) {
        this.kind = i;
        this.adapter = adStringsHolder;
        this.adString = str;
    }
}
