// Starts the stand-in servers (wallpapers, icon requests, ads) on 127.0.0.1:80, where the hosts
// file stubs/hosts points their host names. Used by the start runner and the tests.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;

public class StubServers {
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return; // already up in this JVM (another class loader) or in another process
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        WallpaperServer.register(server);
        RequestServer.register(server);
        AdServer.register(server);
        server.start();
    }
}
