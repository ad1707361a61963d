package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's own server (NetUtil.URL = setting "easy.app.url" = /app/): "channel" answers the channel list
 * (data/app/channels.json), "news" a page of PAGE_SIZE news of the channel "chaid" ("page" from 1; data/app/news.json,
 * where "{base}" stands for this server's URL), in the envelope {return_code, return_msg, return_data}.
 * While down is set, every connection is closed unanswered, as from a server that can't be reached.
 */
public final class AppHandler implements StandInServer.Handler {

    public static volatile boolean down;
    private static final int PAGE_SIZE = 5;

    @Override
    public void handle(HttpExchange ex, Map<String, String> params) throws IOException {
        if (down) return;
        String path = ex.getRequestURI().getPath().substring("/app/".length());
        JsonArray data = new JsonArray();
        if (path.equals("channel")) {
            data = read("app/channels.json");
        } else if (path.equals("news")) {
            JsonArray news = new JsonArray();
            for (JsonElement n : read("app/news.json")) {
                if (n.getAsJsonObject().get("chaid").getAsString().equals(params.get("chaid"))) news.add(n);
            }
            int from = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
            for (int i = Math.max(0, from); i < Math.min(from + PAGE_SIZE, news.size()); i++) data.add(news.get(i));
        } else {
            StandInServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("return_code", 200);
        body.addProperty("return_msg", "success");
        body.add("return_data", data);
        StandInServer.sendJson(ex, body.toString());
    }

    private static JsonArray read(String file) throws IOException {
        return JsonParser.parseString(StandInServer.readData(file).replace("{base}", StandInServer.baseUrl())).getAsJsonArray();
    }
}
