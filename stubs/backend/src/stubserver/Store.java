// Part of the backend stand-in: its in-memory data, tables of JSON rows seeded at start from one
// plain data file (stubs/backend/data.json), and the uploaded files it serves back.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    private static final Map<String, List<JsonObject>> TABLES = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();

    static synchronized void load() throws Exception {
        try (InputStream in = new FileInputStream(System.getProperty("stub.data", "stubs/backend/data.json"))) {
            JsonObject seed = JsonParser.parseString(Backend.read(in)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                List<JsonObject> rows = rows(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        }
    }

    /** A table's rows (created empty when first named); callers lock on Store while they change it. */
    public static synchronized List<JsonObject> rows(String table) {
        return TABLES.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Stores a new row with the next id of its table, and returns it. */
    public static synchronized JsonObject insert(String table, JsonObject row) {
        int id = 0;
        for (JsonObject other : rows(table)) id = Math.max(id, other.get("id").getAsInt());
        row.addProperty("id", id + 1);
        rows(table).add(row);
        return row;
    }

    public static synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(table)) if (test.test(row)) found.add(row);
        return found;
    }

    /** The first row whose field holds the value, or null. */
    public static JsonObject find(String table, String field, String value) {
        List<JsonObject> found = where(table, row -> value.equals(str(row, field)));
        return found.isEmpty() ? null : found.get(0);
    }

    public static synchronized boolean delete(String table, Predicate<JsonObject> test) {
        return rows(table).removeIf(test);
    }

    /** A field as text ("" when absent). */
    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** One page of rows; index counts pages from 0. */
    public static JsonArray page(List<JsonObject> rows, int index, int size) {
        JsonArray page = new JsonArray();
        if (size <= 0) size = 10;
        for (int i = Math.max(index, 0) * size; i < rows.size() && i < (Math.max(index, 0) + 1) * size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** Keeps an uploaded file and returns its path, served back at /uploads/... */
    public static synchronized String save(Backend.Upload upload) {
        String name = "uploads/" + (UPLOADS.size() + 1) + "_" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        UPLOADS.put(name, upload.bytes);
        return name;
    }

    static synchronized byte[] upload(String path) {
        return UPLOADS.get(path);
    }
}
