/*
 * Builds the three-part request map that the transfer code consumes: GET query, POST body and
 * sending options. ReceiptParams fills it for a purchase-receipt check.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;

public abstract class RequestParamsBase {

	public final MRGSMap getParams = new MRGSMap();
	public final MRGSMap postParams = new MRGSMap();
	public final MRGSMap sendingParams = new MRGSMap();

	public final MRGSMap toRequestMap() {
		return new MRGSMap()
				.addObject("GET", getParams)
				.addObject("POST", postParams)
				.addObject("SENDING_PARAMS", sendingParams);
	}

	public static final class ReceiptParams extends RequestParamsBase {

		public final MRGSMap product = new MRGSMap();

		public ReceiptParams(boolean isTest) {
			this.getParams.put("action", "BankCheckReceipt");

			// product is stored by reference, so later setProductPrice and setTransactionId calls
			// still change the POST body.
			this.postParams.put("product", this.product);
			this.postParams.put("platform", "Android");
			// isTest is recorded twice: as 1 or 0 in the POST body and as a Boolean sending
			// option.
			this.postParams.put("stat_only", isTest ? 1 : 0);

			this.sendingParams.put("SEND_NOW", Boolean.TRUE);
			this.sendingParams.put("SECURE", Boolean.TRUE);
			this.sendingParams.put("PAYMENT_STAT_ONLY", isTest);
		}

		public final void setProductPrice(String locale, final double value) {
			this.product.put("price", value);
			this.product.put("localeIdentifier", locale);
		}

		/**
		 * One identifier feeds three places: GET sq, POST transactionIdentifier and the product's
		 * productIdentifier.
		 */
		public final void setTransactionId(final String transactionIdentifier) {
			this.getParams.put("sq", transactionIdentifier);
			this.postParams.put("transactionIdentifier", transactionIdentifier);
			this.product.put("productIdentifier", transactionIdentifier);
		}

	}

}
