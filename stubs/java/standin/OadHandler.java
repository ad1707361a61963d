package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the video-ad server of the player's pre-roll ads, on data/ads/oad.json (clips {id, vid, file, duration
 * seconds, click}): /ads/oad?vid=V answers {"clips": [...]} with the item's clips in order, each with its url under
 * files/ (none when the item has no ads).
 */
public final class OadHandler implements StandInServer.Handler {

    @Override
    public void handle(HttpExchange ex, Map<String, String> params) throws IOException {
        JsonArray clips = new JsonArray();
        for (JsonElement e : JsonParser.parseString(StandInServer.readData("ads/oad.json")).getAsJsonArray()) {
            JsonObject clip = e.getAsJsonObject();
            if (clip.get("vid").getAsString().equals(params.get("vid"))) {
                clip.addProperty("url", StandInServer.baseUrl() + "files/" + clip.get("file").getAsString());
                clips.add(clip);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("clips", clips);
        StandInServer.sendJson(ex, answer.toString());
    }
}
