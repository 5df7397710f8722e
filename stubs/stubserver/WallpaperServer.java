// Stand-in for the wallpaper host (http://wallpapers.example/wallpapers/...): serves manifest.json
// and the image files it names from stubs/data/wallpapers/. Set down to make it answer 503.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WallpaperServer {

    /** When true every request is answered 503, as a server that is down. */
    public static volatile boolean down;
    /** The paths requested, in arrival order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static void register(HttpServer server) {
        server.createContext("/wallpapers/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                requests.add(path);
                File file = new File("stubs/data/wallpapers", path.substring("/wallpapers/".length()));
                byte[] body = new byte[0];
                int status = 404;
                if (down) {
                    status = 503;
                } else if (!path.contains("..") && file.isFile()) {
                    status = 200;
                    body = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().set("Content-Type",
                            path.endsWith(".json") ? "application/json" : "image/png");
                }
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }
}
