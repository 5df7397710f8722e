// Stand-in for the ad server of the ad wall (http://adserver.example): serves the ads list
// stubs/data/ads/ads.json and its icons (/icons/<n>.png), answers a click with a redirect to the
// ad's store page, and takes the impression, timeout and install reports, keeping what it got.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
    static final File DIR = new File("stubs/data/ads");

    /** Query strings of the ads list requests and of the clicks, in arrival order. */
    public static final List<String> adRequests = new CopyOnWriteArrayList<String>();
    public static final List<String> clicks = new CopyOnWriteArrayList<String>();
    /** JSON bodies of the reports, in arrival order. */
    public static final List<String> impressions = new CopyOnWriteArrayList<String>();
    public static final List<String> timeouts = new CopyOnWriteArrayList<String>();
    public static final List<String> installs = new CopyOnWriteArrayList<String>();

    public static void register(HttpServer server) {
        server.createContext("/ads", new Handler(adRequests, null));
        server.createContext("/icons/", new Handler(null, null));
        server.createContext("/click", new Handler(clicks, null));
        server.createContext("/impression", new Handler(null, impressions));
        server.createContext("/timeoutStats", new Handler(null, timeouts));
        server.createContext("/install", new Handler(null, installs));
    }

    static class Handler implements HttpHandler {
        final List<String> queries;
        final List<String> bodies;

        Handler(List<String> queries, List<String> bodies) {
            this.queries = queries;
            this.bodies = bodies;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            if (queries != null)
                queries.add(String.valueOf(query));
            if (bodies != null)
                bodies.add(readBody(exchange.getRequestBody()));
            int status = 200;
            byte[] body = new byte[0];
            if (path.equals("/ads")) {
                body = Files.readAllBytes(new File(DIR, "ads.json").toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else if (path.startsWith("/icons/")) {
                File file = new File(DIR, path.substring(1));
                if (!path.contains("..") && file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                } else {
                    status = 404;
                }
            } else if (path.equals("/click")) {
                String pkg = packageOf(query);
                status = pkg == null ? 404 : 302;
                if (pkg != null)
                    exchange.getResponseHeaders().set("Location", "market://details?id=" + pkg);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** The package name of the ad that the click query names (adid=...), or null. */
    static String packageOf(String query) throws IOException {
        Matcher adid = Pattern.compile("(?:^|&)adid=([^&]*)").matcher(String.valueOf(query));
        if (!adid.find())
            return null;
        String ads = new String(Files.readAllBytes(new File(DIR, "ads.json").toPath()), "UTF-8");
        Matcher ad = Pattern.compile("\\{[^{}]*\"adid\"\\s*:\\s*\"" + Pattern.quote(adid.group(1))
                + "\"[^{}]*\"packageName\"\\s*:\\s*\"([^\"]*)\"").matcher(ads);
        return ad.find() ? ad.group(1) : null;
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1)
            bytes.write(buffer, 0, read);
        return bytes.toString("UTF-8");
    }
}
