package games.my.mrgs.showcase.internal.history;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;

import java.util.ArrayList;

/**
 * The watch_history part of a showcase request: the batches shown before.
 */
public final class WatchHistoryParams {
    public final ArrayList<Integer> batches;

    public WatchHistoryParams(ArrayList<Integer> batches) {
        this.batches = batches;
    }

    public MRGSMap build() {
        MRGSList rollers = new MRGSList();
        for (Integer id : batches) {
            rollers.add(new MRGSMap("roller_id", id));
        }
        return new MRGSMap("rollers", rollers);
    }
}
