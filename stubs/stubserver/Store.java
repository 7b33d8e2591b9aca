package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One part's data for the stand-in server (see StubServer): the JSON object read from
 * data/&lt;part&gt;.json, changed in memory by the handlers. Tables are arrays of row objects.
 */
public final class Store {
    public final JsonObject root;

    Store(JsonObject root) {
        this.root = root;
    }

    /** The rows of a table (created empty when missing); changes to the rows stay. */
    public List<JsonObject> table(String name) {
        JsonArray array = root.getAsJsonArray(name);
        if (array == null) {
            array = new JsonArray();
            root.add(name, array);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The first row whose field equals value (compared as text), or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && row.has(field) && value.equals(text(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field equals value (all rows when value is null or empty). */
    public List<JsonObject> filter(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value == null || value.isEmpty() || value.equals(text(row, field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds the row, giving it the next numeric id in idField when it has none; returns it. */
    public JsonObject add(String table, String idField, JsonObject row) {
        if (!row.has(idField)) {
            long max = 0;
            for (JsonObject r : table(table)) {
                max = Math.max(max, number(r, idField));
            }
            row.addProperty(idField, max + 1);
        }
        root.getAsJsonArray(table).add(row);
        return row;
    }

    /** Removes the rows whose field equals value; returns how many went. */
    public int delete(String table, String field, String value) {
        JsonArray array = root.getAsJsonArray(table);
        int removed = 0;
        for (int i = array == null ? -1 : array.size() - 1; i >= 0; i--) {
            if (value != null && value.equals(text(array.get(i).getAsJsonObject(), field))) {
                array.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /**
     * One page of rows, newest first by the numeric idField: those below lastId (the first page
     * when lastId is empty or "0"), at most size of them.
     */
    public static List<JsonObject> page(List<JsonObject> rows, final String idField, String lastId, int size) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(number(b, idField), number(a, idField));
            }
        });
        long last = 0;
        try {
            last = Long.parseLong(lastId);
        } catch (Exception ignored) {
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : sorted) {
            if ((last <= 0 || number(row, idField) < last) && out.size() < size) {
                out.add(row);
            }
        }
        return out;
    }

    public static String text(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long number(JsonObject row, String field) {
        try {
            return Long.parseLong(text(row, field));
        } catch (Exception e) {
            return 0;
        }
    }
}
