/*
 * Auction result built from one OpenRTB seat bid, its bid and ad, the network adapter serving it
 * and an optional ad extension. The constructor copies ids, price, deal, seat and cid. It collects
 * custom parameters from the extension and client parameters from the format's header-bidding ad
 * into new maps, takes the adapter's key, and derives the creative format from the ad's shape.
 */
package io.bidmachine;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.protobuf.adcom.Ad;
import com.explorestack.protobuf.openrtb.Response;

import auction.AuctionResult;
import io.bidmachine.protobuf.AdExtension;
import io.bidmachine.protobuf.headerbidding.HeaderBiddingAd;

import java.util.HashMap;
import java.util.Map;

public final class BidResponseInfo implements AuctionResult {

    public final String bidId;
    public final double price;
    public final String creativeId;
    public final CreativeFormat creativeFormat;
    public final String dealId;
    public final String seat;
    public final String cid;
    public final HashMap customParams;
    public final HashMap clientParams;
    public final String networkKey;

    public BidResponseInfo(AdsType adsType,
                           @NonNull Response.Seatbid seatbid,
                           @NonNull Response.Seatbid.Bid bid,
                           @NonNull Ad ad,
                           @NonNull NetworkAdapter adapter,
                           @Nullable AdExtension adExtension) {
        bidId = bid.getId();
        seat = seatbid.getSeat();
        price = bid.getPrice();
        dealId = bid.getDeal();
        creativeId = ad.getId();
        cid = bid.getCid();
        if (ad.getAdomainCount() > 0) {
            ad.getAdomainList().toArray(new String[0]);
        }
        // Custom params start empty and stay empty when there is no extension or reading its map
        // throws.
        HashMap<String, String> _customParams = new HashMap<>();
        if (adExtension != null) {
            try {
                _customParams.putAll(adExtension.getCustomParamsMap());
            } catch (Exception e) {
            }
        }
        customParams = _customParams;
        networkKey = adapter.getKey();
        // The ads type decides how to obtain a header-bidding ad from the ad; a null ad or a null
        // map leaves clientParams empty.
        HeaderBiddingAd headerBiddingAd = adsType.obtainHeaderBiddingAd(ad);
        HashMap<String, String> _clientParams = new HashMap<>();
        if (headerBiddingAd != null) {
            Map<String, String> clientParamsMap = headerBiddingAd.getClientParamsMap();
            if (clientParamsMap != null) {
                _clientParams.putAll(clientParamsMap);
            }
        }
        clientParams = _clientParams;
        // A display with a banner or a non-empty adm gives Banner, otherwise a display with native
        // gives Native; with no display, a video gives Video; otherwise null. Example: a display
        // with no banner, no adm and no native yields null even if the ad also has video, because
        // the video check runs only when there is no display.
        CreativeFormat cf = null;
        if (ad.hasDisplay()) {
            Ad.Display imp = ad.getDisplay();
            if (imp.hasBanner() || !TextUtils.isEmpty(imp.getAdm())) {
                cf = CreativeFormat.Banner;
            } else if (imp.hasNative()) {
                cf = CreativeFormat.Native;
            }
        } else if (ad.hasVideo()) {
            cf = CreativeFormat.Video;
        }
        this.creativeFormat = cf;
    }


    @Override
    public String toString() {
        return "id=" + bidId +
                ", demandSource=" + seat +
                ", price=" + price +
                ", creativeId=" + creativeId +
                ", cid=" + cid;
    }
}
