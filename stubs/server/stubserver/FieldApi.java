/*
 * Maps route names to handlers on a StubServer through register; each handler reads the call's
 * JSON body, reads and writes tables of c.store and answers through reply, or through batch over
 * c.items() for the routes ending in Batch. The timesheet routes share checkIn, which opens,
 * closes or adds an entry, and timeStatus, which rebuilds a user's open entry, entries and "HH:mm"
 * total from the timesheets table. Times are parsed as yyyy-MM-dd'T'HH:mm:ss by minutes, which
 * throws Fail on text it cannot read. The checks on input throw Fail, and each writing helper ends
 * by calling touchJob on the job it changed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.*;

/**
 * Part of the stand-in for the app's server (see StubServer): timesheets (check in and out,
 * manual entries, pay periods), psychrometric and dehumidifier readings, drying standards,
 * supplies and equipment.
 */
final class FieldApi {

    /** ErrorCode of timeStatus when the user is not checked in (Constants.ERR_CODE_TIME_SHEET). */
    static final int NOT_CHECKED_IN = 602;

    private FieldApi() {
    }

    static void register(StubServer s) {
        s.route("timeStatus", c -> {
            JsonObject b = c.body();
            int userId = num(b, "UserID");
            JsonObject status = timeStatus(c, num(b, "JobID"), userId > 0 ? userId : c.userId());
            JsonObject r = reply(status);
            if (status.get("TimeSheetStatus").isJsonNull()) {
                r.addProperty("ErrorCode", NOT_CHECKED_IN);
                r.addProperty("Message", "Not checked in on this job.");
            }
            return r;
        });
        s.route("timesheetCheckIn", c -> {
            JsonObject entry = checkIn(c, c.body());
            JsonObject status = timeStatus(c, num(entry, "_JobID"), num(entry, "MembershipUserID"));
            // the entry made echoes the request's DBId (the app's pending row), as the batch route does
            for (JsonObject e : objects(arr(status, "TimeSheetEntries"))) {
                if (num(e, "TimeSheetEntryID") == num(entry, "TimeSheetEntryID")) {
                    e.addProperty("DBId", num(c.body(), "DBId"));
                }
            }
            return reply(status);
        });
        s.route("timesheetCheckInBatch", c -> batch(c.items(), false, item -> {
            JsonObject entry = openObj(checkIn(c, item));
            entry.addProperty("DBId", num(item, "DBId"));
            JsonObject status = timeStatus(c, num(item, "JobID"), num(entry, "MembershipUserID"));
            JsonArray entries = new JsonArray();
            entries.add(entry);
            return obj("TimeSheetEntries", entries, "TotalTimeOnJob", status.get("TotalTimeOnJob"));
        }));
        s.route("timesheetPull", c -> {
            int jobId = num(c.body(), "JobID");
            c.job(jobId);
            if (bool(c.body(), "TeamSheets")) {
                return reply(obj("TotalTimeOnJob", total(c.store.where("timesheets", "_JobID", jobId)),
                        "TimeSheetEntries", openAll(c.store.where("timesheets", "_JobID", jobId))));
            }
            JsonObject status = timeStatus(c, jobId, c.userId());
            status.remove("TimeSheetStatus");
            return reply(status);
        });
        s.route("getPayperiodTimesheets", c -> {
            String[] pay = SessionApi.payDates(c.store);
            boolean current = bool(c.body(), "CurrentPay");
            String from = current ? pay[1] : pay[0];
            String to = current ? pay[2] : pay[1];
            JsonArray out = new JsonArray();
            for (JsonObject entry : c.store.where("timesheets", "MembershipUserID", c.userId())) {
                String in = str(entry, "CheckInTime");
                if (in != null && in.compareTo(from) >= 0 && in.compareTo(to) < 0) {
                    out.add(payPeriodRow(c, entry));
                }
            }
            return reply(out);
        });
        s.route("newBaselineReading", c -> reply(saveBaseline(c, c.body())));
        s.route("newBaselineReadingBatch", c -> batch(c.items(), false, item -> saveBaseline(c, item)));
        s.route("newReading", c -> reply(saveRoomReading(c, c.body())));
        s.route("newReadingBatch", c -> batch(c.items(), false, item -> saveRoomReading(c, item)));
        s.route("readingCreate", c -> reply(saveDehu(c, c.body(), false)));
        s.route("readingEdit", c -> reply(saveDehu(c, c.body(), true)));
        s.route("readingCreateBatch", c -> batch(c.items(), false, item -> saveDehu(c, item, false)));
        s.route("readingEditBatch", c -> batch(c.items(), false, item -> saveDehu(c, item, true)));
        s.route("setDryingStandard", c -> {
            setStandard(c, c.body(), true);
            return reply(null);
        });
        s.route("removeDryingStandard", c -> {
            setStandard(c, c.body(), false);
            return reply(null);
        });
        s.route("setDryingStandardBatch", c -> batch(c.items(), false, item -> setStandard(c, item, true)));
        s.route("removeDryingStandardBatch", c -> batch(c.items(), false, item -> setStandard(c, item, false)));
        s.route("supplyLog", c -> reply(obj("SupplyLog", openAll(c.store.where("supplyLog", "JobID", num(c.body(), "jobID"))))));
        s.route("supplyCheckIn", c -> {
            JsonObject b = c.body();
            int jobId = num(b, "JobID");
            c.job(jobId);
            JsonObject supply = c.store.listItem("SupplyList", "SupplyID", num(b, "SupplyID"));
            JsonObject sub = c.store.get("subJobs", num(b, "SubJobID"));
            if (supply == null || sub == null || dbl(b, "Quantity") <= 0) {
                throw new Fail(1, "Choose a supply, a job type and a quantity.");
            }
            JsonObject log = merge(new JsonObject(), supply, "SupplyLogID");
            merge(log, obj("SupplyID", num(b, "SupplyID"), "SubJobID", num(sub, "SubJobID"), "JobTypeID", num(sub, "JobTypeID"),
                    "JobID", jobId, "Quantity", dbl(b, "Quantity"), "CreatedDate", Store.now(), "UserID", c.userId(),
                    "CreatedBy", c.userName(), "DateUpdated", Store.now(), "UpdatedBy", c.userName()));
            c.store.insert("supplyLog", log);
            c.store.touchJob(jobId);
            return reply(null);
        });
        s.route("equipmentCheckIn", c -> reply(equipment(c, c.body())));
        s.route("equipmentCheckInBatch", c -> batch(c.items(), false, item -> equipment(c, item)));
    }

