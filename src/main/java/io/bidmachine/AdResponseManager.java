/*
 * Keeps a process-wide list of ad responses and serves them by request parameters.
 * pollBestResponse takes the highest-priced idle match and may recycle the oldest busy match once
 * busy matches reach the retain limit. It then applies the price floor, marks the winner busy and
 * moves it to the end of the list. Per-ad-type retain limits come from a shared control map and
 * default to 2.
 */
package io.bidmachine;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.focus.r_2;

import io.bidmachine.protobuf.AdCachePlacementControl;
import network.http.Log2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class AdResponseManager implements io.bidmachine.internal.AdResponseStore {

    /**
     * Created lazily with double-checked locking. Volatile ensures that other threads see a fully
     * published instance.
     */
    public static volatile AdResponseManager instance;

    /**
     * Guards responses. Every read or change of the list in this class holds it.
     */
    public final Object lock = new Object();

    public final ArrayList responses = new ArrayList<>();
    /**
     * Maps an ad-type name to its placement control. It is static and concurrent, so it is read
     * here without the lock.
     */
    public static final ConcurrentHashMap controls = new ConcurrentHashMap<>();

    public static AdResponseManager getInstance() {
        if (instance == null) {
            synchronized (AdResponseManager.class) {
                if (instance == null) {
                    instance = new AdResponseManager();
                }
            }
        }
        return instance;
    }

    @NonNull
    public ArrayList getPricedResponses(@NonNull AdRequestParameters requestParameters) {
        synchronized (lock) {
            ArrayList result = new ArrayList();
            for (Object object : responses) {
                AdResponse response = (AdResponse) object;
                if (!requestParameters.isParametersMatched(response.getAdRequestParameters())) {
                    continue;
                }
                result.add(new Pair<>(response.getPrice(), response.responseId));
            }
            return result;
        }
    }

    @NonNull
    public List getIdleResponses(@NonNull AdRequestParameters requestParameters) {
        // Matches are gathered under the lock, but sorting and trimming then work on this local
        // list outside it.
        List result = new ArrayList<>();
        synchronized (lock) {
            for (Object object : responses) {
                AdResponse response = (AdResponse) object;
                if (response.getStatus() != Transport.Idle
                        || !requestParameters.isParametersMatched(response.getAdRequestParameters())) {
                    continue;
                }
                result.add(response);
            }
            if (result.isEmpty()) {
                return result;
            }
        }
        // The trim below keeps the first entries in the order set by this comparator.
        Collections.sort(result, new r_2(5));
        String adsType = requestParameters.getAdsType().getName();
        AdCachePlacementControl control = (AdCachePlacementControl) controls.get(adsType);
        // A missing control or a non-positive retain count falls back to 2. For example, 5 idle
        // matches with no control return the first 2, and with a retain count of 3 they return the
        // first 3.
        int maxSize = control != null ? control.getMaxRetainCount() : 0;
        if (maxSize <= 0) {
            maxSize = 2;
        }
        // subList returns a view backed by result, not a separate list.
        return result.subList(0, maxSize < result.size() ? maxSize : result.size());
    }

    public void removeResponse(AdResponse response) {
        Log2.logDebugWith("AdResponseManager", new AdResponseSupplier(17, response));
        // The cached flag is cleared before the lock is taken; only the list removal itself is
        // locked.
        response.setCached(false);
        synchronized (lock) {
            responses.remove(response);
        }
    }

    @Nullable
    public AdResponse pollBestResponse(@NonNull AdRequestParameters requestParameters) {
        synchronized (lock) {
            AdResponse bestResponse = null;
            String adsType = requestParameters.getAdsType().getName();
            AdCachePlacementControl control = (AdCachePlacementControl) controls.get(adsType);
            int maxSize = control != null ? control.getMaxRetainCount() : 0;
            if (maxSize <= 0) {
                maxSize = 2;
            }
            AdResponse busyFirst = null;
            int busyCount = 0;
            for (Object object : responses) {
                AdResponse response = (AdResponse) object;
                // Responses that were already shown, or whose parameters do not match, play no
                // part in either the idle or the busy logic.
                if (response.wasShown() || !requestParameters.isParametersMatched(response.getAdRequestParameters())) {
                    continue;
                }
                if (response.getStatus() == Transport.Idle) {
                    // Among idle matches a strictly higher price wins, so on a tie the one earlier
                    // in the list stays best.
                    if (bestResponse == null
                            || response.getPrice() > bestResponse.getPrice()) {
                        bestResponse = response;
                    }
                    continue;
                }
                if (response.getStatus() == Transport.Busy) {
                    busyCount++;
                    if (busyFirst == null) {
                        busyFirst = response;
                    }
                    // Once busy matches reach maxSize, the first busy match is expired, cleared,
                    // reset to Idle and compared with >=, so it wins ties. For example, with
                    // maxSize 2 and busy matches A then B, reaching B resets A. A is then chosen
                    // if its price is at least the best idle price.
                    if (busyCount >= maxSize) {
                        busyFirst.expireAdRequests(null);
                        busyFirst.clearAdRequestList();
                        busyFirst.setStatus(Transport.Idle);
                        if (bestResponse == null
                                || busyFirst.getPrice() >= bestResponse.getPrice()) {
                            bestResponse = busyFirst;
                        }
                    }
                }
            }
            // A null result leaves any busy response reset above in the Idle state, and it stays
            // in the list.
            if (bestResponse == null || !requestParameters.isPricePassedByPriceFloor(bestResponse.getPrice())) {
                return null;
            }
            bestResponse.setCached(true);
            bestResponse.setStatus(Transport.Busy);
            Log2.logDebugWith("AdResponseManager", new AdResponseSupplier(19, bestResponse));
            // Removing and re-adding moves the winner to the end of the list. Older busy entries
            // are therefore met first and become busyFirst in later polls.
            responses.remove(bestResponse);
            responses.add(bestResponse);
            return bestResponse;
        }
    }
}
