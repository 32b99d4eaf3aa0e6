/*
 * Shows a price as styled text. Attributes store the amount, the currency, display and notation
 * names, the precision, and a color, size and weight for the currency, integer, fraction and
 * compact parts. render parses the amount as a BigDecimal and gets typed segments from
 * NumberFormatter. It then spans each segment with only the styles that were set, using
 * Integer.MIN_VALUE to mean "unset". An empty price or currency, or any thrown error, clears the
 * text.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.widget.price;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.bytedance.adsdk.ugeno.format.NumberFormatter;
import com.bytedance.adsdk.ugeno.format.PriceSegment;
import com.bytedance.adsdk.ugeno.util.ColorParser;
import com.bytedance.adsdk.ugeno.util.IntParser;
import com.bytedance.adsdk.ugeno.widget.text.TextComponent;
import com.bytedance.adsdk.ugeno.widget.text.TextWidget;
import com.bytedance.sdk.openadsdk.log.ExceptionReporter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class PriceText extends TextComponent {

    private String price;
    private String currency;
    /**
     * Names stay unparsed until render, where parseCurrencyDisplay and parseNotation turn them
     * into the codes NumberFormatter takes.
     */
    private String currencyDisplay = "symbol";
    private String notation = "standard";
    /**
     * Default digit count after the decimal point; a "precision" attribute that cannot be parsed
     * also yields 2.
     */
    private int precision = 2;

    /**
     * Integer.MIN_VALUE means the style was never set, and the apply methods skip it.
     */
    private int currencyTextColor = Integer.MIN_VALUE;
    private int currencyTextSize = Integer.MIN_VALUE;
    private int currencyFontWeight = Integer.MIN_VALUE;
    private int intTextColor = Integer.MIN_VALUE;
    private int intTextSize = Integer.MIN_VALUE;
    private int intFontWeight = Integer.MIN_VALUE;
    private int fractionTextColor = Integer.MIN_VALUE;
    private int fractionTextSize = Integer.MIN_VALUE;
    private int fractionFontWeight = Integer.MIN_VALUE;
    private int compactTextColor = Integer.MIN_VALUE;
    private int compactTextSize = Integer.MIN_VALUE;
    private int compactFontWeight = Integer.MIN_VALUE;

    public PriceText(Context context) {
        super(context);
    }

    @Override
    public void render() {
        super.render();
        try {
            if (TextUtils.isEmpty(price) || TextUtils.isEmpty(currency)) {
                ((TextWidget) view).setText("");
                return;
            }
            // A value that is not a number, such as "12a", makes the BigDecimal constructor throw,
            // and the catch below then clears the text.
            BigDecimal value = new BigDecimal(price);
            List<PriceSegment> segments = NumberFormatter.format(
                    value,
                    currency,
                    Locale.getDefault(),
                    parseCurrencyDisplay(currencyDisplay),
                    parseNotation(notation),
                    precision);
            if (segments == null || segments.isEmpty()) {
                // A null or empty segment list leaves whatever text super.render() set.
                return;
            }
            CharSequence sequence = buildText(segments);
            ((TextWidget) view).setText(sequence);
        } catch (Throwable ex) {
            ExceptionReporter.report(ex, "", "", "", 110);
            ((TextWidget) view).setText("");
        }
    }

    /**
     * "compact" maps to 2; "standard" and any unknown name map to 1.
     */
    private int parseNotation(String notation) {
        switch (notation) {
            case "compact":
                return 2;
            case "standard":
                return 1;
        }
        return 1;
    }

    /**
     * Unknown names fall back to 2, the same code as "symbol".
     */
    private int parseCurrencyDisplay(String display) {
        switch (display) {
            case "symbol":
                return 2;
            case "code":
                return 1;
            case "narrowSymbol":
                return 3;
            case "name":
                return 4;
        }
        return 2;
    }


    /**
     * Segments are appended in order, and only the four named types get styles; other types are
     * appended plain. For example, currency "$" then integer "12" spans 0 to 1 with the currency
     * styles and 1 to 3 with the integer styles.
     */
    private CharSequence buildText(List<PriceSegment> segments) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (PriceSegment segment : segments) {
            int start = ssb.length();
            ssb.append(segment.text());
            int end = ssb.length();
            switch (segment.type()) {
                case "currency":
                    applyTextColor(currencyTextColor, ssb, start, end);
                    applyTextSize(currencyTextSize, ssb, start, end);
                    applyFontWeight(currencyFontWeight, ssb, start, end);
                    break;
                case "integer":
                    applyTextColor(intTextColor, ssb, start, end);
                    applyTextSize(intTextSize, ssb, start, end);
                    applyFontWeight(intFontWeight, ssb, start, end);
                    break;
                case "fraction":
                    applyTextColor(fractionTextColor, ssb, start, end);
                    applyTextSize(fractionTextSize, ssb, start, end);
                    applyFontWeight(fractionFontWeight, ssb, start, end);
                    break;
                case "compact":
                    applyTextColor(compactTextColor, ssb, start, end);
                    applyTextSize(compactTextSize, ssb, start, end);
                    applyFontWeight(compactFontWeight, ssb, start, end);
                    break;
            }
        }
        return ssb;
    }

    private void applyTextColor(int color, SpannableStringBuilder ssb, int start, int end) {
        if (color != Integer.MIN_VALUE) {
            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(color);
            // Exclusive bounds keep the span from spreading onto text appended by later segments.
            ssb.setSpan(textColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void applyTextSize(int textSize, SpannableStringBuilder ssb, int start, int end) {
        if (textSize != Integer.MIN_VALUE) {
            // The second argument true makes the size read as dp.
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(textSize, true);
            ssb.setSpan(textSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void applyFontWeight(int weight, SpannableStringBuilder ssb, int start, int end) {
        if (weight != Integer.MIN_VALUE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Uses the weight-taking Typeface.create and TypefaceSpan(Typeface), both API 28
                // and up; italic is passed when the inherited fontStyle is 2.
                Typeface typeface = Typeface.create(Typeface.DEFAULT, weight, fontStyle == 2);
                ssb.setSpan(new TypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Older platforms can only show weights of 500 and above as bold
                if (weight >= 500) {
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public void setTextValue(String value) {
        super.setTextValue(value);
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        // Keys not listed fall through after super.setAttribute has already seen them.
        switch (key) {
            case "price":
                this.price = value;
                break;
            case "currency":
                this.currency = value;
                break;
            case "currencyDisplay":
                this.currencyDisplay = value;
                break;
            case "notation":
                this.notation = value;
                break;
            case "precision":
                this.precision = IntParser.parse(value, 2);
                break;

            case "currencyTextColor":
                this.currencyTextColor = ColorParser.parse(value);
                break;
            case "currencyTextSize":
                // A size that cannot be parsed leaves the part unsized.
                this.currencyTextSize = IntParser.parse(value, Integer.MIN_VALUE);
                break;
            case "currencyFontWeight":
                // Setting a weight always yields a usable value: unparsable input becomes -1, and
                // -1, 0 or anything over 1000 becomes 400, so "1200" gives 400 while "700" stays
                // 700.
                this.currencyFontWeight = IntParser.parse(value, -1);
                if (this.currencyFontWeight <= 0 || this.currencyFontWeight > 1000) {
                    this.currencyFontWeight = 400;
                }
                break;

            case "intTextColor":
                this.intTextColor = ColorParser.parse(value);
                break;
            case "intTextSize":
                this.intTextSize = IntParser.parse(value, Integer.MIN_VALUE);
                break;
            case "intFontWeight":
                this.intFontWeight = IntParser.parse(value, -1);
                if (this.intFontWeight <= 0 || this.intFontWeight > 1000) {
                    this.intFontWeight = 400;
                }
                break;

            // The frc keys fill the fraction fields, and the cpt keys below fill the compact
            // fields.
            case "frcTextColor":
                this.fractionTextColor = ColorParser.parse(value);
                break;
            case "frcTextSize":
                this.fractionTextSize = IntParser.parse(value, Integer.MIN_VALUE);
                break;
            case "frcFontWeight":
                this.fractionFontWeight = IntParser.parse(value, -1);
                if (this.fractionFontWeight <= 0 || this.fractionFontWeight > 1000) {
                    this.fractionFontWeight = 400;
                }
                break;

            case "cptTextColor":
                this.compactTextColor = ColorParser.parse(value);
                break;
            case "cptTextSize":
                this.compactTextSize = IntParser.parse(value, Integer.MIN_VALUE);
                break;
            case "cptFontWeight":
                this.compactFontWeight = IntParser.parse(value, -1);
                if (this.compactFontWeight <= 0 || this.compactFontWeight > 1000) {
                    this.compactFontWeight = 400;
                }
                break;
        }
    }
}
