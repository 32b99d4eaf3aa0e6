/*
 * Stand-in for the Mintegral SDK (see com/mbridge/msdk/out/Mintegral.kt): the rewarded video
 * listener.
 */
package com.mbridge.msdk.out;

public interface RewardVideoWithCodeListener {
    void onVideoLoadSuccess(MBridgeIds ids);

    void onLoadSuccess(MBridgeIds ids);

    void onVideoLoadFailWithCode(MBridgeIds ids, int code, String message);

    void onAdShow(MBridgeIds ids);

    void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);

    void onShowFailWithCode(MBridgeIds ids, int code, String message);

    void onVideoAdClicked(MBridgeIds ids);

    void onVideoComplete(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);
}
