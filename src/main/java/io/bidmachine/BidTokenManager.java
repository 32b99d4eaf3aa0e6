/*
 * Creates header-bidding bid tokens and keeps the live ones in a static map keyed by token id.
 * requestToken picks a request builder for the placement's ad format and builds the request. It
 * collects placement formats for the networks listed in that format's token configuration and
 * merges every header-bidding ad unit found in their extensions. A token is created, stored,
 * started on its expiration timer and written into the caller's payload builder only when at least
 * one ad unit was found. removeToken takes a token out of the map and stops its timer.
 */
package io.bidmachine;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.protobuf.Any;
import com.explorestack.protobuf.Message;
import com.explorestack.protobuf.adcom.Placement;

import banner.BannerRequestBuilder;
import interstitial.InterstitialRequestBuilder;
import io.bidmachine.nativead.NativeRequestBuilder;
import io.bidmachine.protobuf.RequestTokenPayload;
import io.bidmachine.protobuf.TokenConfiguration;
import io.bidmachine.protobuf.headerbidding.HeaderBiddingPlacement;
import rewarded.RewardedRequestBuilder;
import app.web.ResponseHandler;
import network.http.Log2;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public abstract class BidTokenManager {

    public final static BidMachineTrackingObject trackingObject = new BidMachineTrackingObject();
    // Token configuration per ad format; requestToken falls back to a default when a format has no
    // entry.
    public final static ConcurrentHashMap<AdFormat, TokenConfiguration> tokenConfigs = new ConcurrentHashMap<>();
    // Live tokens keyed by token id, the same id written into the payload builder.
    public final static ConcurrentHashMap<String, BidToken> tokens = new ConcurrentHashMap<>();

    public static void requestToken(@NonNull Context context,
                                    @NonNull RequestTokenPayload.Builder requestTokenPayloadBuilder,
                                    @NonNull AdPlacementConfig placementConfig) {
        try {
            // Banner, interstitial, rewarded and native each get their own builder; any other
            // format, including null, leaves no request and the method returns without changes.
            AdRequest.AdRequestBuilderImpl requestBuilder;
            AdFormat adFormat = placementConfig.getAdFormat();
            if (adFormat instanceof AdFormat.Banner) {
                requestBuilder = new BannerRequestBuilder(placementConfig);
            } else if (adFormat instanceof AdFormat.Interstitial) {
                requestBuilder = new InterstitialRequestBuilder(placementConfig);
            } else if (adFormat instanceof AdFormat.Rewarded) {
                requestBuilder = new RewardedRequestBuilder(placementConfig);
            } else if (adFormat instanceof AdFormat.Native) {
                requestBuilder = new NativeRequestBuilder(placementConfig);
            } else {
                requestBuilder = null;
            }
            AdRequest request = requestBuilder == null ? null : requestBuilder.build();
            if (request != null) {
                NetworkRegistry.registerAndInitializeCoreNetworks(context);
                AdFormat configFormat = placementConfig.getAdFormat();
                // A null format or a missing config falls back to a configuration with expiration
                // time 300 and an empty ad network list.
                TokenConfiguration tokenConfiguration = configFormat == null ? null : tokenConfigs.get(configFormat);
                if (tokenConfiguration == null) {
                    tokenConfiguration = TokenConfiguration.newBuilder().setExpirationTime(300).build();
                }
                List<Message.Builder> formatBuilders = (List<Message.Builder>) request.collectPlacementFormats(
                        context,
                        tokenConfiguration.getAdNetworksList(),
                        null
                );
                HeaderBiddingPlacement.Builder hbPlacementBuilder = HeaderBiddingPlacement.newBuilder();
                // Only display and video placement builders carry extension lists read here; any
                // other builder type is skipped.
                for (Message.Builder formatBuilder : formatBuilders) {
                    if (formatBuilder instanceof Placement.DisplayPlacement.Builder) {
                        Placement.DisplayPlacement.Builder displayPlacementBuilder =
                                (Placement.DisplayPlacement.Builder) formatBuilder;
                        addExtAdUnits(hbPlacementBuilder, displayPlacementBuilder.getExtProtoList());
                    } else if (formatBuilder instanceof Placement.VideoPlacement.Builder) {
                        Placement.VideoPlacement.Builder videoPlacementBuilder =
                                (Placement.VideoPlacement.Builder) formatBuilder;
                        addExtAdUnits(hbPlacementBuilder, videoPlacementBuilder.getExtProtoList());
                    }
                }
                // With no ad units, no token is created and the payload builder is left untouched.
                if (!hbPlacementBuilder.getAdUnitsList().isEmpty()) {
                    BidToken token = new BidToken(request,
                            tokenConfiguration.getExpirationTime(),
                            new ResponseHandler(10));
                    // The token is stored before its expiration starts, so removeToken can find
                    // and stop it once the timer is running.
                    tokens.put(token.getId(), token);
                    token.startExpiration();
                    // The payload receives both the merged placement and the token id used as the
                    // key in tokens.
                    requestTokenPayloadBuilder.getPlacementBuilder()
                            .setHbPlacement(hbPlacementBuilder);
                    requestTokenPayloadBuilder.setTokenHashValue(token.getId());
                    Log2.logDebugWith("BidTokenManager", new BidTokenLogSupplier(token, 0));
                }
            }
        } catch (Throwable t) {
            // On any throwable, removes the token whose id the payload builder holds and stops its
            // expiration.
            BidTokenManager.removeToken(requestTokenPayloadBuilder.getTokenHashValue());
        }
    }

    // Unpacks each Any as a HeaderBiddingPlacement and appends its ad units. An entry that fails
    // to unpack, such as one holding another message type, is skipped without stopping the loop.
    public static void addExtAdUnits(HeaderBiddingPlacement.Builder hbPlacementBuilder, List<Any> extProtoList) {
        for (Any any : extProtoList) {
            try {
                HeaderBiddingPlacement headerBiddingPlacement = any.unpack(HeaderBiddingPlacement.class);
                hbPlacementBuilder.addAllAdUnits(headerBiddingPlacement.getAdUnitsList());
            } catch (Throwable ignore) {
            }
        }
    }


    @Nullable
    public static BidToken removeToken(String hashBid) {
        BidToken token = tokens.remove(hashBid);
        if (token != null) {
            token.stopExpiration();
        }
        return token;
    }
}
