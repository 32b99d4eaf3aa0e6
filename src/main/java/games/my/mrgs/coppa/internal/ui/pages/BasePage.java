/*
 * Base for the HTML pages of the COPPA dialog. Each subclass names the placeholders its asset
 * template uses and handles the action URLs the page triggers, usually by asking a PageNavigator
 * to switch pages. The shared localize fills those placeholders from a Localization, and loadHtml
 * reads a template from the app's assets.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import android.content.Context;
import android.util.Log;

import games.my.mrgs.coppa.internal.data.Localization;

import java.io.InputStream;
import java.util.List;

import util.IoUtils;

public abstract class BasePage {
    public final String fileName;
    public final String pageUrl;
    public final Localization localization;

    public BasePage(String fileName, String pageUrl, Localization localization) {
        this.fileName = fileName;
        this.pageUrl = pageUrl;
        this.localization = localization;
    }

    public abstract List<WebPage.PlaceHolder> getPlaceholders();

    public abstract void handleUrl(PageNavigator navigator, String path);

    /**
     * Returns null unless a subclass overrides it; CheckEmailPage points to EmailPage and
     * EmailPage to BirthdayPage.
     */
    public Class getNextPage() {
        return null;
    }

    public String localize(Context context, String html) {
        // Only this page's own placeholders are substituted, so tokens that belong to other pages
        // stay in the HTML untouched. A placeholder absent from the HTML is skipped without
        // reading its string.
        for (WebPage.PlaceHolder holder : getPlaceholders()) {
            if (html.contains(holder.placeholder)) {
                String localizedString;
                switch (holder) {
                    case BIRTHDAY_TITLE:
                        localizedString = localization.birthdayTitle;
                        break;
                    case BIRTHDAY_BODY:
                        localizedString = localization.birthdayBody;
                        break;
                    case BIRTHDAY_BTN_POSITIVE:
                        localizedString = localization.birthdayBtnPositive;
                        break;
                    case BIRTHDAY_BTN_NEGATIVE:
                        localizedString = localization.birthdayBtnNegative;
                        break;
                    case CHECK_TITLE:
                        localizedString = localization.checkTitle;
                        break;
                    case CHECK_BODY:
                        localizedString = localization.checkBody;
                        break;
                    case CHECK_CHANGE_EMAIL:
                        localizedString = localization.checkChangeEmail;
                        break;
                    case CHECK_SEND_EMAIL_AGAIN:
                        localizedString = localization.checkSendEmailAgain;
                        break;
                    case CHECK_BTN:
                        localizedString = localization.checkBtn;
                        break;
                    case EMAIL_TITLE:
                        localizedString = localization.emailTitle;
                        break;
                    case EMAIL_BODY:
                        localizedString = localization.emailBody;
                        break;
                    case EMAIL_INPUT_HINT:
                        localizedString = localization.emailInputHint;
                        break;
                    case EMAIL_BTN_SUBMIT:
                        localizedString = localization.emailBtnSubmit;
                        break;
                    case EMAIL_BTN_BACK:
                        localizedString = localization.emailBtnBack;
                        break;
                    case RESTRICT_TITLE:
                        localizedString = localization.restrictTitle;
                        break;
                    case RESTRICT_BODY:
                        localizedString = localization.restrictBody;
                        break;
                    case RESTRICT_BTN_BACK:
                        localizedString = localization.restrictBtnBack;
                        break;
                    // Reached when a subclass lists a placeholder this switch does not map, so
                    // adding a PlaceHolder constant needs a matching case here.
                    default:
                        throw new IllegalStateException("Unknown placeholder: " + holder.placeholder);
                }
                // The separator is used as a regex; on Android it is "\n", so "Line one\nLine two"
                // becomes "Line one<br>Line two" and the break survives in HTML.
                localizedString = localizedString.replaceAll(System.lineSeparator(), "<br>");
                // replace swaps every occurrence, so a title used twice in the template is filled
                // in both places.
                html = html.replace(holder.placeholder, localizedString);
            }
        }
        return html;
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened or read, so callers must
     * handle a null template.
     */
    public final String loadHtml(Context context, String name) {
        try {
            InputStream inputStream = context.getAssets().open(name);
            return IoUtils.readString(inputStream);
        } catch (Exception e) {
            Log.e("MRGSCoppaDialog", "Could not open COPPA file: " + fileName, e);
            return null;
        }
    }
}