    /** TimeSheetStatusModel of a user on a job: the open entry (or null), total time and entries. */
    static JsonObject timeStatus(StubServer.Call c, int jobId, int userId) {
        c.job(jobId);
        List<JsonObject> entries = c.store.where("timesheets", e -> num(e, "_JobID") == jobId
                && num(e, "MembershipUserID") == userId);
        JsonObject open = null;
        for (JsonObject entry : entries) {
            if (isBlank(str(entry, "CheckOutTime"))) {
                open = openObj(entry);
                open.addProperty("TimeCheckedIn", hoursMinutes(minutes(str(entry, "CheckInTime"), Store.now())));
            }
        }
        return obj("TimeSheetStatus", open, "TotalTimeOnJob", total(entries), "TimeSheetEntries", openAll(entries));
    }

    /**
     * Checks a user in (CheckIn true), out of the open entry (CheckIn false), or adds a manual
     * entry (CheckIn false with both times) on a job; returns the stored entry.
     */
    private static JsonObject checkIn(StubServer.Call c, JsonObject request) {
        int jobId = num(request, "JobID");
        c.job(jobId);
        int userId = num(request, "UserID") > 0 ? num(request, "UserID") : c.userId();
        JsonObject user = c.store.get("users", userId);
        if (user == null) {
            throw new Fail(1, "Unknown employee");
        }
        String in = str(request, "CheckInTime");
        String out = str(request, "CheckOutTime");
        List<JsonObject> open = c.store.where("timesheets", e -> num(e, "MembershipUserID") == userId
                && isBlank(str(e, "CheckOutTime")));
        JsonObject entry;
        if (!bool(request, "CheckIn") && !isBlank(in) && !isBlank(out)) {
            if (minutes(in, out) <= 0) {
                throw new Fail(1, "The check-out time must be after the check-in time.");
            }
            entry = newEntry(c, request, jobId, user, in);
            entry.addProperty("CheckOutTime", out);
        } else if (bool(request, "CheckIn")) {
            if (!open.isEmpty()) {
                throw new Fail(1, "Already checked in on job " + str(c.store.get("jobs", num(open.get(0), "_JobID")), "FriendlyID"));
            }
            entry = newEntry(c, request, jobId, user, isBlank(in) ? Store.now() : in);
        } else {
            entry = open.stream().filter(e -> num(e, "_JobID") == jobId).findFirst()
                    .orElseThrow(() -> new Fail(601, "Not checked in on this job."));
            entry.addProperty("CheckOutTime", isBlank(out) ? Store.now() : out);
            if (!isBlank(str(request, "Note"))) {
                entry.addProperty("Note", str(request, "Note"));
            }
            if (get(request, "LunchBreak") != null) {
                entry.addProperty("LunchBreak", num(request, "LunchBreak"));
            }
            c.store.changed("timesheets");
        }
        c.store.touchJob(jobId);
        return entry;
    }

