/*
 * Collects unrelated stateless helpers. They build log strings by concatenation, compute and write
 * protobuf field sizes, and do small integer arithmetic. Instances also serve as three kinds of
 * callback, each of which casts or forwards its argument to one external call. The constructor
 * stores nothing, so every instance behaves the same way.
 */
package com.drabenex.xmediator.core.di;

import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.drabenex.xmediator.core.api.ServiceGetter;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleBannerMessageSupplier;
import com.explorestack.protobuf.CodedOutputStream;
import com.explorestack.protobuf.DescriptorProtos;
import com.explorestack.protobuf.GeneratedMessageV3;
import com.explorestack.protobuf.LazyStringList;
import com.explorestack.protobuf.MapEntry;
import com.explorestack.protobuf.Struct;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzdx;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.o9_2;
import com.ironsource.sdk.utils.Logger;
import com.mbridge.msdk.foundation.same.report.l_2;
import com.mbridge.msdk.foundation.tools.o0_2;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.setting.g;
import com.mbridge.msdk.setting.h_2;
import com.vungle.ads.internal.ui.AdActivity;

import io.bidmachine.media3.common.util.Log;
import io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.c0_2;

import r3.m_2;

/**
 * Implements three callback interfaces. Each callback method does nothing but forward its argument
 * to one external call, so this class holds no state for them.
 */
public final class MiscHelpers implements OnApplyWindowInsetsListener, m_2.a_2, com.google.common.base.c {

    /**
     * Both arguments are ignored and no fields are set.
     */
    public MiscHelpers(f2.b.a_2 source, float value) {}

    /**
     * Returns mod minus mul times (v + acc); for example v=2, acc=3, mul=4 and mod=30 give 30 - 20
     * = 10. Int arithmetic wraps on overflow.
     */
    public static int computeRemainder(int v, int acc, int mul, int mod) {
        return mod - mul * (v + acc);
    }

    /**
     * Multiplies value by factor, adds addend, then multiplies by scale; for example (2*3 + 1)*4 =
     * 28. Overflow wraps silently.
     */
    public static int scaleAdd(int value, int factor, int addend, int scale) {
        return (value * factor + addend) * scale;
    }

    /**
     * Writes the raw element at index i as field fieldNum. The return value does not come from
     * that write: it is acc plus the caller-supplied size, so the caller must pass the size that
     * matches the element.
     */
    public static int writeStringField(LazyStringList src, int i, CodedOutputStream out, int fieldNum, int size, int acc) throws IOException {
        // Any IOException from the stream propagates, and then acc is not updated.
        GeneratedMessageV3.writeString(out, fieldNum, src.getRaw(i));
        return acc + size;
    }

    /**
     * String.valueOf turns null into "null", so a null s yields 4 + extra.
     */
    public static int lengthPlus(String s, int extra) {
        return String.valueOf(s).length() + extra;
    }

    /**
     * Mutates the shared builder by setting the entry's value, builds the entry, and adds its
     * tagged message size to acc. The builder keeps that value afterwards.
     */
    public static int computeEntrySize(Map.Entry e, MapEntry.Builder b, int fieldNum, int acc) {
        return acc + CodedOutputStream.computeMessageSize(fieldNum, b.setValue(e.getValue()).build());
    }

    /**
     * Copies base into a new builder and merges other on top of it. buildPartial returns the
     * result without checking for uninitialized required fields.
     */
    public static Struct mergeStruct(Struct base, Struct other) {
        return Struct.newBuilder(base).mergeFrom(other).buildPartial();
    }

    /**
     * Reads the strong binder and wraps it before the parcel is recycled, because the parcel must
     * not be read after recycle.
     */
    public static IObjectWrapper readBinderWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static l_2 buildConfig(String unitId) {
        return new l_2.b(unitId).a();
    }

    public static g resolveSettings(h_2 mbSettingManager) {
        return mbSettingManager.d(com.mbridge.msdk.foundation.controller.c.m().b());
    }

    /**
     * Indexes the message types declared in the descriptor.proto file descriptor; an index outside
     * the list throws IndexOutOfBoundsException from List.get.
     */
    public static Object getMessageType(int index) {
        return DescriptorProtos.getDescriptor().getMessageTypes().get(index);
    }

