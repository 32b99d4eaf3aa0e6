/*
 * Lazily produces log text about one ad response, chosen by a type code. Codes 0 to 16 delegate to
 * message helpers on AdObjectImpl, AdRequest, AdResponse and AdResponseAdProcessCallback. Codes 17
 * and 18 format remove and store lines, and any other code gives a receive line.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import functional.MessageSupplier;

public final class AdResponseSupplier implements MessageSupplier {

    public final int type;
    public final AdResponse response;

    /**
     * Unlike the other suppliers, type is the first argument here. AdResponseManager uses 17 for a
     * removal and 19 for a poll, and 19 falls through to the default receive text.
     */
    public AdResponseSupplier(int type, AdResponse response) {
        this.type = type;
        this.response = response;
    }

    @NonNull
    @Override
    public Object get() {
        switch (type) {
            case 1:
                return AdRequest.responseMessage(response);
            case 2:
                return AdResponse.statusMessage(response);
            case 3:
                return AdResponse.cachedMessage(response);
            case 4:
                return AdResponse.expiredMessage(response);
            case 5:
                return AdResponse.clearedMessage(response);
            case 6:
                return AdResponse.shownMessage(response);
            case 7:
                return AdResponse.destroyedMessage(response);
            case 8:
                return AdResponseAdProcessCallback.loadedMessage(response);
            case 9:
                return AdResponseAdProcessCallback.shownMessage(response);
            case 10:
                return AdResponseAdProcessCallback.impressionMessage(response);
            case 11:
                return AdResponseAdProcessCallback.clickedMessage(response);
            case 12:
                return AdResponseAdProcessCallback.finishedMessage(response);
            case 13:
                return AdResponseAdProcessCallback.closedMessage(response);
            case 14:
                return AdResponseAdProcessCallback.expiredMessage(response);
            case 15:
                return AdResponseAdProcessCallback.destroyedMessage(response);
            case 16:
                return AdResponseAdProcessCallback.releasedMessage(response);
            case 17:
                // %s formats the response with its toString; a null response prints as "null".
                return String.format("remove - %s", response);
            case 18:
                return String.format("store - %s", response);
            default:
                return String.format("receive - %s", response);
            case 0:
                return AdObjectImpl.loadedResponseMessage(response);
        }
    }
}
