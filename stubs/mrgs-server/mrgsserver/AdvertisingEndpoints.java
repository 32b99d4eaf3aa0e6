/*
 * Stand-in for the advertising part of the MRGS backend (in-house ads and the showcase), served by
 * the MRGS server stand-in on loopback. A cross-promo check gets one campaign built from what it
 * asks (a video campaign when it forces video, or a playable one when it also takes HTML5 and has
 * watched a campaign before; a static one otherwise); a showcase check gets a batch of three
 * campaigns. The creatives are placeholders served under /advertising/: solid
 * colour images, a short solid colour video (creative.mp4 beside this folder) and a playable page.
 * Creative URLs are relative, so the SDK resolves them against the host it was given; the store
 * link is the app's store page, which a click opens and nothing downloads.
 */
package mrgsserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdvertisingEndpoints {
    private static final AtomicInteger s_campaigns = new AtomicInteger(100);
    private static final AtomicInteger s_batches = new AtomicInteger(10);
    private static final Color[] COLORS = {new Color(0xEF6C00), new Color(0x2E7D32), new Color(0x6A1B9A)};

    private AdvertisingEndpoints() {}

    /** The answer to a campaign check, or null for actions that are not the advertising ones. */
    public static String answer(String action, Map<String, String> post, String baseUrl) throws IOException {
        if (!"iuas_check_campaign".equals(action) && !"iuas_test_campaign".equals(action)) {
            return null;
        }
        try {
            boolean watched = post.keySet().stream().anyMatch(key -> key.startsWith("watch_history[campaigns]"));
            JSONObject response = "1".equals(post.get("forceroller")) ? batch()
                    : !"1".equals(post.get("forcevideo")) ? image(0, "image")
                    : "1".equals(post.get("html5Supported")) && watched ? playable() : video();
            return new JSONObject().put("action", action).put("response", response).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A creative file under /advertising/, or null when there is none by that name. */
    public static byte[] file(String name) throws IOException {
        if (name.equals("creative.mp4")) {
            return Files.readAllBytes(Paths.get("stubs", "mrgs-server", "creative.mp4"));
        }
        if (name.equals("playable.zip")) {
            return playablePage();
        }
        // banner-<colour>.png and banner-<colour>-<width>.png, the width being the one a client
        // asks for; image-<colour>.png for single campaigns.
        String[] parts = name.replace(".png", "").split("-");
        if (name.endsWith(".png") && parts.length >= 2) {
            int colour = Integer.parseInt(parts[1]) % COLORS.length;
            int width = parts.length > 2 ? Integer.parseInt(parts[2]) : 320;
            return png(COLORS[colour], width, width * 9 / 16);
        }
        return null;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject image(int colour, String kind) throws JSONException, IOException {
        String id = String.valueOf(s_campaigns.incrementAndGet());
        String url = "advertising/" + kind + "-" + colour + ".png";
        return new JSONObject()
                .put("id", id)
                .put("sub_id", "1")
                .put("link", "https://play.google.com/store/apps/details?id=com.sellevan.city.android&campaign=" + id)
                .put("creative_file", url)
                .put("creative_file_hash", md5(file(kind + "-" + colour + ".png")))
                .put("skip_time", "2")
                .put("click_time", "0")
                .put("send_time", 0.5);
    }

    private static JSONObject video() throws JSONException, IOException {
        return image(1, "image")
                .put("creative_video_file", "advertising/creative.mp4")
                .put("creative_video_file_hash", md5(file("creative.mp4")));
    }

    private static JSONObject playable() throws JSONException, IOException {
        JSONObject campaign = image(2, "image");
        campaign.remove("creative_file");
        campaign.remove("creative_file_hash");
        return campaign.put("creative_html5_file", "advertising/playable.zip")
                .put("creative_html5_file_hash", md5(file("playable.zip")));
    }

    private static JSONObject batch() throws JSONException, IOException {
        JSONArray campaigns = new JSONArray();
        for (int i = 0; i < COLORS.length; i++) {
            JSONObject campaign = image(i, "banner").put("recipient_id", 200 + i);
            for (int width : new int[] {800, 1200, 1920, 2400}) {
                String name = "banner-" + i + "-" + width + ".png";
                campaign.put("creative_file_" + width, "advertising/" + name)
                        .put("creative_file_hash_" + width, md5(file(name)));
            }
            campaigns.put(campaign);
        }
        return new JSONObject()
                .put("id", String.valueOf(s_batches.incrementAndGet()))
                .put("click_time", "0")
                .put("skip_time", "0")
                .put("campaigns", campaigns);
    }

    private static byte[] png(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] playablePage() throws IOException {
        String html = "<!DOCTYPE html><html><body style=\"margin:0;background:#1565C0;color:#FFFFFF\">"
                + "<h1 style=\"text-align:center\">Playable</h1>"
                + "<button onclick=\"FbPlayableAd.onCTAClick()\">Install</button></body></html>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry page = new ZipEntry("index.html");
            // A fixed time keeps the archive, and so its hash, the same on every request.
            page.setTime(1_700_000_000_000L);
            zip.putNextEntry(page);
            zip.write(html.getBytes("UTF-8"));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
