/*
 * Persists pending agreement events in the app's private shared preferences as a string set, one
 * JSON object per event holding its get, post and header parameter maps. Loading rebuilds plain
 * GdprEvent objects from that set, and saving replaces the whole set, so callers work by load,
 * change, save.
 */
package gdpr;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import events.GdprEvent;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.utils.MRGSJson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class UnsentEventStore {

  public final Context context;

  public UnsentEventStore(@NonNull Context context) {
    this.context = context;
  }

  @NonNull
  public ArrayList<GdprEvent> loadUnsentEvents() {
    final SharedPreferences prefs = context.getSharedPreferences("mrgs.gdpr", Context.MODE_PRIVATE);
    // A missing key yields an empty set, so nothing saved yet means an empty list.
    final Set<String> setData = prefs.getStringSet("unsent_events", new HashSet<>());

    final ArrayList<GdprEvent> events = new ArrayList<>();
    for (String data : setData) {
      // Events come back as base GdprEvent whatever subclass was saved. An entry that fails to
      // parse still yields one event with empty maps.
      final GdprEvent event = new GdprEvent();
      final MRGSMap map = MRGSJson.mapWithString(data);
      if (map != null) {
        if (map.containsKey("get_params")) {
          event.getParams.putAll((Map) (map.get("get_params", new MRGSMap())));
        }
        if (map.containsKey("post_params")) {
          event.postParams.putAll((Map) (map.get("post_params", new MRGSMap())));
        }
        if (map.containsKey("header_params")) {
          event.headerParams.putAll((Map) (map.get("header_params", new MRGSMap())));
        }
      }
      events.add(event);
    }
    return events;
  }

  public void saveUnsentEvents(@NonNull ArrayList<GdprEvent> events) {
    // Because this is a set, events that serialize to identical JSON are saved once, and the list
    // order is not kept.
    final HashSet<String> set = new HashSet<>();
    for (GdprEvent event : events) {
      final MRGSMap dataMap = new MRGSMap();
      dataMap.addObject("get_params", event.getParams);
      dataMap.addObject("post_params", event.postParams);
      dataMap.addObject("header_params", event.headerParams);
      set.add(MRGSJson.stringWithMap(dataMap));
    }
    final SharedPreferences prefs = context.getSharedPreferences("mrgs.gdpr", Context.MODE_PRIVATE);
    // apply writes to disk in the background, but a later load in the same process already sees
    // the new set.
    prefs.edit().putStringSet("unsent_events", set).apply();
  }

  @NonNull
  public static void removeEventsWithSameAction(@NonNull ArrayList<GdprEvent> events, @NonNull GdprEvent event) {
    final ArrayList<GdprEvent> toRemove = new ArrayList<>();
    for (GdprEvent e : events) {
      // A missing action counts as an empty string, so events without an action all match each
      // other. For example, target action x with stored actions [x, y, x] removes both x entries.
      final String eventAction = (String) e.getParams.get("action", "");
      final String targetAction = (String) event.getParams.get("action", "");
      if (eventAction.equals(targetAction)) {
        toRemove.add(e);
      }
    }
    // Matches are collected first and removed afterwards, since removing from the list while
    // iterating it would throw ConcurrentModificationException.
    events.removeAll(toRemove);
  }
}
