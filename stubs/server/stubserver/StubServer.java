// Stand-in for the club's and the shop's back-ends (servers that can't be had here): plain JDK HTTP on
// loopback, data in memory loaded from seed.json beside this file, replies in the JSON form that the
// app's OPBase reads ({"code", "msg", "data"}). Each area registers its methods in AREAS.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class StubServer {
    /** Each area's methods; an issue that brings in ops adds its area here. */
    static final List<Consumer<StubServer>> AREAS = Arrays.asList(
            ShopFrontMethods::register,
            BanquetMethods::register,
            ShopOrderMethods::register,
            DiningMethods::register,
            InfoMethods::register,
            ShopProductMethods::register,
            HomeMethods::register,
            AccountMethods::register,
            CardMethods::register,
            MemberMethods::register,
            SelfMethods::register,
            GolfMethods::register);

    public static final int OK = 1, FAIL = 0, NO_DATA = -301;

    /** The tables of seed.json, changed by the writes that requests make. */
    public final Map<String, List<Map<String, Object>>> db;
    /** Uploaded pictures by name. */
    public final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Function<Map<String, Object>, Map<String, Object>>> methods = new HashMap<>();
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            db = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {}.getType());
        }
        for (Consumer<StubServer> area : AREAS) {
            area.accept(this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free loopback port. */
    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a club method (path /club/NAME) or, with "shop/" before the name, a shop method. */
    public void on(String name, Function<Map<String, Object>, Map<String, Object>> method) {
        methods.put(name.contains("/") ? name : "club/" + name, method);
    }

    public List<Map<String, Object>> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table whose fields equal the given name/value pairs (compared as text). */
    public List<Map<String, Object>> rows(String table, Object... match) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            boolean all = true;
            for (int i = 0; i < match.length; i += 2) {
                all &= text(row.get(match[i])).equals(text(match[i + 1]));
            }
            if (all) {
                out.add(row);
            }
        }
        return out;
    }

    public Map<String, Object> row(String table, Object... match) {
        List<Map<String, Object>> r = rows(table, match);
        return r.isEmpty() ? null : r.get(0);
    }

    /** A value as the app sends it: numbers without a fraction lose their ".0". */
    public static String text(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o.toString();
    }

    public static int num(Object o) {
        try {
            return (int) Double.parseDouble(text(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    public static Map<String, Object> ok(Object data) {
        return reply(OK, "成功", data);
    }

    public static Map<String, Object> fail(String msg) {
        return reply(FAIL, msg, null);
    }

    /** Page pageIndex (the first page is 1; 0 counts as 1) of pageSize rows. */
    public static List<Map<String, Object>> page(List<Map<String, Object>> list, Object pageIndex, Object pageSize) {
        int size = Math.max(1, num(pageSize));
        int from = (Math.max(1, num(pageIndex)) - 1) * size;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    public int nextId(String table, String key) {
        int max = 0;
        for (Map<String, Object> row : table(table)) {
            max = Math.max(max, num(row.get(key)));
        }
        return max + 1;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("img/")) {
            body = images.get(path.substring(4));
            type = "image/png";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(buf);
            Map<String, Object> params = gson.fromJson(buf.toString(StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
            Function<Map<String, Object>, Map<String, Object>> method = methods.get(path);
            Map<String, Object> out;
            synchronized (this) {
                out = method == null ? reply(-100, "接口不存在: " + path, null)
                        : method.apply(params == null ? new HashMap<>() : params);
            }
            body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
