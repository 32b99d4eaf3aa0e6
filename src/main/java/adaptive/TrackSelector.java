/*
 * Builds a list with one TrackEntry for each index of a track group. All entries of the group
 * share one new Evaluator and the group's bitrate, and each entry gets its own value from
 * supports.
 */
package adaptive;

import com.google.common.collect.ImmutableList;

import java.util.List;

import media.TrackSet;

public final class TrackSelector implements TrackListFactory {
  public final Context2 context;
  public final Meter meter;
  public final boolean allowSwitch;
  public final int[] bitrates;

  public TrackSelector(final Context2 context, final Meter meter, final boolean allowSwitch, final int[] bitrates) {
    this.context = context;
    this.meter = meter;
    this.allowSwitch = allowSwitch;
    this.bitrates = bitrates;
  }

  @Override
  public final List createTracks(int groupIndex, TrackSet group, int[] supports) {
    // A new evaluator is created on each call and shared by every entry of that group.
    Evaluator evaluator = new Evaluator(this.context, this.meter);
    // bitrates is indexed by group, so it needs an entry for each groupIndex passed in. supports
    // must hold at least group.size values.
    int bitrate = bitrates[groupIndex];
    ImmutableList.Builder builder = ImmutableList.builder();

    for (int i = 0; i < group.size; ++i) {
      TrackEntry trackType = new TrackEntry(groupIndex, group, i, meter, supports[i], allowSwitch, evaluator, bitrate);
      builder.add(trackType);
    }

    ImmutableList tracks = builder.build();
    return tracks;
  }
}
