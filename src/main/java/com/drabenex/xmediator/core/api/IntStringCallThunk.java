/*
 * Defers a log line built from an int code and a text until invoke() is called, choosing the
 * formatter by kind. Three constructors accept the same data in different argument orders and all
 * set the same three fields, so the thunk behaves the same whichever one built it. Several kinds
 * format load or initialization failures from the code and the message, either by direct
 * concatenation or through a9_2.j. The rest hand both values to T1.a or to a static builder on
 * another class.
 */
package com.drabenex.xmediator.core.api;

import com.applovin.impl.a9_2;
import com.braviria.internal.T1;
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SAdapter;
import com.weldedor.android.xmediator.core.internal.ConsentPreferencesReader;
import com.weldedor.android.xmediator.core.internal.GlobalCircuitBreaker2;
import com.weldedor.android.xmediator.core.internal.PurchaseNotifier;

import kotlin.jvm.functions.Function0;

public final class IntStringCallThunk implements Function0 {
    // selects which body invoke() runs
    public final int kind;
    public final int number;
    public final String text;

    public IntStringCallThunk(int number, String text, int kind) {
        this.kind = kind;
        this.number = number;
        this.text = text;
    }

    public IntStringCallThunk(String text, int number, int kind) {
        this.kind = kind;
        this.text = text;
        this.number = number;
    }

    /**
     * The fourth parameter is never read; this overload differs from the one above only in its
     * signature.
     */
    public IntStringCallThunk(String text, int number, int kind, Object ignored) {
        this.kind = kind;
        this.number = number;
        this.text = text;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Copies the code into a local once, so every case uses the same value.
        int number = this.number;
        switch (this.kind) {
            case 0:
                return UserPropertiesService.intPropertyMessage(this.text, number);
            case 1:
                // Kinds 1 and 2 pass identical arguments to a9_2.j: the code first, then the two
                // fixed texts, then the message.
                return a9_2.j(number, "Initialization: error ", " msg ", this.text);
            case 2:
                return a9_2.j(number, "Initialization: error ", " msg ", this.text);
            // For number 3 and text "timeout", this case returns "Banner: load fail Code: 3
            // Message: timeout".
            case 3: {
                int state = PangleBannerC2SAdapter.state;
                return "Banner: load fail Code: " + number + " Message: " + this.text;
            }
            case 4:
                return a9_2.j(number, "Interstitial: load fail Code: ", " Message: ", this.text);
            case 5:
                return a9_2.j(number, "Interstitial: load fail Code: ", " Message: ", this.text);
            case 6:
                return a9_2.j(number, "Banner: load fail Code: ", " Message: ", this.text);
            case 7:
                return a9_2.j(number, "Interstitial: load fail Code: ", " Message: ", this.text);
            case 8:
                return ConsentPreferencesReader.valueMessage(this.text, number);
            case 9:
                return PurchaseNotifier.codeMessage(number, this.text);
            case 10:
                return GlobalCircuitBreaker2.codeMessage(number, this.text);
            // Any kind above 10 or below 0 lands here and passes the text and the code to T1.a,
            // with the text first.
            default:
                return T1.a(this.text, number);
        }
    }
}
