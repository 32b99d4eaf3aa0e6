/*
 * Holds one advertising campaign decoded from an MRGSMap and can turn it back into one. fromMap
 * reads each key, accepting a few value types per key, and normalises empty video and HTML5 file
 * names to null. It then derives contentType from the creative files that remain, and any
 * exception during decoding is logged and yields null. toMap writes back the same key names and
 * leaves out unset or zero values, so a map it produces can be fed to fromMap again. The
 * tracking-link lists are final, so fromMap fills them in place.
 */
package games.my.mrgs.advertising.internal;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import util.StringUtils;

import java.util.ArrayList;

public final class AdvertCampaign {
    /**
     * Defaults to false. fromMap sets it from a Boolean or a nonzero Integer, and toMap always
     * writes it.
     */
    public boolean disableHashCheck = false;

    /**
     * Kept as a string even when the map holds an Integer; see fromMap.
     */
    public String bidId;
    public String subId;

    public String id;  //campaign id
    public String creativeFile; //creative file url
    public String creativeFile800; //creative file url 800 width
    public String creativeFile1200; //creative file url 1200 width
    public String creativeFile1920; //creative file url 1920 width
    public String creativeFile2400; //creative file url 2400 width
    public String creativeVideoFile;
    public String link; //link
    /**
     * Boxed so that null means no price was given, in which case toMap omits the key.
     */
    public Double adPrice;
    public String serverPayload;
    public String errorLink;

    /**
     * Hash for creativeFile. Each sized file has its own hash, and toMap writes a sized file only
     * when both the file and its hash are set.
     */
    public String creativeFileHash;
    public String creativeVideoFileHash;
    public String creativeFileHash800;
    public String creativeFileHash1200;
    public String creativeFileHash1920;
    public String creativeFileHash2400;
    public String creativeHtml5File;
    public String creativeHtml5FileHash;