    private static JsonObject newEntry(StubServer.Call c, JsonObject request, int jobId, JsonObject user, String in) {
        JsonObject sub = c.store.get("subJobs", num(request, "SubJobID"));
        return c.store.insert("timesheets", obj("_JobID", jobId, "MembershipUserID", num(user, "UserID"),
                "UserID", num(user, "UserID"), "SubJobID", num(request, "SubJobID"),
                "RateCodeID", num(request, "RateCodeID"), "TaskCodeID", num(request, "TaskCodeID"),
                "CheckInTime", in, "CheckOutTime", null, "Note", str(request, "Note"), "approved", false,
                "rejected", false, "EmployeeName", str(user, "FirstName") + " " + str(user, "LastName"),
                "JobType", sub == null ? 0 : num(sub, "JobTypeID"), "LunchBreak", num(request, "LunchBreak")));
    }

    /** A TimeSheetPayPeriod row: the entry with its job's details and status, task and rate names. */
    private static JsonObject payPeriodRow(StubServer.Call c, JsonObject entry) {
        JsonObject job = c.store.get("jobs", num(entry, "_JobID"));
        String rate = null;
        for (JsonObject code : objects(arr(c.user, "RateCodes"))) {
            if (num(code, "RateCodeID") == num(entry, "RateCodeID")) {
                rate = str(code, "RateName");
            }
        }
        String task = null;
        for (JsonObject category : objects(c.store.list("TaskCategoryList"))) {
            for (JsonObject code : objects(arr(category, "TaskCodes"))) {
                if (num(code, "TaskCodeID") == num(entry, "TaskCodeID")) {
                    task = str(code, "TaskCode");
                }
            }
        }
        int status = bool(entry, "approved") ? 1 : bool(entry, "rejected") ? 2 : 0;
        return obj("TimeSheetEntryID", num(entry, "TimeSheetEntryID"), "JobID", num(job, "JobID"),
                "SubJobID", num(entry, "SubJobID"), "JobTypeID", num(entry, "JobType"), "FriendlyID", str(job, "FriendlyID"),
                "InsuredName", str(job, "InsuredName"), "InsuredAddress", str(job, "InsuredAddress"),
                "InsuredAddress2", str(job, "InsuredAddress2"), "City", str(job, "InsuredCity"),
                "PostalCode", str(job, "PostalCode"), "InsuredProvince", num(job, "InsuredProvince"),
                "CheckInTime", str(entry, "CheckInTime"), "CheckOutTime", str(entry, "CheckOutTime"),
                "Note", str(entry, "Note"), "Status", status == 1 ? "Approved" : status == 2 ? "Rejected" : "Pending",
                "StatusID", status, "TaskCode", task, "RateCode", rate, "LunchBreak", num(entry, "LunchBreak"));
    }

    /** Total time of entries as "HH:mm" (open ones count until now, lunch breaks are taken off). */
    private static String total(List<JsonObject> entries) {
        long sum = 0;
        for (JsonObject e : entries) {
            String out = str(e, "CheckOutTime");
            sum += Math.max(0, minutes(str(e, "CheckInTime"), isBlank(out) ? Store.now() : out) - num(e, "LunchBreak"));
        }
        return hoursMinutes(sum);
    }

