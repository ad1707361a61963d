package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the video player SDK's library update server, on data/lib/ (one folder per CPU ABI holding
 * its "rawso" library): /lib/update?abi=A answers {"status":200,"data":{"url":...}} naming /lib/A/rawso,
 * which is that file (404 when the data has none for that ABI).
 */
public final class LibHandler implements StandInServer.Handler {

    @Override
    public void handle(HttpExchange ex, Map<String, String> params) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.equals("/lib/update")) {
            StandInServer.sendFile(ex, new File(StandInServer.dataDir(), path));
        } else {
            StandInServer.sendJson(ex, "{\"status\":200,\"data\":{\"url\":\"" + StandInServer.baseUrl() + "lib/" + params.get("abi") + "/rawso\"}}");
        }
    }
}
