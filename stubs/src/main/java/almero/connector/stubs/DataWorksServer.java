/*
 * Stand-in for Aliyun's DataWorks metadata API (v20200518), which cannot be reached here. It serves
 * the metadata actions that the connector calls from a JSON data file, over plain HTTP on the
 * loopback interface; the connector reaches it through its own proxy settings.
 */
package almero.connector.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Serves the projects of a data file, with their tables, each table's basic info, columns and
 * upstream tables ({@code Upstream}, a list of table GUIDs). The file's {@code AccessKeyId} is the
 * only one accepted; where it sets {@code CallsPerMinute}, calls beyond it within one minute are
 * throttled.
 */
public final class DataWorksServer {

    private static final int LINEAGE_PAGE_SIZE = 2;
    private static final long MINUTE_NANOS = TimeUnit.MINUTES.toNanos(1);

    private final JsonObject data;
    private final Map<String, JsonObject> tables = new HashMap<>();
    private final Deque<Long> recentCalls = new ArrayDeque<>();
    private final HttpServer server;

    private DataWorksServer(JsonObject data, int port) throws IOException {
        this.data = data;
        for (JsonElement project : data.getAsJsonArray("Projects")) {
            for (JsonElement table : project.getAsJsonObject().getAsJsonArray("Tables")) {
                tables.put(table.getAsJsonObject().get("TableGuid").getAsString(), table.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving the data file on the port; port 0 takes a free one. */
    public static DataWorksServer start(Path dataFile, int port) throws IOException {
        return new DataWorksServer(JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject(), port);
    }

    public static void main(String[] args) throws IOException {
        DataWorksServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("DataWorks stand-in serving " + args[0] + " on 127.0.0.1:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] pair = parameter.split("=", 2);
            query.put(decode(pair[0]), pair.length > 1 ? decode(pair[1]) : "");
        }

        int status = 200;
        JsonObject body = new JsonObject();
        try {
            answer(query, body);
        } catch (ApiError error) {
            status = 400;
            body = new JsonObject();
            body.addProperty("Code", error.code);
            body.addProperty("Message", error.getMessage());
        }
        body.addProperty("RequestId", UUID.randomUUID().toString());

        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void answer(Map<String, String> query, JsonObject body) {
        // Only AccessKeyId is compared here, and any signature, timestamp or nonce in the query is
        // ignored, whereas the Aliyun RPC API also verifies the request signature.
        if (!data.get("AccessKeyId").getAsString().equals(query.get("AccessKeyId"))) {
            throw new ApiError("InvalidAccessKeyId.NotFound", "The access key id is not found.");
        }
        throttle();

        String action = query.getOrDefault("Action", "");
        switch (action) {
            case "ListProjects":
                body.add("PageResult", page(data.getAsJsonArray("Projects"), query, "PageNumber", "ProjectList"));
                break;
            case "GetMetaDBTableList":
                body.add("Data", page(project(query.get("AppGuid")).getAsJsonArray("Tables"), query, "PageNumber",
                        "TableEntityList"));
                break;
            case "GetMetaTableBasicInfo":
                body.add("Data", table(query));
                break;
            case "GetMetaTableColumn":
                body.add("Data", page(table(query).getAsJsonArray("Columns"), query, "PageNum", "ColumnList"));
                break;
            case "GetMetaTableLineage":
                body.add("Data", lineage(table(query), query));
                break;
            default:
                throw new ApiError("InvalidAction.NotFound", "The action is not found: " + action);
        }
    }

    private void throttle() {
        if (!data.has("CallsPerMinute")) {
            return;
        }
        long now = System.nanoTime();
        while (!recentCalls.isEmpty() && now - recentCalls.peekFirst() >= MINUTE_NANOS) {
            recentCalls.removeFirst();
        }
        if (recentCalls.size() >= data.get("CallsPerMinute").getAsInt()) {
            throw new ApiError("Throttling.User", "Request was denied due to user flow control.");
        }
        recentCalls.addLast(now);
    }

    private JsonObject project(String appGuid) {
        for (JsonElement project : data.getAsJsonArray("Projects")) {
            if (("odps." + project.getAsJsonObject().get("ProjectIdentifier").getAsString()).equals(appGuid)) {
                return project.getAsJsonObject();
            }
        }
        throw new ApiError("Invalid.Project.NotFound", "The project is not found: " + appGuid);
    }

    private JsonObject table(Map<String, String> query) {
        JsonObject table = tables.get(query.get("TableGuid"));
        if (table == null) {
            throw new ApiError("Invalid.Table.NotFound", "The table is not found: " + query.get("TableGuid"));
        }
        return table;
    }

    private static JsonObject page(JsonArray items, Map<String, String> query, String pageParameter, String listName) {
        int number = Integer.parseInt(query.getOrDefault(pageParameter, "1"));
        int size = Integer.parseInt(query.getOrDefault("PageSize", "10"));
        JsonArray list = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(items.size(), number * size); i++) {
            list.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty(pageParameter, number);
        page.addProperty("PageSize", size);
        page.addProperty("TotalCount", items.size());
        page.add(listName, list);
        return page;
    }

    /**
     * Upstream tables (Direction "up", the one the connector asks for), a few at a time;
     * NextPrimaryKey is the index of the next one. Other directions have none here.
     */
    private JsonObject lineage(JsonObject table, Map<String, String> query) {
        JsonArray guids = "up".equals(query.get("Direction")) && table.has("Upstream")
                ? table.getAsJsonArray("Upstream") : new JsonArray();
        int start = Integer.parseInt(query.getOrDefault("NextPrimaryKey", "0"));
        int end = Math.min(guids.size(), start + LINEAGE_PAGE_SIZE);
        JsonArray entities = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject entity = new JsonObject();
            entity.add("TableGuid", guids.get(i));
            entities.add(entity);
        }
        JsonObject page = new JsonObject();
        page.add("DataEntityList", entities);
        page.addProperty("HasNext", end < guids.size());
        if (end < guids.size()) {
            page.addProperty("NextPrimaryKey", String.valueOf(end));
        }
        return page;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static final class ApiError extends RuntimeException {
        private final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
