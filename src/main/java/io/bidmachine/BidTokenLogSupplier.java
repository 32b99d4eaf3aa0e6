/*
 * Lazily builds the log text for a bid token: type 0 announces the token id, and any other type
 * reports the token as expired with its id.
 */
package io.bidmachine;

import supplier.MessageSupplier;
import app.text.TextFormatHelper;

public final class BidTokenLogSupplier implements MessageSupplier {

    public final int type;
    public final BidToken token;

    public BidTokenLogSupplier(BidToken token, int type) {
        this.type = type;
        this.token = token;
    }

    @Override
    public Object get() {
        switch (type) {
            case 0:
                return TextFormatHelper.concatCopy("BidTokenId - ", token.getId());
            default:
                return TextFormatHelper.concatCopy("BidToken expired - ", token.getId());
        }
    }
}
