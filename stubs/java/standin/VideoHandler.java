package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the video player SDK's video server, on data/video/ (videos.json: items {vid, aid, site, cid, title,
 * limitPlay, duration, head, tail, files {definition: path under files/}}; config.json; settings.json).
 * Answers {"status":200,"data":...}: /video/playinfo?vid=V&site=S the item's play info with a URL per definition
 * (status 404 when the item is unknown); /video/list?page=P&size=N a page of items {total, items [{vid, aid, site, title}]}; /video/config, /video/settings.
 */
public final class VideoHandler implements StandInServer.Handler {

    @Override
    public void handle(HttpExchange ex, Map<String, String> params) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/video/".length());
        JsonObject answer = new JsonObject();
        JsonElement data = null;
        if (action.equals("config") || action.equals("settings")) {
            data = JsonParser.parseString(StandInServer.readData("video/" + action + ".json"));
        } else if (action.equals("playinfo")) {
            for (JsonElement e : videos()) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("vid").getAsString().equals(params.get("vid")) && v.get("site").getAsString().equals(params.get("site"))) {
                    data = playInfo(v);
                }
            }
        } else if (action.equals("list")) {
            JsonArray all = videos(), page = new JsonArray();
            int size = Integer.parseInt(params.getOrDefault("size", "10"));
            int from = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size;
            for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
                JsonObject v = all.get(i).getAsJsonObject(), item = new JsonObject();
                for (String key : new String[]{"vid", "aid", "site", "title"}) item.add(key, v.get(key));
                page.add(item);
            }
            JsonObject list = new JsonObject();
            list.addProperty("total", all.size());
            list.add("items", page);
            data = list;
        }
        answer.addProperty("status", data == null ? 404 : 200);
        if (data != null) answer.add("data", data);
        StandInServer.sendJson(ex, answer.toString());
    }

    private static JsonArray videos() throws IOException {
        return JsonParser.parseString(StandInServer.readData("video/videos.json")).getAsJsonArray();
    }

    private static JsonObject playInfo(JsonObject v) {
        JsonObject info = new JsonObject(), urls = new JsonObject();
        for (String key : new String[]{"vid", "site", "cid", "limitPlay", "duration", "head", "tail"}) info.add(key, v.get(key));
        for (Map.Entry<String, JsonElement> f : v.getAsJsonObject("files").entrySet()) {
            urls.addProperty(f.getKey(), StandInServer.baseUrl() + "files/" + f.getValue().getAsString());
        }
        info.add("urls", urls);
        return info;
    }
}
