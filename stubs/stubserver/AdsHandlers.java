package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The ads part's api names on the stand-in server (see StubServer): the advert placement config,
 * the house adverts of a position, and the advert reports. Data: data/ads.json. An image url
 * "color:RRGGBB" in the data is served as a plain image of that colour.
 */
public class AdsHandlers {

    public static void register(final StubServer server) {
        final Store store = server.store("ads");
        final Map<String, String> images = new HashMap<>();

        server.register("advert.getconfig", call -> store.root.get("config"));

        // The house adverts stored for the asked position, in their stored order.
        server.register("advert.getlist", call -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject row : store.filter("adverts", "position", call.p("position"))) {
                JsonObject advert = row.deepCopy();
                serveImages(server, images, advert);
                list.add(advert);
            }
            return list;
        });

        // Each report is kept; the answer is how many reports that event of that advert (or of
        // that network placement) has now.
        server.register("advert.report", call -> {
            String event = call.p("event");
            if (event == null) {
                throw new StubServer.ApiError(400, "event is missing");
            }
            String target = call.p("advert_id") != null ? call.p("advert_id")
                    : call.p("business") + "/" + call.p("position") + "/" + call.p("location");
            JsonObject report = new JsonObject();
            report.addProperty("target", target);
            report.addProperty("event", event);
            store.add("reports", "id", report);
            int count = 0;
            for (JsonObject row : store.filter("reports", "target", target)) {
                if (event.equals(Store.text(row, "event"))) count++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return data;
        });
    }

    private static void serveImages(StubServer server, Map<String, String> images, JsonElement element) throws IOException {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) serveImages(server, images, child);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                if ("url".equals(entry.getKey()) && value.isJsonPrimitive() && value.getAsString().startsWith("color:")) {
                    String color = value.getAsString().substring("color:".length());
                    String url = images.get(color);
                    if (url == null) {
                        url = server.fileUrl(color + ".png", solidPng(360, 200, Integer.parseInt(color, 16)));
                        images.put(color, url);
                    }
                    object.addProperty("url", url);
                } else {
                    serveImages(server, images, value);
                }
            }
        }
    }

    /** A PNG of one colour. */
    static byte[] solidPng(int width, int height, int rgb) throws IOException {
        return solidPng(width, height, rgb, 0);
    }

    /** A PNG of one colour, clear for inset pixels round its edge (a square on a clear ground). */
    static byte[] solidPng(int width, int height, int rgb, int inset) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 4];
            for (int x = inset; x < width - inset; x++) {
                row[1 + x * 4] = (byte) (rgb >> 16);
                row[2 + x * 4] = (byte) (rgb >> 8);
                row[3 + x * 4] = (byte) rgb;
                row[4 + x * 4] = (byte) 0xff;
            }
            for (int y = 0; y < height; y++) deflate.write(y < inset || y >= height - inset ? new byte[row.length] : row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 6, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
