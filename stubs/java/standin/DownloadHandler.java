package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Stand-in for the video SDK's download servers, on data/download/videos.json ({clips {name {segments [[file, seconds]],
 * moved file}}, videos [detail fields, files {definition: clip}, isenc key text]} and the segment files data/download/clip/):
 * /download/detail?vid=V&site=S the video detail with an m3u8 url and size per definition (status 404 when unknown);
 * /download/m3u8/V_D.m3u8 the playlist, XXTEA-encrypted in the "isenc" form when the video has a key text;
 * /download/seg/CLIP/FILE a segment; /download/moved/CLIP/FILE a 302 to it (the clip's "moved" segment is listed so).
 */
public final class DownloadHandler implements StandInServer.Handler {

    private static final String[] DEFINITIONS = {"normal", "high", "super", "original"};

    @Override
    public void handle(HttpExchange ex, Map<String, String> params) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring("/download/".length()).split("/");
        JsonObject data = JsonParser.parseString(StandInServer.readData("download/videos.json")).getAsJsonObject();
        String base = StandInServer.baseUrl() + "download/";
        if (path[0].equals("seg")) {
            StandInServer.sendFile(ex, new File(StandInServer.dataDir(), "download/" + path[1] + "/" + path[2]));
        } else if (path[0].equals("moved")) {
            ex.getResponseHeaders().set("Location", base + "seg/" + path[1] + "/" + path[2]);
            StandInServer.send(ex, 302, "text/plain", new byte[0]);
        } else if (path[0].equals("detail")) {
            JsonObject video = find(data, params.get("vid"), params.get("site")), answer = new JsonObject();
            answer.addProperty("status", video == null ? 404 : 200);
            if (video != null) answer.add("data", detail(data, video, base));
            StandInServer.sendJson(ex, answer.toString());
        } else if (path[0].equals("m3u8")) {
            String[] name = path[1].replace(".m3u8", "").split("_");
            JsonObject video = find(data, name[0], null);
            JsonElement clip = video == null ? null : video.getAsJsonObject("files").get(name[1]);
            if (clip == null) {
                StandInServer.send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String m3u8 = playlist(data.getAsJsonObject("clips"), clip.getAsString(), base);
            if (video.has("isenc")) m3u8 = encrypt(m3u8, video.get("isenc").getAsString());
            StandInServer.send(ex, 200, "application/vnd.apple.mpegurl", m3u8.getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static JsonObject find(JsonObject data, String vid, String site) {
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("vid").getAsString().equals(vid) && (site == null || v.get("site").getAsString().equals(site))) return v;
        }
        return null;
    }

    private static JsonObject detail(JsonObject data, JsonObject video, String base) {
        JsonObject detail = video.deepCopy();
        detail.remove("files");
        detail.remove("isenc");
        for (Map.Entry<String, JsonElement> f : video.getAsJsonObject("files").entrySet()) {
            String def = DEFINITIONS[Integer.parseInt(f.getKey()) - 1];
            long size = 0;
            for (JsonElement s : segments(data.getAsJsonObject("clips"), f.getValue().getAsString())) {
                size += new File(StandInServer.dataDir(), "download/" + f.getValue().getAsString() + "/" + s.getAsJsonArray().get(0).getAsString()).length();
            }
            detail.addProperty(def + "Url", base + "m3u8/" + video.get("vid").getAsString() + "_" + f.getKey() + ".m3u8");
            detail.addProperty(def + "FileSize", size);
        }
        return detail;
    }

    private static JsonArray segments(JsonObject clips, String clip) {
        return clips.getAsJsonObject(clip).getAsJsonArray("segments");
    }

    private static String playlist(JsonObject clips, String clip, String base) {
        JsonElement moved = clips.getAsJsonObject(clip).get("moved");
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (JsonElement e : segments(clips, clip)) {
            String file = e.getAsJsonArray().get(0).getAsString();
            boolean redirect = moved != null && moved.getAsString().equals(file);
            m3u8.append("#EXTINF:").append(e.getAsJsonArray().get(1).getAsString()).append(",\n")
                    .append(base).append(redirect ? "moved/" : "seg/").append(clip).append('/').append(file).append('\n');
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }

    /** "isenc" + two-digit length + Base64 key text + Base64 XXTEA ciphertext, keyed by the code's prefix and the key text. */
    private static String encrypt(String text, String keyText) {
        String key64 = Base64.getEncoder().encodeToString(keyText.getBytes(StandardCharsets.UTF_8));
        byte[] key = ("KEY_PREFIX_PLACEHOLDER" + keyText).getBytes(StandardCharsets.UTF_8);
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        int n = (plain.length + 3) / 4;
        int[] v = new int[n + 1], k = new int[4];
        for (int i = 0; i < plain.length; i++) v[i >>> 2] |= (plain[i] & 255) << ((i & 3) << 3);
        v[n] = plain.length;
        for (int i = 0; i < 16 && i < key.length; i++) k[i >>> 2] |= (key[i] & 255) << ((i & 3) << 3);
        encipher(v, k);
        byte[] out = new byte[v.length * 4];
        for (int i = 0; i < out.length; i++) out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        return "isenc" + String.format("%02d", key64.length()) + key64 + Base64.getEncoder().encodeToString(out);
    }

    private static void encipher(int[] v, int[] k) {
        int n = v.length - 1, z = v[n], y, sum = 0, delta = 0x9E3779B9;
        for (int q = 6 + 52 / (n + 1); q > 0; q--) {
            sum += delta;
            int e = (sum >>> 2) & 3, p;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
            }
            y = v[0];
            z = v[n] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
        }
    }
}
