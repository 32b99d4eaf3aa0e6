/*
 * Base for the HTML pages of the consent flow. Each page keeps a content path, a fallback path and
 * the localization strings, while subclasses say which placeholder tokens they use and how to
 * react to URLs. readAsset reads a file from the app's assets as a string, and applyLocalization
 * swaps each listed token in the HTML for its localized text. The PlaceHolder enum ties every
 * token string to one field of Localization through the switch.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import util.IoUtils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.coppa.internal.data.Localization;

import java.io.InputStream;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class WebPage {

    public final String contentPath;
    public final String fallbackPath;
    public final Localization localization;

    public WebPage(@NonNull String contentPath, @NonNull String fallbackPath,
                   @NonNull Localization localization) {
        this.contentPath = contentPath;
        this.fallbackPath = fallbackPath;
        this.localization = localization;
    }

    @NonNull
    public abstract List<PlaceHolder> getPlaceHolders();

    /**
     * Subclasses decide which URL strings they act on, as CheckPage does by matching action names.
     */
    public abstract void handleUrl(@NonNull PageNavigator navigator, @NonNull String url);

    @Nullable
    public Class<?> getNextPageClass() {
        // No next page unless a subclass overrides this.
        return null;
    }

    @Nullable
    public final String readAsset(@NonNull Context ctx, @NonNull String path) {
        try {
            AssetManager assetManager = ctx.getAssets();
            // Any failure, such as a missing asset, is logged and turns into a null result rather
            // than an exception, so callers must handle null.
            InputStream in = assetManager.open(path);
            return IoUtils.readString(in);
        } catch (Exception ex) {
            Log.e("MRGSCoppaDialog", "Could not open COPPA file: " + contentPath, ex);
        }
        return null;
    }

    @NonNull
    public String applyLocalization(@NonNull Context ctx, @NonNull String content) {
        // Only tokens the subclass lists are replaced. Unlisted tokens stay in the HTML, and
        // tokens absent from the content are skipped without reading their value.
        List<PlaceHolder> placeholders = getPlaceHolders();
        for (PlaceHolder placeHolder : placeholders) {
            String placeHolderValue = placeHolder.placeholder;
            if (content.contains(placeHolderValue)) {
                String value;
                switch (placeHolder) {
                    case BIRTHDAY_TITLE:
                        value = localization.birthdayTitle;
                        break;
                    case BIRTHDAY_BODY:
                        value = localization.birthdayBody;
                        break;
                    case BIRTHDAY_BTN_POSITIVE:
                        value = localization.birthdayBtnPositive;
                        break;
                    case BIRTHDAY_BTN_NEGATIVE:
                        value = localization.birthdayBtnNegative;
                        break;
                    case EMAIL_TITLE:
                        value = localization.emailTitle;
                        break;
                    case EMAIL_BODY:
                        value = localization.emailBody;
                        break;
                    case EMAIL_INPUT_HINT:
                        value = localization.emailInputHint;
                        break;
                    case EMAIL_BTN_SUBMIT:
                        value = localization.emailBtnSubmit;
                        break;
                    case EMAIL_BTN_BACK:
                        value = localization.emailBtnBack;
                        break;
                    case CHECK_TITLE:
                        value = localization.checkTitle;
                        break;
                    case CHECK_BODY:
                        value = localization.checkBody;
                        break;
                    case CHECK_CHANGE_EMAIL:
                        value = localization.checkChangeEmail;
                        break;
                    case CHECK_SEND_EMAIL_AGAIN:
                        value = localization.checkSendEmailAgain;
                        break;
                    case CHECK_BTN:
                        value = localization.checkBtn;
                        break;
                    case RESTRICT_TITLE:
                        value = localization.restrictTitle;
                        break;
                    case RESTRICT_BODY:
                        value = localization.restrictBody;
                        break;
                    case RESTRICT_BTN_BACK:
                        value = localization.restrictBtnBack;
                        break;
                    default:
                        // Every constant has a case above, so this is reached only if a constant
                        // is added to the enum without one.
                        throw new IllegalStateException("Unknown placeholder: " + placeHolderValue);
                }
                // Platform line separators in the localized text become HTML breaks. For example,
                // "Line one\nLine two" becomes "Line one<br>Line two" where the separator is \n.
                // The result then replaces every occurrence of the token literally, so the $ signs
                // need no escaping.
                String newContent = value.replaceAll(System.lineSeparator(), "<br>");
                content = content.replace(placeHolderValue, newContent);
            }
        }

        return content;
    }

    /**
     * Tokens are $-delimited strings searched for verbatim in the page HTML. Each constant maps to
     * one Localization field in applyLocalization.
     */
    public enum PlaceHolder {
        BIRTHDAY_TITLE("$COPPA_BIRTHDAY_TITLE$"),
        BIRTHDAY_BODY("$COPPA_BIRTHDAY_BODY$"),
        BIRTHDAY_BTN_POSITIVE("$COPPA_BIRTHDAY_BTN_POSITIVE$"),
        BIRTHDAY_BTN_NEGATIVE("$COPPA_BIRTHDAY_BTN_NEGATIVE$"),
        CHECK_TITLE("$COPPA_CHECK_TITLE$"),
        CHECK_BODY("$COPPA_CHECK_BODY$"),
        CHECK_CHANGE_EMAIL("$COPPA_CHECK_CHANGE_EMAIL$"),
        CHECK_SEND_EMAIL_AGAIN("$COPPA_CHECK_SEND_EMAIL_AGAIN$"),
        CHECK_BTN("$COPPA_CHECK_BTN$"),
        EMAIL_TITLE("$COPPA_EMAIL_TITLE$"),
        EMAIL_BODY("$COPPA_EMAIL_BODY$"),
        EMAIL_INPUT_HINT("$COPPA_EMAIL_INPUT_HINT$"),
        EMAIL_BTN_SUBMIT("$COPPA_EMAIL_BTN_SUBMIT$"),
        EMAIL_BTN_BACK("$COPPA_EMAIL_BTN_BACK$"),
        RESTRICT_TITLE("$COPPA_RESTRICT_TITLE$"),
        RESTRICT_BODY("$COPPA_RESTRICT_BODY$"),
        RESTRICT_BTN_BACK("$COPPA_RESTRICT_BTN_BACK$");

        /**
         * Exact text searched for and replaced in the HTML.
         */
        final String placeholder;

        PlaceHolder(@NonNull String placeholder) {
            this.placeholder = placeholder;
        }
    }
}