    private static long minutes(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            return (format.parse(to).getTime() - format.parse(from).getTime()) / 60000;
        } catch (ParseException | NullPointerException e) {
            throw new Fail(1, "Times must read yyyy-MM-ddTHH:mm:ss");
        }
    }

    private static String hoursMinutes(long minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Psychrometric readings of a job: its baselines, each with its room readings. */
    static JsonArray baselines(Store store, int jobId) {
        JsonArray out = new JsonArray();
        for (JsonObject baseline : store.where("baselines", "JobID", jobId)) {
            JsonObject b = openObj(baseline);
            b.add("RoomReadings", openAll(store.where("roomReadings", "BaselineID", num(baseline, "BaselineID"))));
            out.add(b);
        }
        return out;
    }

    /** Dehumidifier readings of a job grouped by equipment (ReadingPull_Dehumidifier). */
    static JsonArray dehuByEquipment(Store store, int jobId) {
        JsonArray out = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        List<JsonObject> readings = store.where("dehuReadings", "_JobID", jobId);
        for (JsonObject reading : readings) {
            int equipmentId = num(reading, "EquipmentID");
            if (!seen.contains(equipmentId)) {
                seen.add(equipmentId);
                JsonArray items = new JsonArray();
                for (JsonObject r : readings) {
                    if (num(r, "EquipmentID") == equipmentId) {
                        items.add(open(r));
                    }
                }
                out.add(obj("EquipmenID", equipmentId, "EquipmentName", str(reading, "EquipmentName"), "DehuReadings", items));
            }
        }
        return out;
    }

    /** Stores a baseline (NewPsychroReading) with its photos; returns it with its stored room readings. */
    private static JsonObject saveBaseline(StubServer.Call c, JsonObject request) {
        int jobId = num(request, "JobID");
        c.job(jobId);
        JsonObject baseline = merge(new JsonObject(), request, "RoomReadings", "DBId");
        for (String photo : new String[]{"OutsidePhoto", "UnaffectedPhoto"}) {
            JsonObject att = child(baseline, photo);
            if (att != null) {
                c.keepAttachment(att, "ReadingAttachmentID");
            }
        }
        if (isBlank(str(baseline, "BaselineDate"))) {
            baseline.addProperty("BaselineDate", Store.now());
        }
        baseline.addProperty("MembershipUserID", c.userId());
        baseline.addProperty("UserName", c.userName());
        // the room readings it carries come on their own (newReading) once the baseline has its id
        JsonObject stored = JobApi.upsert(c.store, "baselines", baseline, jobId);
        c.store.touchJob(jobId);
        JsonObject out = openObj(stored);
        out.add("RoomReadings", openAll(c.store.where("roomReadings", "BaselineID", num(stored, "BaselineID"))));
        return out;
    }

    /** Stores a room reading (NewPsychroReadingRoom) of a baseline with its materials and photo. */
    private static JsonObject saveRoomReading(StubServer.Call c, JsonObject request) {
        JsonObject baseline = c.store.get("baselines", num(request, "BaselineID"));
        JsonObject room = c.store.get("rooms", num(request, "RoomID"));
        if (baseline == null || room == null) {
            throw new Fail(1, "Unknown baseline or room");
        }
        JsonObject reading = merge(new JsonObject(), request, "DBId");
        JsonObject level = c.store.get("levels", num(room, "LevelID"));
        merge(reading, obj("RoomName", str(room, "RoomName"), "LevelID", num(room, "LevelID"),
                "LevelName", str(level, "LevelName"), "MembershipUserID", c.userId(), "UserFullName", c.userName()));
        if (isBlank(str(reading, "TimeStamp"))) {
            reading.addProperty("TimeStamp", Store.now());
        }
        for (JsonObject material : objects(arr(reading, "MaterialData"))) {
            if (num(material, "MaterialDataID") <= 0) {
                material.addProperty("MaterialDataID", c.store.nextId("materialData"));
            }
        }
        JsonObject att = child(reading, "AffectedPhoto");
        if (att != null) {
            c.keepAttachment(att, "ReadingAttachmentID");
        }
        JsonObject stored = JobApi.upsert(c.store, "roomReadings", reading, num(baseline, "JobID"));
        c.store.touchJob(num(baseline, "JobID"));
        return openObj(stored);
    }

    /** Creates or edits a dehumidifier reading (DehumidifierCreateRequest) as a DehuReading. */
    private static JsonObject saveDehu(StubServer.Call c, JsonObject request, boolean edit) {
        JsonObject room = c.store.get("rooms", num(request, "RoomID"));
        JsonObject equipment = c.store.listItem("EquipmentList", "EquipmentID", num(request, "EquipmentID"));
        JsonObject stored = edit ? c.store.get("dehuReadings", num(request, "ReadingID")) : null;
        if (room == null || equipment == null || (edit && stored == null)) {
            throw new Fail(1, "Unknown room, dehumidifier or reading");
        }
        int jobId = num(request, "jobID") > 0 ? num(request, "jobID") : num(room, "_JobID");
        JsonObject reading = merge(new JsonObject(), request, "DBId", "jobID", "ReadingID");
        merge(reading, obj("RoomName", str(room, "RoomName"), "EquipmentName", str(equipment, "EqName"),
                "MembershipUserID", c.userId(), "UserFullName", c.userName(), "TimeStamp", Store.now()));
        JsonObject att = child(reading, "DehuAttachment");
        if (att != null) {
            c.keepAttachment(att, "ReadingAttachmentID");
        }
        if (edit) {
            merge(stored, reading);
            c.store.changed("dehuReadings");
        } else {
            reading.addProperty("_JobID", jobId);
            stored = c.store.insert("dehuReadings", reading);
        }
        c.store.touchJob(jobId);
        return openObj(stored);
    }

    /** Sets (or removes) the drying standard of a material on a job. */
    private static JsonObject setStandard(StubServer.Call c, JsonObject request, boolean set) {
        int jobId = num(request, "JobWrapperID");
        int material = num(request, "MaterialTypeID");
        c.job(jobId);
        for (JsonObject old : c.store.where("dryingStandards", d -> num(d, "JobWrapperID") == jobId
                && num(d, "MaterialTypeID") == material)) {
            c.store.delete("dryingStandards", num(old, "_ID"));
        }
        JsonObject standard = obj("JobWrapperID", jobId, "MaterialTypeID", material, "MoistureValue", dbl(request, "MoistureValue"));
        if (set) {
            if (material == 0) {
                throw new Fail(1, "Choose a material.");
            }
            c.store.insert("dryingStandards", standard);
        }
        c.store.touchJob(jobId);
        return openObj(standard);
    }

    /**
     * Equipment in the app's warehouse terms: CheckOutTime (or a barcode scan, now) takes it out
     * to a job and room, opening a log row (CheckOutDate); CheckInTime brings it back, closing
     * the open row (CheckInDate). Both at once log a stay that is over. Returns the log row
     * (EquipmentList).
     */
    private static JsonObject equipment(StubServer.Call c, JsonObject request) {
        JsonObject item = c.store.listItem("EquipmentList", "EquipmentID", num(request, "EquipmentID"));
        String barcode = str(request, "Barcode");
        for (JsonObject e : objects(c.store.list("EquipmentList"))) {
            if (item == null && !isBlank(barcode) && (barcode.equals(str(e, "Barcode")) || barcode.equals(str(e, "EqCode")))) {
                item = e;
            }
        }
        if (item == null) {
            throw new Fail(1, "Unknown equipment");
        }
        int equipmentId = num(item, "EquipmentID");
        List<JsonObject> open = c.store.where("equipmentLog", l -> num(l, "EquipmentID") == equipmentId
                && isBlank(str(l, "CheckInDate")));
        String out = str(request, "CheckOutTime");
        String in = str(request, "CheckInTime");
        JsonObject log;
        if (isBlank(out) && !isBlank(in)) {
            log = open.stream().findFirst().orElseThrow(() -> new Fail(1, "This equipment is not out on a job."));
            log.addProperty("CheckInDate", in);
            c.store.changed("equipmentLog");
        } else {
            int jobId = num(request, "JobID");
            c.job(jobId);
            if (!open.isEmpty()) {
                throw new Fail(1, "This equipment is already on job "
                        + str(c.store.get("jobs", num(open.get(0), "JobID")), "FriendlyID") + ".");
            }
            JsonObject sub = c.store.get("subJobs", num(request, "SubJobID"));
            log = merge(new JsonObject(), item);
            merge(log, obj("JobID", jobId, "SubJobID", num(request, "SubJobID"), "RoomID", num(request, "RoomID"),
                    "CheckOutDate", isBlank(out) ? Store.now() : out, "CheckInDate", isBlank(in) ? null : in,
                    "MembershipUserID", c.userId(), "UserID", c.userId(), "CreatedBy", c.userName(),
                    "EquipmentName", str(item, "EqName"), "EquipmenID", equipmentId,
                    "JobType", sub == null ? 0 : num(sub, "JobTypeID")));
            log = c.store.insert("equipmentLog", log);
        }
        c.store.touchJob(num(log, "JobID"));
        return openObj(log);
    }
}
