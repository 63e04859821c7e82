// Stand-in for the forecast server forecast.example (outside code that can't be had here): a
// small HTTP server on this machine that the emulator reaches as its HTTP proxy
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). /town.php?t=NAME answers the town's code
// from towns.txt (00000 for an unknown town); /mob<variant>/<code>/<day>.txt answers that file
// of the data folder, 404 where there is none.
package forecast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ForecastServer {
    private final File data;
    private final HttpServer server;

    public ForecastServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        if (path.equals("/town.php") && query != null && query.startsWith("t=")) {
            body = (townCode(query.substring(2)) + "\n").getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/mob[0-9]+/[0-9]{5}/[0-9]+\\.txt")) {
            File file = new File(data, path.substring(1));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        if (body == null) {
            body = "not found\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The code of the town called name in towns.txt ("Name code" a line), or 00000. */
    private String townCode(String name) throws IOException {
        for (String line : Files.readAllLines(new File(data, "towns.txt").toPath(), StandardCharsets.UTF_8)) {
            int space = line.lastIndexOf(' ');
            if (space > 0 && line.substring(0, space).equalsIgnoreCase(name.trim())) {
                return line.substring(space + 1);
            }
        }
        return "00000";
    }

    /** Arguments: the port (8089 where none is given) and the data folder (stubs/forecast/data). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/forecast/data");
        new ForecastServer(port, data);
        System.out.println("forecast stand-in on 127.0.0.1:" + port + ", data in " + data);
    }
}
