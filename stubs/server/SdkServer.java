/*
 * Stand-in for the SDK's server (the endpoints of URLConfig): a small HTTP server on this machine
 * that answers from the data files in stubs/server/data (read from the working directory).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {
    public static final File DATA_DIR = new File("stubs/server/data");

    //收到的日志: "event position value uid"
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer mServer;
    private final AtomicInteger mUid = new AtomicInteger(10000);

    private SdkServer(HttpServer server) {
        mServer = server;
    }

    public static SdkServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final SdkServer server = new SdkServer(http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.Answer(exchange);
            }
        });
        http.start();
        return server;
    }

    public String root() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void Answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = ParseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        String contentType = "application/json; charset=utf-8";
        if (path.equals("/user/quickReg")) {
            body = Json("{\"uid\":\"" + mUid.incrementAndGet() + "\"}");
        } else if (path.equals("/apporder/IosAdnew")) {
            body = JsonFile("rules.json");
        } else if (path.equals("/apporder/gmgadissue")) {
            body = JsonFile("gmg_ads.json");
        } else if (path.equals("/apporder/getGmginfo")) {
            body = JsonFile("games.json");
        } else if (path.equals("/apporder/addIosLog")) {
            String line = query.get("event") + " " + query.get("position") + " " + query.get("value") + " " + query.get("uid");
            events.add(line);
            System.out.println("[server] log: " + line);
            body = Json("{\"code\":0}");
        } else if (path.startsWith("/img/")) {
            body = DataFile("img", path);
            contentType = "image/png";
        } else if (path.startsWith("/video/")) {
            body = DataFile("video", path);
            contentType = "video/mp4";
        }

        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private byte[] Json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private byte[] JsonFile(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8);
        return Json(text.replace("{root}", root()));
    }

    //只取路径的文件名，不存在时返回null
    private byte[] DataFile(String dir, String path) throws IOException {
        File file = new File(new File(DATA_DIR, dir), new File(path).getName());
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static Map<String, String> ParseQuery(String raw) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (raw == null)
            return result;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                result.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return result;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8100;
        SdkServer server = start(port);
        System.out.println(server.root());
    }
}
