package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import static stubserver.Json.*;

/**
 * Part of the stand-in for the app's server (see StubServer): the in-memory store. Each table is
 * a map of JSON rows by id, kept in the shapes the app reads; keys starting with "_" are the
 * store's own and never sent. Seeded from seed.json; tests read it through StubServer.store().
 */
public class Store {

    /** The id key of each table; new rows get the next id of their table. */
    static final Map<String, String> ID_KEYS = new HashMap<>();

    static {
        String[] pairs = {
                "users", "UserID", "jobs", "JobID", "subJobs", "SubJobID", "statusUpdates", "StatusUpdateID", "statusNotes", "StatusNoteID",
                "contacts", "ContactID", "accessCodes", "AccessCodeID", "accessNotes", "AccessNoteID",
                "docuSketchLinks", "DocuSketchLinkID", "levels", "LevelID", "rooms", "RoomID",
                "media", "JobMediaID", "notes", "NoteID", "workOrders", "WorkOrderID",
                "purchaseOrders", "PurchaseOrderID", "timesheets", "TimeSheetEntryID", "baselines", "BaselineID",
                "roomReadings", "ReadingID", "dehuReadings", "ReadingID", "dryingStandards", "_ID",
                "supplyLog", "SupplyLogID", "equipmentLog", "EquipmentLogID", "formEntries", "FormEntryID",
                "techAnswers", "JobID", "subDocs", "JobID", "notifications", "UserNotificationID",
                "whatsNew", "CompletedUpdateMessageID", "redFiles", "REDID", "mails", "_ID"};
        for (int i = 0; i < pairs.length; i += 2) {
            ID_KEYS.put(pairs[i], pairs[i + 1]);
        }
    }

    /** A stored upload: its bytes, type and name. */
    public static class StoredFile {
        public final byte[] bytes;
        public final String mimeType;
        public final String name;

        StoredFile(byte[] bytes, String mimeType, String name) {
            this.bytes = bytes;
            this.mimeType = mimeType;
            this.name = name;
        }
    }

    private final Map<String, TreeMap<Integer, JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, String> tableChanged = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** When each token was issued (ms), for its lifetime (SessionApi.tokenError). */
    private final Map<String, Long> tokenIssued = new HashMap<>();
    private final Map<Integer, StoredFile> files = new HashMap<>();
    private int lastFileId = 1000;
    /** Reference lists and settings of the seed ("Lists", "Settings"). */
    final JsonObject lists;
    final JsonObject settings;

    public Store(JsonObject seed) {
        lists = seed.getAsJsonObject("Lists");
        settings = seed.getAsJsonObject("Settings");
        String now = now();
        for (Map.Entry<String, JsonElement> table : seed.getAsJsonObject("Tables").entrySet()) {
            for (JsonObject row : objects(table.getValue().getAsJsonArray())) {
                put(table.getKey(), row);
            }
        }
        for (String name : lists.keySet()) {
            tableChanged.put(name, now);
        }
    }

    public static String now() {
        // the server's clock is Mountain time, as the app reads server date-times
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Canada/Mountain"));
        return format.format(new Date());
    }

    private TreeMap<Integer, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new TreeMap<>());
    }

    /** Stores row under its own id (seed rows, upserts); an id of 0 or none gets a new one. */
    public synchronized JsonObject put(String name, JsonObject row) {
        String key = ID_KEYS.get(name);
        int id = num(row, key);
        if (id <= 0) {
            id = lastIds.getOrDefault(name, 0) + 1;
            row.addProperty(key, id);
        }
        lastIds.put(name, Math.max(id, lastIds.getOrDefault(name, 0)));
        table(name).put(id, row);
        tableChanged.put(name, now());
        return row;
    }

    /**
     * The next id of a counter for rows kept inside other rows (tasks, line items); these start
     * above 100, so ids the seed gives such rows never clash.
     */
    public synchronized int nextId(String name) {
        int id = lastIds.getOrDefault(name, 100) + 1;
        lastIds.put(name, id);
        return id;
    }

    /** Stores row as a new row with the next id of its table, whatever id it carries. */
    public synchronized JsonObject insert(String name, JsonObject row) {
        row.addProperty(ID_KEYS.get(name), 0);
        return put(name, row);
    }

    public synchronized JsonObject get(String name, int id) {
        return table(name).get(id);
    }

    public synchronized List<JsonObject> all(String name) {
        return new ArrayList<>(table(name).values());
    }

    public synchronized List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(name).values()) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Rows whose key holds value. */
    public List<JsonObject> where(String name, String key, int value) {
        return where(name, row -> num(row, key) == value);
    }

    public synchronized boolean delete(String name, int id) {
        tableChanged.put(name, now());
        return table(name).remove(id) != null;
    }

    /** Marks a table as changed now (for rows changed in place). */
    public synchronized void changed(String name) {
        tableChanged.put(name, now());
    }

    /** Whether the table or reference list changed at or after since (null = always). */
    public synchronized boolean changedSince(String name, String since) {
        String at = tableChanged.get(name);
        return since == null || at == null || at.compareTo(since) >= 0;
    }

    /** A reference list of the seed. */
    public synchronized JsonArray list(String name) {
        JsonArray a = lists.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** The row of a reference list whose key holds id, or null. */
    public JsonObject listItem(String name, String key, int id) {
        for (JsonObject item : objects(list(name))) {
            if (num(item, key) == id) {
                return item;
            }
        }
        return null;
    }

    /** Marks the job changed now, so the app downloads it again. */
    public synchronized void touchJob(int jobId) {
        JsonObject job = get("jobs", jobId);
        if (job != null) {
            job.addProperty("LastUpdated", now());
            changed("jobs");
        }
    }

    public synchronized String login(int userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        tokenIssued.put(token, System.currentTimeMillis());
        return token;
    }

    /** How long ago the token was issued, in ms (0 for an unknown token). */
    public synchronized long tokenAge(String token) {
        Long issued = token == null ? null : tokenIssued.get(token);
        return issued == null ? 0 : System.currentTimeMillis() - issued;
    }

    /** The seed's Settings as the server uses them; tests change them to bring conditions about. */
    public JsonObject settings() {
        return settings;
    }

    /** The user id the token was issued to, or null when it is unknown or ended. */
    public synchronized Integer tokenUser(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    public synchronized int putFile(byte[] bytes, String mimeType, String name) {
        files.put(++lastFileId, new StoredFile(bytes, mimeType, name));
        return lastFileId;
    }

    public synchronized StoredFile file(int id) {
        return files.get(id);
    }

    public synchronized void deleteFile(int id) {
        files.remove(id);
    }
}
