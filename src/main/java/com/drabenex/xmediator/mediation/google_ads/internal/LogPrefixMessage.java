/*
 * Wraps another Function0 message supplier and prefixes its text with identifying details from a
 * LoggerInfo. The prefix is the adapter name in parentheses, then the placement ID, then the
 * network name tagged as iid. Each part is added only when its field is non-null, and the wrapped
 * supplier runs last, when invoke() runs. This keeps both the prefix and the inner message unbuilt
 * until a caller asks for the text.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import kotlin.jvm.functions.Function0;
import textutils.StringOutline;

public final class LogPrefixMessage implements Function0 {
    public final int kind;
    public final LoggerInfo info;
    public final Function0 messageSupplier;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // All four branches run identical steps, so kind has no effect on the output.
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                LoggerInfo loggerInfo = this.info;
                // Both names are read from the shared LoggerInfo when invoke() runs, so they
                // reflect any change made after construction.
                String str = loggerInfo.adapterName;
                String str2 = loggerInfo.networkName;
                // A null adapter name leaves no empty parentheses behind. With adapterName "A",
                // placementId "P", a null network name and the message "Load", the result is "(A)
                // P Load".
                if (str != null) {
                    sb.append("(");
                    sb.append(loggerInfo.adapterName);
                    sb.append(") ");
                }
                String str3 = loggerInfo.placementId;
                // Each present part ends with a space, so the parts and the final message stay
                // separated without any leading space.
                if (str3 != null) {
                    sb.append(str3);
                    sb.append(" ");
                }
                if (str2 != null) {
                    // The network name is the value labelled iid. It is appended between the
                    // placement ID and the message, and only when it is non-null.
                    StringOutline.appendParts("(iid:", str2, sb, ") ");
                }
                // The wrapped supplier runs only now, after the prefix is built. Its result is
                // cast to String, so a supplier returning another type throws ClassCastException.
                // A null result appends the literal "null".
                sb.append((String) this.messageSupplier.invoke());
                String sb2 = sb.toString();
                return sb2;
            // Kind 1 repeats the kind-0 steps exactly, reading the same three LoggerInfo fields in
            // the same order.
            case 1:
                StringBuilder sb3 = new StringBuilder();
                LoggerInfo loggerInfo2 = this.info;
                String str4 = loggerInfo2.adapterName;
                String str5 = loggerInfo2.networkName;
                if (str4 != null) {
                    sb3.append("(");
                    sb3.append(loggerInfo2.adapterName);
                    sb3.append(") ");
                }
                String str6 = loggerInfo2.placementId;
                if (str6 != null) {
                    sb3.append(str6);
                    sb3.append(" ");
                }
                if (str5 != null) {
                    StringOutline.appendParts("(iid:", str5, sb3, ") ");
                }
                sb3.append((String) this.messageSupplier.invoke());
                String sb4 = sb3.toString();
                return sb4;
            // Kind 2 is identical to kind 0 as well.
            case 2:
                StringBuilder sb5 = new StringBuilder();
                LoggerInfo loggerInfo3 = this.info;
                String str7 = loggerInfo3.adapterName;
                String str8 = loggerInfo3.networkName;
                if (str7 != null) {
                    sb5.append("(");
                    sb5.append(loggerInfo3.adapterName);
                    sb5.append(") ");
                }
                String str9 = loggerInfo3.placementId;
                if (str9 != null) {
                    sb5.append(str9);
                    sb5.append(" ");
                }
                if (str8 != null) {
                    StringOutline.appendParts("(iid:", str8, sb5, ") ");
                }
                sb5.append((String) this.messageSupplier.invoke());
                String sb6 = sb5.toString();
                return sb6;
            // Any other kind, negative ones included, also builds the same prefixed line.
            default:
                StringBuilder sb7 = new StringBuilder();
                LoggerInfo loggerInfo4 = this.info;
                String str10 = loggerInfo4.adapterName;
                String str11 = loggerInfo4.networkName;
                if (str10 != null) {
                    sb7.append("(");
                    sb7.append(loggerInfo4.adapterName);
                    sb7.append(") ");
                }
                String str12 = loggerInfo4.placementId;
                if (str12 != null) {
                    sb7.append(str12);
                    sb7.append(" ");
                }
                if (str11 != null) {
                    StringOutline.appendParts("(iid:", str11, sb7, ") ");
                }
                sb7.append((String) this.messageSupplier.invoke());
                String sb8 = sb7.toString();
                return sb8;
        }
    }

    /**
     * The supplier is stored and not invoked here, so no message text is built when the object is
     * created.
     */
    public LogPrefixMessage(LoggerInfo loggerInfo, Function0 function0, int i) {
        this.kind = i;
        this.info = loggerInfo;
        this.messageSupplier = function0;
    }
}