    /**
     * Derived in fromMap, not read from the map: VIDEO when a video file is present, else PLAYABLE
     * when an HTML5 file is present, else STATIC. toMap does not write it.
     */
    public MRGSAdvertisingCampaign.ContentType contentType;
    /**
     * Zero means unset for sendTime, skipTime and clickTime: toMap writes each of them only when
     * it is positive.
     */
    public double sendTime;
    public int skipTime;
    public int clickTime;
    public String companionClickThrough;
    /**
     * Each list is filled in place by fromMap and written by toMap only when it is not empty.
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

    // Returns null when the map cannot be decoded.
    public static AdvertCampaign fromMap(final MRGSMap dataMap) {
        // Starts null so that the catch below can reset it. A cast or parse failure anywhere in
        // the block, such as a non-String id, discards the whole campaign.
        AdvertCampaign campaign = null;

        try {
            campaign = new AdvertCampaign();
            campaign.id = (String) dataMap.get("id");

            // Only String and Integer are taken; e.g. an Integer 42 becomes "42", while any other
            // type leaves subId null without failing the decode.
            if (dataMap.containsKey("sub_id")) {
                // Check if Integer
                final Object subIdObject = dataMap.get("sub_id");
                if (subIdObject instanceof String) {
                    campaign.subId = (String) subIdObject;
                } else if (subIdObject instanceof Integer) {
                    campaign.subId = String.valueOf(subIdObject);
                }
            }
            // Same String-or-Integer rule as sub_id.
            if (dataMap.containsKey("bidId")) {
                Object bidIdObject = dataMap.get("bidId");
                if (bidIdObject instanceof String) {
                    campaign.bidId = (String) bidIdObject;
                } else if (bidIdObject instanceof Integer) {
                    campaign.bidId = String.valueOf(bidIdObject);
                }
            }

            // Read without a containsKey check, unlike the sized variants below.
            campaign.creativeFile = (String) dataMap.get("creative_file");  //creative_file -> creativeFile
            campaign.creativeFileHash = (String) dataMap.get("creative_file_hash");  //creative_file_hash -> creativeFileHash

            // The sized variants and their hashes are read independently, so a file may arrive
            // without its hash; toMap later drops such a file.
            if (dataMap.containsKey("creative_file_800")) {
                campaign.creativeFile800 = (String) dataMap.get("creative_file_800");  //creative_file_800 -> creativeFile800
            }
            if (dataMap.containsKey("creative_file_hash_800")) {
                campaign.creativeFileHash800 = (String) dataMap.get("creative_file_hash_800");  //creative_file_hash_800 -> creativeFileHash800
            }

            if (dataMap.containsKey("creative_file_1200")) {
                campaign.creativeFile1200 = (String) dataMap.get("creative_file_1200");  //creative_file_1200 -> creativeFile1200
            }
            if (dataMap.containsKey("creative_file_hash_1200")) {
                campaign.creativeFileHash1200 = (String) dataMap.get("creative_file_hash_1200");  //creative_file_hash_1200 -> creativeFileHash1200
            }

            if (dataMap.containsKey("creative_file_1920")) {
                campaign.creativeFile1920 = (String) dataMap.get("creative_file_1920");  //creative_file_1920 -> creativeFile1920
            }
            if (dataMap.containsKey("creative_file_hash_1920")) {
                campaign.creativeFileHash1920 = (String) dataMap.get("creative_file_hash_1920");  //creative_file_hash_1920 -> creativeFileHash1920
            }

            if (dataMap.containsKey("creative_file_2400")) {
                campaign.creativeFile2400 = (String) dataMap.get("creative_file_2400");  //creative_file_2400 -> creativeFile2400
            }
            if (dataMap.containsKey("creative_file_hash_2400")) {
                campaign.creativeFileHash2400 = (String) dataMap.get("creative_file_hash_2400");  //creative_file_hash_2400 -> creativeFileHash2400
            }

            // The hash is read whenever the file key exists. An empty file name is turned into
            // null so that the contentType choice below treats it as absent.
            if (dataMap.containsKey("creative_video_file")) {
                campaign.creativeVideoFile = (String) dataMap.get("creative_video_file");  //creative_video_file -> creativeVideoFile
                campaign.creativeVideoFileHash = (String) dataMap.get("creative_video_file_hash");  //creative_video_file_hash -> creativeVideoFileHash
                if (StringUtils.isEmpty(campaign.creativeVideoFile)) {
                    campaign.creativeVideoFile = null;
                }
            }

            // Same handling as the video file: the hash is read with the file, and an empty name
            // becomes null.
            if (dataMap.containsKey("creative_html5_file")) {
                campaign.creativeHtml5File = (String) dataMap.get("creative_html5_file");  //creative_html5_file -> creativeHtml5File
                campaign.creativeHtml5FileHash = (String) dataMap.get("creative_html5_file_hash");  //creative_html5_file_hash -> creativeHtml5FileHash
                if (StringUtils.isEmpty(campaign.creativeHtml5File)) {
                    campaign.creativeHtml5File = null;
                }
            }


            // The value is cast to Double, so another numeric type here throws, and the catch
            // below returns null for the whole campaign.
            if (dataMap.containsKey("send_time")) {
                campaign.sendTime = (Double) dataMap.get("send_time", Double.valueOf(0.0));
            }

            campaign.link = (String) dataMap.get("link");

            // Accepts any Number, truncated by intValue (5.9 gives 5), or a numeric String. A
            // String such as "abc" throws NumberFormatException and the campaign becomes null.
            if (dataMap.containsKey("skip_time")) {
                final Object object = dataMap.get("skip_time");
                if (object instanceof Number) {
                    final Number n = (Number) object;
                    campaign.skipTime = n.intValue();
                }
                if (object instanceof String) {
                    campaign.skipTime = Integer.parseInt((String) object);
                }
            }

            // Only a String is accepted here, which matches toMap writing click_time as a string.
            // A non-null Number fails the cast and the campaign becomes null.
            if (dataMap.containsKey("click_time")) { //click_time -> clickTime
                final String clickTime = (String) dataMap.get("click_time");
                if (clickTime != null) {
                    campaign.clickTime = Integer.parseInt(clickTime);
                }
            }

            // A Number is used directly, and a String such as "0.25" is parsed to 0.25; other
            // types leave adPrice null.
            if (dataMap.containsKey("adPrice")) {
                final Object adPriceObj = dataMap.get("adPrice", null);
                if (adPriceObj instanceof Number) {
                    campaign.adPrice = ((Number) adPriceObj).doubleValue();
                }
                if (adPriceObj instanceof String) {
                    campaign.adPrice = Double.parseDouble((String) adPriceObj);
                }
            }

            // Unlike the next two keys, a cast failure here is not caught locally and drops the
            // whole campaign.
            if (dataMap.containsKey("serverPayload")) {
                campaign.serverPayload = (String) dataMap.get("serverPayload", null);
            }

            // The local catch keeps a non-String value from failing the decode; errorLink simply
            // stays null.
            if (dataMap.containsKey("errorLink")) {
                try {
                    campaign.errorLink = (String) dataMap.get("errorLink", null);
                } catch (Exception e) {
                    // ignore
                }
            }

            if (dataMap.containsKey("companionClickThrough")) {
                try {
                    campaign.companionClickThrough = (String) dataMap.get("companionClickThrough", null);
                } catch (Exception e) {
                    // ignore
                }
            }

            // Each element is cast on its own, so a non-String element is skipped while the rest
            // are kept, and a null element passes the cast and is added. A value that is not an
            // MRGSList is absorbed by the outer local catch.
            if (dataMap.containsKey("companionClickTrackingLinks")) {
                try {
                    final MRGSList lst = (MRGSList) dataMap.get("companionClickTrackingLinks", null);
                    if (lst != null) {
                        for (Object object : lst) {
                            try {
                                campaign.companionClickTrackingLinks.add((String) object);
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            // This block and the three that follow filter elements with instanceof, so nulls and
            // non-strings are skipped. A value that is not an MRGSList still throws and drops the
            // campaign.
            if (dataMap.containsKey("impressionLinks")) {
                final MRGSList lst = (MRGSList) dataMap.get("impressionLinks");
                if (lst != null) {
                    for (int i = 0; i < lst.size(); i++) {
                        final Object object = lst.get(i);
                        if (object instanceof String) {
                            campaign.impressionLinks.add((String) object);
                        }
                    }
                }
            }

            if (dataMap.containsKey("startTrackingLinks")) {
                final MRGSList lst = (MRGSList) dataMap.get("startTrackingLinks");
                if (lst != null) {
                    for (int i = 0; i < lst.size(); i++) {
                        final Object object = lst.get(i);
                        if (object instanceof String) {
                            campaign.startTrackingLinks.add((String) object);
                        }
                    }
                }
            }

            if (dataMap.containsKey("clickTrackingLinks")) {
                final MRGSList lst = (MRGSList) dataMap.get("clickTrackingLinks");
                if (lst != null) {
                    for (int i = 0; i < lst.size(); i++) {
                        final Object object = lst.get(i);
                        if (object instanceof String) {
                            campaign.clickTrackingLinks.add((String) object);
                        }
                    }
                }
            }

            if (dataMap.containsKey("completeTrackingLinks")) {
                final MRGSList lst = (MRGSList) dataMap.get("completeTrackingLinks");
                if (lst != null) {
                    for (int i = 0; i < lst.size(); i++) {
                        final Object object = lst.get(i);
                        if (object instanceof String) {
                            campaign.completeTrackingLinks.add((String) object);
                        }
                    }
                }
            }

            if (dataMap.containsKey("muteTrackingLinks")) {
                final MRGSList lst = (MRGSList) dataMap.get("muteTrackingLinks");
                if (lst != null) {
                    for (int i = 0; i < lst.size(); i++) {
                        final Object object = lst.get(i);
                        if (object instanceof String) {
                            campaign.muteTrackingLinks.add((String) object);
                        }
                    }
                }
            }

            // The quartile lists go through getStringList, which applies the same instanceof
            // filtering.
            campaign.firstQuartileTrackingLinks.addAll(getStringList(dataMap, "firstQuartileTrackingLinks"));
            campaign.midpointTrackingLinks.addAll(getStringList(dataMap, "midpointTrackingLinks"));
            campaign.thirdQuartileTrackingLinks.addAll(getStringList(dataMap, "thirdQuartileTrackingLinks"));

            // An Integer counts as true when nonzero, e.g. 1 gives true and 0 gives false; other
            // types keep the default false.
            if (dataMap.containsKey("disableHashCheck")) {
                final Object object = dataMap.get("disableHashCheck");
                if (object instanceof Boolean) {
                    campaign.disableHashCheck = (Boolean) object;
                } else if (object instanceof Integer) {
                    campaign.disableHashCheck = ((Integer) object) != 0;
                }
            }

            // Runs after the empty-name normalisation above. Video takes priority: with both a
            // video and an HTML5 file present, the type is VIDEO.
            MRGSAdvertisingCampaign.ContentType contentType = (campaign.creativeHtml5File != null) ? MRGSAdvertisingCampaign.ContentType.PLAYABLE : MRGSAdvertisingCampaign.ContentType.STATIC;
            campaign.contentType = (campaign.creativeVideoFile != null) ? MRGSAdvertisingCampaign.ContentType.VIDEO : contentType;
        } catch (final Throwable e) {
            MRGSLog.error("MRGSAdvertising error decoding campaign", e);
            campaign = null;
        }

        return campaign;
    }

    /**
     * Returns a new list holding only the String elements, in order. The list is empty when the
     * key is missing or maps to null. A value that is not an MRGSList throws ClassCastException to
     * the caller.
     */
    public static ArrayList<String> getStringList(final MRGSMap dataMap, final String key) {
        final ArrayList<String> urls = new ArrayList<>();

        if (dataMap.containsKey(key)) {
            final MRGSList lst = (MRGSList) dataMap.get(key);
            if (lst != null) {
                for (Object object : lst) {
                    if (object instanceof String) {
                        urls.add((String) object);
                    }
                }
            }
        }

        return urls;
    }

