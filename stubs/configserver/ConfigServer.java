// Stand-in for the app's configuration server: answers /app_data with a fixed JSON (JDK only).
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Answers any GET or POST on /app_data, on 127.0.0.1, with the given JSON. Run it with
 * {@code java stubs/configserver/ConfigServer.java [port] [json-file]} (defaults: 8765 and the
 * response.json beside this file), or start it from a test with {@link #start(int, String)}.
 */
public final class ConfigServer {
    private final HttpServer server;

    private ConfigServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) that answers with json. */
    public static ConfigServer start(int port, String json) throws IOException {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app_data", exchange -> {
            InputStream in = exchange.getRequestBody();
            while (in.read() != -1) {
                // The request body is read and dropped.
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new ConfigServer(server);
    }

    /** The port the server listens on. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        // Run from source, the launcher names this file; compiled, the path is taken from the repo root.
        String source = System.getProperty("jdk.launcher.sourcefile", "stubs/configserver/ConfigServer.java");
        Path file = args.length > 1 ? Paths.get(args[1]) : Paths.get(source).resolveSibling("response.json");
        ConfigServer server = start(port, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        System.out.println("Config server on http://127.0.0.1:" + server.getPort() + "/app_data with " + file);
    }
}
