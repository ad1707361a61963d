package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server of com.sohu.common.ads, on data/ads/ads.json (ads {id, slot, title, click, image}):
 * /ads/list?slot=S the slot's ads as a JSON array (ad lists, feeds); /ads/ad?slot=S its first ad as a JSON object
 * (404 when none); /ads/show?id=I the ad's image url as text (empty when it has none); /ads/expose records a hit.
 */
public final class AdsHandler implements StandInServer.Handler {

    /** The params of each exposure hit received. */
    public static final List<Map<String, String>> EXPOSURES = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange ex, Map<String, String> params) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/ads/".length());
        if (action.equals("expose")) {
            EXPOSURES.add(params);
            StandInServer.send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        String key = action.equals("show") ? "id" : "slot";
        JsonArray found = new JsonArray();
        for (JsonElement e : JsonParser.parseString(StandInServer.readData("ads/ads.json")).getAsJsonArray()) {
            if (e.getAsJsonObject().get(key).getAsString().equals(params.get(key))) found.add(e);
        }
        if (action.equals("list")) {
            StandInServer.sendJson(ex, found.toString());
        } else if (action.equals("ad") && found.size() > 0) {
            StandInServer.sendJson(ex, found.get(0).toString());
        } else if (action.equals("show")) {
            JsonObject ad = found.size() > 0 ? found.get(0).getAsJsonObject() : null;
            String url = ad != null && ad.has("image") ? StandInServer.baseUrl() + "files/" + ad.get("image").getAsString() : "";
            StandInServer.send(ex, 200, "text/plain; charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(ex, 404, "text/plain", "no ad".getBytes(StandardCharsets.UTF_8));
        }
    }
}
