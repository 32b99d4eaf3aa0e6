/*
 * Holds one advertising campaign decoded from an MRGSMap, and can write it back into a map that
 * uses the same key names. fromMap reads each key with some type tolerance: ids as strings or
 * integers, times and price as numbers or strings. It collects tracking-link lists, keeping string
 * entries, and then picks the content type from which creative files are present. Any failure
 * while decoding is logged, and the method returns null instead of a partly filled campaign. toMap
 * always writes the core fields and writes optional fields only when they hold a value.
 */
package games.my.mrgs.advertising.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;

import java.util.ArrayList;

import util.StringUtils;

/**
 * Every field is public and mutable, so fromMap and any other caller fill the instance directly
 * rather than through a constructor.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY) public final class MRGSAdvertisingCampaign {

    /**
     * The kind of creative, chosen by fromMap: a video file takes precedence over a playable HTML5
     * file, and the default is STATIC.
     */
    public enum ContentType {
        VIDEO,
        STATIC,
        PLAYABLE
    }

    /**
     * Builds a campaign from a decoded map. A failed cast or parse anywhere outside the inner try
     * blocks, for example a skip_time of "abc", goes to the outer catch, so the result is null
     * rather than a partial object.
     */
    public static MRGSAdvertisingCampaign fromMap(MRGSMap camp) {
        try {

            MRGSAdvertisingCampaign campaign = new MRGSAdvertisingCampaign();
            // id is cast without a type check, so a non-string id such as an Integer throws
            // ClassCastException and fails the whole decode, unlike sub_id and bidId below.
            campaign.id = (String) camp.get("id");
            if (camp.containsKey("sub_id")) {
                // sub_id accepts a String or an Integer, so an Integer 42 becomes "42"; any other
                // type, such as a Long or a Double, leaves subId null without raising an error.
                final Object subId = camp.get("sub_id");
                if (subId instanceof String) {
                    campaign.subId = (String) subId;
                } else if (subId instanceof Integer) {
                    campaign.subId = String.valueOf(subId);
                }
            }
            if (camp.containsKey("bidId")) {
                final Object bidId = camp.get("bidId");
                if (bidId instanceof String) {
                    campaign.bidId = (String) bidId;
                } else if (bidId instanceof Integer) {
                    campaign.bidId = String.valueOf(bidId);
                }
            }
            // creative_file and its hash are read without a containsKey check, unlike the
            // size-specific variants below.
            campaign.creativeFile = (String) camp.get("creative_file");
            campaign.creativeFileHash = (String) camp.get("creative_file_hash");

            // Each sized file and its hash are read independently, so either one can be set
            // without the other; toMap later writes a size only when both are non-null.
            if (camp.containsKey("creative_file_800")) {
                campaign.creativeFile800 = (String) camp.get("creative_file_800");
            }

            if (camp.containsKey("creative_file_hash_800")) {
                campaign.creativeFileHash800 = (String) camp.get("creative_file_hash_800");
            }

            if (camp.containsKey("creative_file_1200")) {
                campaign.creativeFile1200 = (String) camp.get("creative_file_1200");
            }

            if (camp.containsKey("creative_file_hash_1200")) {
                campaign.creativeFileHash1200 = (String) camp.get("creative_file_hash_1200");
            }

            if (camp.containsKey("creative_file_1920")) {
                campaign.creativeFile1920 = (String) camp.get("creative_file_1920");
            }

            if (camp.containsKey("creative_file_hash_1920")) {
                campaign.creativeFileHash1920 = (String) camp.get("creative_file_hash_1920");
            }

            if (camp.containsKey("creative_file_2400")) {
                campaign.creativeFile2400 = (String) camp.get("creative_file_2400");
            }

            if (camp.containsKey("creative_file_hash_2400")) {
                campaign.creativeFileHash2400 = (String) camp.get("creative_file_hash_2400");
            }

            if (camp.containsKey("creative_video_file")) {
                campaign.creativeVideoFile = (String) camp.get("creative_video_file");
                campaign.creativeVideoFileHash = (String) camp.get("creative_video_file_hash");
                // An empty video path is normalised to null so the content-type check treats it as
                // absent; the hash is kept exactly as it was read.
                if (StringUtils.isEmpty(campaign.creativeVideoFile)) {
                    campaign.creativeVideoFile = null;
                }
            }

            if (camp.containsKey("creative_html5_file")) {
                campaign.creativeHtml5File = (String) camp.get("creative_html5_file");
                campaign.creativeHtml5FileHash = (String) camp.get("creative_html5_file_hash");
                // The same normalisation as for video, so an empty HTML5 path never makes the
                // campaign PLAYABLE.
                if (StringUtils.isEmpty(campaign.creativeHtml5File)) {
                    campaign.creativeHtml5File = null;
                }
            }

            if (camp.containsKey("send_time")) {
                // When present, send_time must be a Double; an Integer value would throw
                // ClassCastException and fail the decode.
                campaign.sendTime = (Double) camp.get("send_time", 0.0d);
            }

            campaign.link = (String) camp.get("link");
            if (camp.containsKey("skip_time")) {
                // skip_time may be any Number, truncated by intValue (7.9 gives 7), or a numeric
                // string; a non-numeric string throws NumberFormatException and fails the decode,
                // and other types leave it at 0.
                Object skipTime = camp.get("skip_time");
                if (skipTime instanceof Number) {
                    campaign.skipTime = ((Number) skipTime).intValue();
                }
                if (skipTime instanceof String){
                    campaign.skipTime = Integer.parseInt((String) skipTime);
                }
            }
            if (camp.containsKey("click_time")) {
                // Unlike skip_time, click_time must be a string, so a numeric value throws
                // ClassCastException; a null value leaves it at 0.
                String clickTime = (String) camp.get("click_time");
                if (clickTime != null) {
                    campaign.clickTime = Integer.parseInt(clickTime);
                }
            }

            if (camp.containsKey("adPrice")) {
                // adPrice accepts a Number or a numeric string, so 1 becomes 1.0 and "0.25"
                // becomes 0.25; other types leave adPrice null, which toMap treats as absent.
                Object adPrice =  camp.get("adPrice", null);
                if (adPrice instanceof Number) {
                    campaign.adPrice = ((Number) adPrice).doubleValue();
                }
                if (adPrice instanceof String) {
                    campaign.adPrice = Double.parseDouble((String) adPrice);
                }
            }

            if (camp.containsKey("serverPayload")) {
                campaign.serverPayload = (String) camp.get("serverPayload", null);
            }

            if (camp.containsKey("errorLink")) {
                // errorLink and companionClickThrough each have their own try, so a value of the
                // wrong type leaves the field null instead of failing the decode.
                try {
                    campaign.errorLink = (String) camp.get("errorLink", null);
                } catch (Exception ignored) {
                }
            }

            if (camp.containsKey("companionClickThrough")) {
                try {
                    campaign.companionClickThrough = (String) camp.get("companionClickThrough", null);
                } catch (Exception ignored) {
                }
            }

            if (camp.containsKey("companionClickTrackingLinks")) {
                try {
                    // Failures are isolated at two levels: a value that is not a list skips every
                    // link, and an entry that fails the String cast is skipped alone; a null entry
                    // casts without error and is added.
                    MRGSList companionClickTrackingLinks = (MRGSList) camp.get("companionClickTrackingLinks", null);

                    if (companionClickTrackingLinks != null) {
                        for (Object link: companionClickTrackingLinks) {
                            try {
                                campaign.companionClickTrackingLinks.add((String) link);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            if(camp.containsKey("impressionLinks")){
                // These lists have no inner try: a value that is not an MRGSList fails the whole
                // decode, while non-string entries, including null, are dropped silently.
                MRGSList impressionLinks = (MRGSList) camp.get("impressionLinks");
                if(impressionLinks != null){
                    for(int i = 0; i < impressionLinks.size(); ++i){
                        Object link = impressionLinks.get(i);
                        if(link instanceof String)
                            campaign.impressionLinks.add((String)link);
                    }
                }
            }

            if(camp.containsKey("startTrackingLinks")){
                MRGSList startTrackingLinks = (MRGSList) camp.get("startTrackingLinks");
                if(startTrackingLinks != null){
                    for(int i = 0; i < startTrackingLinks.size(); ++i){
                        Object link = startTrackingLinks.get(i);
                        if(link instanceof String)
                            campaign.startTrackingLinks.add((String)link);
                    }
                }
            }

            if(camp.containsKey("clickTrackingLinks")){
                MRGSList clickTrackingLinks = (MRGSList) camp.get("clickTrackingLinks");
                if(clickTrackingLinks != null){
                    for(int i =0;i< clickTrackingLinks.size();++i){
                        Object link = clickTrackingLinks.get(i);
                        if(link instanceof String)
                            campaign.clickTrackingLinks.add((String) link);
                    }
                }
            }

            if(camp.containsKey("completeTrackingLinks")){
                MRGSList completeTrackingLinks =(MRGSList) camp.get("completeTrackingLinks");
                if(completeTrackingLinks != null) {
                    for (int i = 0; i < completeTrackingLinks.size(); ++i) {
                        Object link = completeTrackingLinks.get(i);
                        if (link instanceof String)
                            campaign.completeTrackingLinks.add((String) link);
                    }
                }
            }

            if(camp.containsKey("muteTrackingLinks")){
                MRGSList muteTrackingLinks = (MRGSList) camp.get("muteTrackingLinks");
                if(muteTrackingLinks != null){
                    for(int i = 0; i < muteTrackingLinks.size(); ++i){
                        Object link = muteTrackingLinks.get(i);
                        if(link instanceof String)
                            campaign.muteTrackingLinks.add((String)link);
                    }
                }
            }

            // The quartile lists go through collectStringLinks, which applies the same string-only
            // filtering as the loops above.
            campaign.firstQuartileTrackingLinks.addAll(collectStringLinks(camp, "firstQuartileTrackingLinks"));

            campaign.midpointTrackingLinks.addAll(collectStringLinks(camp, "midpointTrackingLinks"));

            campaign.thirdQuartileTrackingLinks.addAll(collectStringLinks(camp, "thirdQuartileTrackingLinks"));

            // disableHashCheck accepts a Boolean or an Integer, where any non-zero integer (for
            // example 2) means true; other types keep the default false.
            if(camp.containsKey("disableHashCheck")){
                Object disableHashCheck = camp.get("disableHashCheck");
                if(disableHashCheck instanceof Boolean)
                    campaign.disableHashCheck = (Boolean)disableHashCheck;
                else if(disableHashCheck instanceof Integer)
                    campaign.disableHashCheck = (Integer)disableHashCheck != 0;
            }

            // The order of these checks makes video win over playable: a campaign with both files
            // is VIDEO, one with only HTML5 is PLAYABLE, and one with neither is STATIC.
            ContentType type = ContentType.STATIC;

            if (campaign.creativeHtml5File != null) {
                type = ContentType.PLAYABLE;
            }

            if (campaign.creativeVideoFile != null) {
                type = ContentType.VIDEO;
            }

            campaign.contentType = type;

            return campaign;

        } catch (Throwable e) {
            MRGSLog.error("MRGSAdvertising error decoding campaign", e);
        }

        return null;
    }

    /**
     * Returns a new list, which is empty when the key is absent or maps to null; a value that is
     * not an MRGSList throws ClassCastException to the caller, and fromMap turns that into a null
     * campaign.
     */
    public static ArrayList<String> collectStringLinks(MRGSMap camp, String key) {
        ArrayList<String> collection = new ArrayList<>();
        if (camp.containsKey(key)) {
            MRGSList objects = (MRGSList) camp.get(key);
            if (objects != null) {
                for (Object it : objects) {
                    if (it instanceof String) {
                        collection.add((String) it);
                    }
                }
            }
        }
        return collection;
    }

    public String id;
    public String subId;
    public String link;
    public String bidId;
    /**
     * sendTime, skipTime and clickTime default to zero, which toMap treats as unset; adPrice is
     * boxed so that null can mark it as missing.
     */
    public double sendTime;
    public int skipTime;
    public int clickTime;
    public Double adPrice;
    /**
     * Stays false unless the map supplies a Boolean true or a non-zero Integer.
     */
    public boolean disableHashCheck = false;
    /**
     * Null until fromMap assigns it, so campaigns built by other means must set it themselves.
     */
    public ContentType contentType;

    public String errorLink;

    public String creativeFile;
    public String creativeFileHash;
    public String creativeVideoFile;
    public String creativeVideoFileHash;
    public String creativeFile800;
    public String creativeFileHash800;
    public String creativeFile1200;
    public String creativeFileHash1200;
    public String creativeFile1920;
    public String creativeFileHash1920;
    public String creativeFile2400;
    public String creativeFileHash2400;
    public String creativeHtml5File;
    public String creativeHtml5FileHash;
    public String serverPayload;

    public String companionClickThrough;

    /**
     * The link lists are final and start empty, so they are never null; fromMap appends to them,
     * and a campaign with no links keeps them empty.
     */
    public final ArrayList<String> impressionLinks = new ArrayList<>();

    public final ArrayList<String> startTrackingLinks = new ArrayList<>();

    public final ArrayList<String> completeTrackingLinks = new ArrayList<>();

    public final ArrayList<String> clickTrackingLinks = new ArrayList<>();

    public final ArrayList<String> companionClickTrackingLinks = new ArrayList<>();

    public final ArrayList<String> firstQuartileTrackingLinks = new ArrayList<>();

    public final ArrayList<String> midpointTrackingLinks = new ArrayList<>();

    public final ArrayList<String> thirdQuartileTrackingLinks = new ArrayList<>();

    public final ArrayList<String> muteTrackingLinks = new ArrayList<>();

    /**
     * Builds a new map. id, sub_id, link, creative_file, creative_file_hash and disableHashCheck
     * are written every time, even when null, while the other keys appear only when they hold a
     * value.
     */
    @SuppressWarnings("RedundantIfStatement")
    @NonNull
    public final MRGSMap toMap() {
        final MRGSMap map = new MRGSMap();
        map.put("id", id);
        map.put("sub_id", subId);
        map.put("link", link);
        map.put("creative_file", creativeFile);
        map.put("creative_file_hash", creativeFileHash);
        map.put("disableHashCheck", disableHashCheck);
        if (bidId != null) {
            map.put("bidId", bidId);
        }
        // The video hash is written whenever the video file is set, even if the hash is null,
        // whereas the sized and HTML5 files need both values to be non-null.
        if (creativeVideoFile != null) {
            map.put("creative_video_file", creativeVideoFile);
            map.put("creative_video_file_hash", creativeVideoFileHash);
        }
        if (creativeFile800 != null && creativeFileHash800 != null) {
            map.put("creative_file_800", creativeFile800);
            map.put("creative_file_hash_800", creativeFileHash800);
        }
        if (creativeFile1200 != null && creativeFileHash1200 != null) {
            map.put("creative_file_1200", creativeFile1200);
            map.put("creative_file_hash_1200", creativeFileHash1200);
        }
        if (creativeFile1920 != null && creativeFileHash1920 != null) {
            map.put("creative_file_1920", creativeFile1920);
            map.put("creative_file_hash_1920", creativeFileHash1920);
        }
        if (creativeFile2400 != null && creativeFileHash2400 != null) {
            map.put("creative_file_2400", creativeFile2400);
            map.put("creative_file_hash_2400", creativeFileHash2400);
        }
        if (creativeHtml5File != null && creativeHtml5FileHash != null) {
            map.put("creative_html5_file", creativeHtml5File);
            map.put("creative_html5_file_hash", creativeHtml5FileHash);
        }
        // Times are written as strings, which fromMap's parsing of skip_time and click_time
        // accepts, so a skipTime of 5 becomes "5"; zero or negative values are left out.
        if (skipTime > 0) {
            map.put("skip_time", String.valueOf(skipTime));
        }
        if (clickTime > 0) {
            map.put("click_time", String.valueOf(clickTime));
        }
        // sendTime stays a double and is boxed as a Double, which matches the Double cast in
        // fromMap.
        if (sendTime > 0) {
            map.put("send_time", sendTime);
        }
        if (adPrice != null) {
            map.put("adPrice", adPrice);
        }
        if (serverPayload != null) {
            map.put("serverPayload", serverPayload);
        }
        // errorLink and companionClickThrough are skipped when null or empty, while serverPayload
        // is written for any non-null value, including an empty one.
        if (StringUtils.isNotEmpty(errorLink)) {
            map.put("errorLink", errorLink);
        }
        // Each non-empty list is added to a fresh MRGSList, so the map never holds the campaign's
        // own ArrayList; empty lists are left out, and fromMap reads them back as empty.
        if(!impressionLinks.isEmpty()){
            final MRGSList list = new MRGSList();
            list.addAll(impressionLinks);
            map.put("impressionLinks", list);
        }
        if (!clickTrackingLinks.isEmpty()) {
            final MRGSList list = new MRGSList();
            list.addAll(clickTrackingLinks);
            map.put("clickTrackingLinks", list);
        }
        if (!completeTrackingLinks.isEmpty()) {
            final MRGSList list = new MRGSList();
            list.addAll(completeTrackingLinks);
            map.put("completeTrackingLinks", list);
        }
        if (!startTrackingLinks.isEmpty()) {
            final MRGSList list = new MRGSList();
            list.addAll(startTrackingLinks);
            map.put("startTrackingLinks", list);
        }
        if (!muteTrackingLinks.isEmpty()) {
            final MRGSList list = new MRGSList();
            list.addAll(muteTrackingLinks);
            map.put("muteTrackingLinks", list);
        }
        if (StringUtils.isNotEmpty(companionClickThrough)) {
            map.put("companionClickThrough", companionClickThrough);
        }
        if (!companionClickTrackingLinks.isEmpty()) {
            final MRGSList list = new MRGSList();
            list.addAll(companionClickTrackingLinks);
            map.put("companionClickTrackingLinks", list);
        }
        if(!firstQuartileTrackingLinks.isEmpty()){
            final MRGSList list = new MRGSList();
            list.addAll(firstQuartileTrackingLinks);
            map.put("firstQuartileTrackingLinks",list);
        }
        if(!midpointTrackingLinks.isEmpty()){
            final MRGSList list = new MRGSList();
            list.addAll(midpointTrackingLinks);
            map.put("midpointTrackingLinks",list);
        }
        if(!thirdQuartileTrackingLinks.isEmpty()){
            final MRGSList list = new MRGSList();
            list.addAll(thirdQuartileTrackingLinks);
            map.put("thirdQuartileTrackingLinks",list);
        }
        return map;
    }

}