    /**
     * Writes the keys fromMap reads, with the same spelling, so the result can be decoded again.
     * contentType is not written, because fromMap derives it again from the file keys.
     */
    public final MRGSMap toMap() {
        final MRGSMap dataMap = new MRGSMap();

        // These keys are put even when the field is null.
        dataMap.put("id", this.id);
        dataMap.put("sub_id", this.subId);
        dataMap.put("link", this.link);

        dataMap.put("creative_file", this.creativeFile);

        dataMap.put("creative_file_hash", this.creativeFileHash);

        dataMap.put("disableHashCheck", this.disableHashCheck);

        if (this.bidId != null) {
            dataMap.put("bidId", this.bidId);
        }

        // The video hash is written along with the file even if the hash is null.
        if (this.creativeVideoFile != null) {
            dataMap.put("creative_video_file", this.creativeVideoFile);
            dataMap.put("creative_video_file_hash", this.creativeVideoFileHash);
        }

        // A sized file without its hash, or a hash without its file, is left out entirely.
        if (this.creativeFile800 != null && this.creativeFileHash800 != null) {
            dataMap.put("creative_file_800", this.creativeFile800);
            dataMap.put("creative_file_hash_800", this.creativeFileHash800);
        }

        if (this.creativeFile1200 != null && this.creativeFileHash1200 != null) {
            dataMap.put("creative_file_1200", this.creativeFile1200);
            dataMap.put("creative_file_hash_1200", this.creativeFileHash1200);
        }

        if (this.creativeFile1920 != null && this.creativeFileHash1920 != null) {
            dataMap.put("creative_file_1920", this.creativeFile1920);
            dataMap.put("creative_file_hash_1920", this.creativeFileHash1920);
        }

        if (this.creativeFile2400 != null && this.creativeFileHash2400 != null) {
            dataMap.put("creative_file_2400", this.creativeFile2400);
            dataMap.put("creative_file_hash_2400", this.creativeFileHash2400);
        }

        // An HTML5 file without a hash is not written, so a round trip through fromMap would give
        // STATIC instead of PLAYABLE.
        if (this.creativeHtml5File != null && this.creativeHtml5FileHash != null) {
            dataMap.put("creative_html5_file", this.creativeHtml5File);
            dataMap.put("creative_html5_file_hash", this.creativeHtml5FileHash);
        }

        // Written as a string, e.g. 15 becomes "15", which fromMap parses back. Zero or negative
        // values are omitted and decode to the default 0.
        if (this.skipTime > 0) {
            dataMap.put("skip_time", String.valueOf(this.skipTime));
        }

        if (this.clickTime > 0) {
            dataMap.put("click_time", String.valueOf(this.clickTime));
        }

        if (this.sendTime > 0) {
            dataMap.put("send_time", this.sendTime);
        }

        // Stored as a Double, which fromMap reads through its Number branch.
        if (this.adPrice != null) {
            dataMap.put("adPrice", this.adPrice);
        }

        if (this.serverPayload != null) {
            dataMap.put("serverPayload", this.serverPayload);
        }

        // Empty strings are omitted here, unlike serverPayload, which is written whenever it is
        // non-null.
        if (StringUtils.isNotEmpty(this.errorLink)) {
            dataMap.put("errorLink", this.errorLink);
        }

        // Each list is copied into a new MRGSList, so adding to or removing from the map's list
        // afterwards does not change the campaign's own list.
        if (!this.impressionLinks.isEmpty()) {
            final MRGSList lst = new MRGSList();
            lst.addAll(this.impressionLinks);
            dataMap.put("impressionLinks", lst);
        }

        if (!this.clickTrackingLinks.isEmpty()) {
            final MRGSList lst = new MRGSList();
            lst.addAll(this.clickTrackingLinks);
            dataMap.put("clickTrackingLinks", lst);
        }

        if (!this.completeTrackingLinks.isEmpty()) {
            final MRGSList lst = new MRGSList();
            lst.addAll(this.completeTrackingLinks);
            dataMap.put("completeTrackingLinks", lst);
        }

        if (!this.startTrackingLinks.isEmpty()) {
            final MRGSList lst = new MRGSList();
            lst.addAll(this.startTrackingLinks);
            dataMap.put("startTrackingLinks", lst);
        }

        if (!this.muteTrackingLinks.isEmpty()) {
            final MRGSList lst = new MRGSList();
            lst.addAll(this.muteTrackingLinks);
            dataMap.put("muteTrackingLinks", lst);
        }

        if (StringUtils.isNotEmpty(this.companionClickThrough)) {
            dataMap.put("companionClickThrough", this.companionClickThrough);
        }

        if (!this.companionClickTrackingLinks.isEmpty()) {
            final MRGSList lst = new MRGSList();
            lst.addAll(this.companionClickTrackingLinks);
            dataMap.put("companionClickTrackingLinks", lst);
        }

        if (!this.firstQuartileTrackingLinks.isEmpty()) {
            final MRGSList lst = new MRGSList();
            lst.addAll(this.firstQuartileTrackingLinks);
            dataMap.put("firstQuartileTrackingLinks", lst);
        }

        if (!this.midpointTrackingLinks.isEmpty()) {
            final MRGSList lst = new MRGSList();
            lst.addAll(this.midpointTrackingLinks);
            dataMap.put("midpointTrackingLinks", lst);
        }

        if (!this.thirdQuartileTrackingLinks.isEmpty()) {
            final MRGSList lst = new MRGSList();
            lst.addAll(this.thirdQuartileTrackingLinks);
            dataMap.put("thirdQuartileTrackingLinks", lst);
        }
        return dataMap;
    }
}
