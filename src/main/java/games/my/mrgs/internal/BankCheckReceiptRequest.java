/*
 * Prebuilt server request for a receipt check: the constructor fills the GET, POST and sending
 * maps inherited from RequestTemplate, and setTransactionId adds the only caller-specific value.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;

public final class BankCheckReceiptRequest extends RequestTemplate {
    public final MRGSMap product;


    public BankCheckReceiptRequest() {
            product = new MRGSMap();

            this.getParams.put("action", "BankCheckReceipt");
            // The product map is put here before it holds anything, so what setTransactionId later
            // puts into product ends up inside the POST data.
            this.postParams.put("product", this.product);

            this.postParams.put("platform", "Android");
            this.postParams.put("stat_only", 1);
            this.sendingParams.put("SEND_NOW", true);
            this.sendingParams.put("SECURE", true);
            this.sendingParams.put("PAYMENT_STAT_ONLY", true);
        }

    /**
     * The same ID goes to three places: the sq GET parameter, the transactionIdentifier POST field
     * and the nested product's productIdentifier.
     */
    public final void setTransactionId(final String transactionId) {
        this.getParams.put("sq", transactionId);
        this.postParams.put("transactionIdentifier", transactionId);
        this.product.put("productIdentifier", transactionId);
    }
}
