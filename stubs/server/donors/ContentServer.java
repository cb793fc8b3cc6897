// Stand-in for the donors.example content server: serves module X of /mobile/json.php?module=X as
// the file X.json of a folder, and any other path as that folder's file of the same path. It listens
// on a loopback port of its own, and the JVM's proxy settings send the app's absolute URLs to it.
package donors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    /** Starts serving the folder and points http.proxyHost and http.proxyPort at it. */
    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String query = exchange.getRequestURI().getQuery();
            File file = query != null && query.startsWith("module=")
                    ? new File(folder, query.substring("module=".length()) + ".json")
                    : new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
