/*
 * Handles the restrict page shown to under-age users in restrict mode; any action from it returns
 * to the birthday page.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import android.util.Patterns;

import games.my.mrgs.coppa.internal.data.Localization;

import java.util.Arrays;
import java.util.List;


public final class RestrictPage extends BasePage {

    public RestrictPage(String fileName, String pageUrl, Localization localization) {
        super(fileName, pageUrl, localization);
    }

    @Override
    public final List<WebPage.PlaceHolder> getPlaceholders() {
        return Arrays.asList(WebPage.PlaceHolder.RESTRICT_TITLE,
                WebPage.PlaceHolder.RESTRICT_BODY,
                WebPage.PlaceHolder.RESTRICT_BTN_BACK);
    }

    @Override
    public final void handleUrl(PageNavigator navigator, String path) {
        // Unlike the other pages, an empty path is not filtered out, so it also leads back to the
        // birthday page.
        if (Patterns.WEB_URL.matcher(path).matches()) {
            return;
        }
        BasePage birthdayPage = navigator.pages.get(BirthdayPage.class);
        navigator.navigateTo(birthdayPage);
    }
}