    /**
     * Appends prefix, then suffix, to the caller's builder before running block, and returns
     * block's own result rather than the text.
     */
    public static Object appendAndInvoke(StringBuilder sb, String prefix, String suffix, Function0 block) {
        sb.append(prefix);
        sb.append(suffix);
        return block.invoke();
    }

    /**
     * StringBuilder.append(Object) writes "null" when ids is null.
     */
    public static String concatIds(String prefix, MBridgeIds ids) {
        return new StringBuilder(prefix).append(ids).toString();
    }

    public static String concatBoolean(String prefix, boolean value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Returns the whole builder contents, including any text that was already in it, followed by
     * the map's toString and the terminator.
     */
    public static String appendMapToString(StringBuilder sb, Map map, char terminator) {
        sb.append(map);
        sb.append(terminator);
        return sb.toString();
    }

    /**
     * Hands t to an external handler first, then returns a fresh builder seeded with
     * collapsedSourceString.
     */
    public static StringBuilder logAndCreateBuilder(Throwable t, String collapsedSourceString) {
        o9_2.d().a(t);
        return new StringBuilder(collapsedSourceString);
    }

    /**
     * Returns an iterator over exactly one service instance. The list comes from Arrays.asList, so
     * the iterator's remove is unsupported.
     */
    public static Iterator loadServices() {
        try {
            return Arrays.asList(new c0_2[]{new pa.b()}).iterator();
        } catch (Throwable err) {
            // Any failure while creating the instance is rethrown as ServiceConfigurationError,
            // the error type ServiceLoader callers expect, with the original as cause.
            throw new ServiceConfigurationError(err.getMessage(), err);
        }
    }

    /**
     * Wraps a ServiceGetter for the given variant and returns the result of passing it to an
     * external factory.
     */
    public static v9.g createLazy(int variant) {
        return kotlin.b.b(new ServiceGetter(variant));
    }

    public static void doNothing() {}

    /**
     * style is a Typeface style constant such as Typeface.BOLD; start and end index into builder,
     * and flags controls how the span grows when text is inserted at its edges.
     */
    public static void addSpan(int style, SpannableStringBuilder builder, int start, int end, int flags) {
        builder.setSpan(new StyleSpan(style), start, end, flags);
    }

    /**
     * Passes a supplier rather than text, so the message for messageId is produced by
     * GoogleBannerMessageSupplier and not here.
     */
    public static void logDebug(int messageId, XMediatorLogger logger, String category) {
        logger.debug_brL6HTI(category, new GoogleBannerMessageSupplier(messageId));
    }

    /**
     * Concatenates code with the decimal value of packedMessageFlag (for example "E" and 12 give
     * "E12") and passes that as the second argument, after message.
     */
    public static void reportError(String code, int packedMessageFlag, String message) {
        zzdx.zzf(message, new StringBuilder(code).append(packedMessageFlag).toString());
    }

    public static void logVerbose(String prefix, String message, IronLog log) {
        log.verbose(new StringBuilder(prefix).append(message).toString());
    }

    public static void logWarning(String prefix, String message, String tag) {
        Log.w(tag, new StringBuilder(prefix).append(message).toString());
    }

    /**
     * The logged text is prefix, then suffix, then message, joined with no separator.
     */
    public static void logInfo(String prefix, String suffix, String message, String tag) {
        Logger.i(tag, new StringBuilder(prefix).append(suffix).append(message).toString());
    }

    public static void addPair(String first, String second, ArrayList target) {
        target.add(new Pair(first, second));
    }

    /**
     * Logs the entire builder, including anything it held before this call, not just the appended
     * parts.
     */
    public static void appendAndLogVerbose(StringBuilder sb, String prefix, String suffix, IronLog log) {
        sb.append(prefix);
        sb.append(suffix);
        log.verbose(sb.toString());
    }

    /**
     * getMessage may return null, in which case "null" is appended and logged.
     */
    public static void appendErrorMessage(Throwable t, StringBuilder sb, String tag) {
        sb.append(t.getMessage());
        o0_2.a(tag, sb.toString());
    }

    @Override
    public Object apply(Object object) {
        // Throws ClassCastException if the object is not a DefaultTrackSelector.SelectionOverride.
        return ((DefaultTrackSelector.SelectionOverride) object).toBundle();
    }

    @Override
    public void invoke(Object object) {
        ((f2.b) object).U();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Delegates unchanged and returns whatever insets AdActivity.a produces.
        return AdActivity.a(view, windowInsets);
    }
}
