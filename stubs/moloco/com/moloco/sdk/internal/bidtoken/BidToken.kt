// Stand-in for the Moloco SDK's bid token: the opaque string a bidder sends with its bid request.
package com.moloco.sdk.internal.bidtoken

class BidToken(val token: String, val expiresAtMs: Long)
