// Stand-in for the icon request server's form handler (http://www.request-server.example/usericons.php),
// which takes one app's seven fields per form post. Tests read the posts from RequestServer.posts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestServer {

    /** The fields of each form post received, in arrival order, each as decoded "name=value". */
    public static final List<List<String>> posts = Collections.synchronizedList(new ArrayList<List<String>>());

    public static void register(HttpServer server) {
        server.createContext("/usericons.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if ("POST".equals(exchange.getRequestMethod())) {
                    // Form bodies are ISO-8859-1 unless the Content-Type names a charset.
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    String charset = type != null && type.contains("charset=")
                            ? type.substring(type.indexOf("charset=") + 8).trim() : "ISO-8859-1";
                    List<String> fields = new ArrayList<>();
                    for (String pair : read(exchange.getRequestBody()).split("&")) {
                        if (!pair.isEmpty()) {
                            fields.add(URLDecoder.decode(pair, charset));
                        }
                    }
                    posts.add(fields);
                }
                byte[] body = "<html><body>Thank you, your request was received.</body></html>".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] data = new byte[2048];
        int n;
        while ((n = in.read(data)) != -1) {
            buf.write(data, 0, n);
        }
        in.close();
        return buf.toString("ISO-8859-1");
    }
}
