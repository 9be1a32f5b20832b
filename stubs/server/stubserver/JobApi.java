package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.*;
import static stubserver.SessionApi.addId;
import static stubserver.SessionApi.removeId;

/**
 * Part of the stand-in for the app's server (see StubServer): the job package, job details
 * (create, edit, statuses, sub jobs, staff, contacts, access codes and notes), technician
 * questions and sub details, and the RED calls.
 */
final class JobApi {

    /** The staff lists of a job, kept on the job row as "_" + name (user ids). */
    static final String[] STAFF_LISTS = {"ProjectManagers", "PMAssistants", "Technicians"};

    private JobApi() {
    }

    static void register(StubServer s) {
        s.route("jobDownloadsmall", c -> reply(download(c, num(c.body(), "jobID"))));
        s.route("jobPull", c -> {
            c.job(num(c.body(), "jobID"));
            return reply(jobData(c.store, num(c.body(), "jobID")));
        });
        s.route("jobCreateInfo", c -> reply(obj("JobType", c.store.list("JobTypes"),
                "RecievedFrom", c.store.list("RecievedFrom"), "JobSize", c.store.list("JobSize"),
                "TypesOfWork", c.store.list("TypesOfWork"), "AccountingCustomerInfo", c.store.list("AccountingCustomerInfo"),
                "InternalStaff", staff(c.store, null), "MemberLocations", c.store.list("MemberLocations"),
                "LossTypes", c.store.list("LossTypes"))));
        s.route("jobCreate", JobApi::createJob);
        s.route("jobEdit", c -> {
            JsonObject edit = child(c.body(), "eJob");
            if (edit == null) {
                throw new Fail(1, "Nothing to change.");
            }
            int jobId = num(edit, "JobID");
            merge(c.job(jobId), edit, "JobID");
            c.store.touchJob(jobId);
            return reply(null);
        });
        s.route("setjobLanguage", c -> {
            int jobId = num(c.body(), "JobID");
            c.job(jobId).addProperty("IsFrench", bool(c.body(), "IsFrench"));
            c.store.touchJob(jobId);
            return reply(null);
        });
        s.route("jobStatusUpdate", c -> {
            JsonObject b = c.body();
            int jobId = num(b, "JobID");
            JsonObject job = c.job(jobId);
            int statusId = num(b, "JobStatusID");
            job.addProperty("JobStatus", statusId);
            job.addProperty("Status", statusId);
            job.add("_NotSoldID", value(get(b, "NotSoldID")));
            job.add("_OnHoldReason", value(get(b, "OnHoldReason")));
            for (int subJobId : ints(b, "SubJobIDs")) {
                addStatus(c, obj("StatusID", statusId, "SubJobID", subJobId, "StatusTime", str(b, "JobStatusTime")));
            }
            c.store.touchJob(jobId);
            return reply(null);
        });
        s.route("statusCreate", c -> {
            JsonObject status = addStatus(c, c.body());
            JsonObject data = status.deepCopy();
            data.add("StatusUpdate", status);
            data.add("StatusNote", status.get("StatusNote"));
            return reply(data);
        });
        s.route("statusCreateBatch", c -> batch(c.items(), false, item -> addStatus(c, item)));
        s.route("statusNoteCreate", c -> {
            JsonObject update = c.store.get("statusUpdates", num(c.body(), "StatusUpdateID"));
            if (update == null) {
                throw new Fail(404, "Status not found");
            }
            JsonObject note = addStatusNote(c, update, str(c.body(), "NoteValue"));
            return reply(openObj(note));
        });
        s.route("statusNoteUpdate", c -> {
            JsonObject note = c.store.get("statusNotes", num(c.body(), "StatusNoteID"));
            if (note == null) {
                throw new Fail(404, "Status note not found");
            }
            note.addProperty("NoteValue", str(c.body(), "NoteValue"));
            c.store.touchJob(num(note, "_JobID"));
            return reply(null);
        });
        s.route("subJobCreate", c -> {
            int jobId = num(c.body(), "JobWrapperID");
            int typeId = num(c.body(), "JobTypeID");
            c.job(jobId);
            if (c.store.listItem("JobTypes", "JobTypeID", typeId) == null) {
                throw new Fail(1, "Unknown job type");
            }
            addSubJob(c.store, jobId, typeId);
            c.store.touchJob(jobId);
            return reply(jobData(c.store, jobId));
        });
        s.route("jobAssignStaff", c -> changeStaff(c, true));
        s.route("jobRemoveStaff", c -> changeStaff(c, false));
        s.route("jobContacts", c -> {
            int jobId = num(c.body(), "JobID");
            c.job(jobId);
            return reply(obj("Contacts", openAll(c.store.where("contacts", "_JobID", jobId)), "JobID", jobId));
        });
        s.route("currentContactIDs", c -> {
            List<Integer> ids = new ArrayList<>();
            for (JsonObject contact : c.store.where("contacts", "_JobID", num(c.body(), "jobID"))) {
                ids.add(num(contact, "ContactID"));
            }
            return reply(ids);
        });
        s.route("contactEdit", c -> {
            int jobId = num(c.body(), "JobID");
            c.job(jobId);
            JsonArray saved = new JsonArray();
            for (JsonObject contact : objects(arr(c.body(), "Contacts"))) {
                JsonObject out = openObj(upsert(c.store, "contacts", contact, jobId));
                out.addProperty("DBId", num(contact, "DBId"));
                saved.add(out);
            }
            c.store.touchJob(jobId);
            return reply(obj("Contacts", saved, "JobID", jobId));
        });
        s.route("contactDelete", c -> {
            int jobId = num(c.body(), "JobID");
            for (int id : ints(c.body(), "ContactIDs")) {
                JsonObject contact = c.store.get("contacts", id);
                if (contact != null && num(contact, "_JobID") == jobId) {
                    c.store.delete("contacts", id);
                }
            }
            c.store.touchJob(jobId);
            return reply(null);
        });
        s.route("createAccessCode", c -> {
            JsonObject b = c.body();
            int jobId = num(b, "JobID");
            c.job(jobId);
            if (isBlank(str(b, "ACValue"))) {
                throw new Fail(1, "The access code is empty.");
            }
            JsonObject code = upsert(c.store, "accessCodes", obj("AccessCodeID", num(b, "AccessCodeID"),
                    "JobID", jobId, "ACKey", str(b, "ACKey"), "ACValue", str(b, "ACValue")), jobId);
            c.store.touchJob(jobId);
            return reply(openObj(code));
        });
        s.route("jobAccessNotes", c -> reply(obj("AccessNotes",
                openAll(c.store.where("accessNotes", "_JobID", num(c.body(), "jobID"))))));
        s.route("createAccessNote", c -> {
            JsonObject b = c.body();
            int jobId = num(b, "JobID");
            c.job(jobId);
            c.store.insert("accessNotes", obj("_JobID", jobId, "ACTitle", str(b, "ACTitle"), "ACValue", str(b, "ACValue"),
                    "TimeStamp", Store.now()));
            c.store.touchJob(jobId);
            return reply(null);
        });
        s.route("getTechnicianQuestions", c -> reply(c.store.list("TechnicianQuestions")));
        s.route("getTechnicianQuestionsAndSubDocs", c -> reply(obj("TechQs", c.store.list("TechnicianQuestions"),
                "SubDocs", subDetails(c.store, num(c.body(), "jobID")))));
        s.route("getCompletedReport", c -> {
            JsonObject answers = c.store.get("techAnswers", num(c.body(), "jobID"));
            return reply(report(c.store.list("TechnicianQuestions"), 0,
                    answers == null ? new JsonObject() : answers.getAsJsonObject("_ByQuestion")));
        });
        s.route("setSubDocuments", c -> {
            saveSubDetails(c, num(c.body(), "JobID"), c.body());
            return reply(null);
        });
        s.route("setTechnicianQuestions", c -> {
            saveReport(c, c.body());
            return reply(null);
        });
        s.route("setTechnicianQuestionsBatch", c -> batch(c.items(), false, "JobID", item -> {
            saveReport(c, item);
            return null;
        }));
        s.route("getREDInfo", c -> {
            int jobId = num(c.body(), "JobID");
            JsonObject job = c.job(jobId);
            List<JsonObject> red = c.store.where("redFiles", "JobID", jobId);
            JsonArray jobTypes = new JsonArray();
            for (JsonObject sub : c.store.where("subJobs", "_JobID", jobId)) {
                JsonObject type = c.store.listItem("JobTypes", "JobTypeID", num(sub, "JobTypeID"));
                jobTypes.add(obj("ID", num(sub, "JobTypeID"), "Name", type == null ? null : str(type, "JobTypeName")));
            }
            JsonArray audience = new JsonArray();
            for (JsonObject user : c.store.all("users")) {
                if (SessionApi.highestRole(user) < SessionApi.ROLE_TECHNICIAN) {
                    audience.add(obj("ID", num(user, "UserID"), "Name", str(user, "FirstName") + " " + str(user, "LastName")));
                }
            }
            int lossType = redLossType(c.store, job);
            return reply(obj("REDID", red.isEmpty() ? null : num(red.get(0), "REDID"),
                    "REDReviewTypes", c.store.list("REDReviewTypes"), "LossTypes", c.store.list("REDLossTypes"),
                    "REDJobTypes", jobTypes, "AudienceIDs", audience,
                    "IsWaterType", ints(c.store.settings, "WaterLossTypeIDs").contains(lossType) ? 1 : 0,
                    "JobLossType", lossType, "JobID", jobId));
        });
        s.route("createREDFile", c -> {
            JsonObject b = c.body();
            int jobId = num(b, "JobID");
            c.job(jobId);
            if (!c.store.where("redFiles", "JobID", jobId).isEmpty()) {
                throw new Fail(1, "This job was already submitted to RED.");
            }
            // the audience may be empty; a water loss needs its category (0, 1 or 2)
            if (num(b, "REDReviewTypeID") == 0 || num(b, "LossTypeID") == 0 || ints(b, "JobTypeIDs").isEmpty()
                    || (ints(c.store.settings, "WaterLossTypeIDs").contains(num(b, "LossTypeID")) && get(b, "WaterTypeID") == null)) {
                throw new Fail(1, "Please fill in every field.");
            }
            JsonObject red = c.store.insert("redFiles", merge(new JsonObject(), b));
            List<String> to = new ArrayList<>();
            for (int userId : ints(b, "AudienceIDs")) {
                JsonObject user = c.store.get("users", userId);
                if (user != null) {
                    to.add(str(user, "Email"));
                }
            }
            SessionApi.mail(c, to, "RED file for job " + str(c.job(jobId), "FriendlyID"), str(b, "Note"));
            return reply(obj("REDID", num(red, "REDID"), "JobID", jobId));
        });
    }

    /** JobsData of a stored job with its sub jobs, statuses, contacts, access codes and notes and staff. */
    static JsonObject jobData(Store store, int jobId) {
        JsonObject job = store.get("jobs", jobId);
        JsonObject data = openObj(job);
        JsonArray subJobs = new JsonArray();
        List<Integer> types = new ArrayList<>();
        for (JsonObject sub : store.where("subJobs", "_JobID", jobId)) {
            JsonObject out = openObj(sub);
            out.addProperty("jobID", jobId);
            JsonArray statuses = new JsonArray();
            for (JsonObject status : store.where("statusUpdates", "SubJobID", num(sub, "SubJobID"))) {
                statuses.add(statusData(store, status));
            }
            out.add("StatusUpdates", statuses);
            subJobs.add(out);
            types.add(num(sub, "JobTypeID"));
        }
        data.add("SubJobs", subJobs);
        data.add("JobTypes", array(types));
        data.add("Contacts", openAll(store.where("contacts", "_JobID", jobId)));
        data.add("AccessCodes", openAll(store.where("accessCodes", "JobID", jobId)));
        data.add("AccessNotes", openAll(store.where("accessNotes", "_JobID", jobId)));
        data.add("DocuSketchLinks", openAll(store.where("docuSketchLinks", "JobID", jobId)));
        data.add("InternalStaff", staff(store, null));
        data.add("AssignedInternalStaff", staff(store, job));
        return data;
    }

    /** The whole stored package of a job, as jobDownloadsmall returns it. */
    static JsonObject download(StubServer.Call c, int jobId) {
        c.job(jobId);
        Store store = c.store;
        JsonArray workOrders = OrderApi.workOrders(c, jobId);
        JsonArray purchaseOrders = OrderApi.purchaseOrders(store, jobId);
        return obj("CurrentTime", Store.now(), "JobPull", jobData(store, jobId),
                "JobContacts", openAll(store.where("contacts", "_JobID", jobId)),
                "MediaOnJob", MediaApi.mediaOnJob(store, jobId, 0, null),
                "Room", MediaApi.levels(store, jobId),
                "NotePull", MediaApi.notes(c, jobId, 0), "RoomNotePull", MediaApi.notes(c, jobId, -1),
                "JobAudience", audience(store, jobId),
                "WorkOrderList", workOrders, "WorkOrderPull", workOrders,
                "PurchaseOrderList", purchaseOrders, "PurchaseOrderPull", purchaseOrders,
                "SupplyLog", openAll(store.where("supplyLog", "JobID", jobId)),
                "EquipmentLog", openAll(store.where("equipmentLog", "JobID", jobId)),
                "TimeStatus", FieldApi.timeStatus(c, jobId, c.userId()),
                "TimeSheetPull", openAll(store.where("timesheets", "_JobID", jobId)),
                "FormTemplatePull", openAll(store.where("formEntries", "JobID", jobId)),
                "GetTechnicalQuestions", store.list("TechnicianQuestions"),
                "ReadingPullPsychro", FieldApi.baselines(store, jobId),
                "ReadingPull", obj("Dehumidifier", FieldApi.dehuByEquipment(store, jobId), "Psychrometric", null),
                "JobDryingStandards", openAll(store.where("dryingStandards", "JobWrapperID", jobId)));
    }

    /**
     * InternalStaff: for a job its assigned staff, else everyone who can be assigned (office roles
     * as project managers and assistants, everyone as technicians).
     */
    static JsonObject staff(Store store, JsonObject job) {
        JsonObject out = new JsonObject();
        for (String list : STAFF_LISTS) {
            JsonArray items = new JsonArray();
            for (JsonObject user : store.all("users")) {
                int userId = num(user, "UserID");
                boolean in = job != null ? ints(job, "_" + list).contains(userId)
                        : list.equals("Technicians") || SessionApi.highestRole(user) < SessionApi.ROLE_TECHNICIAN;
                if (in) {
                    items.add(obj("UserID", userId, "FullName", str(user, "FirstName") + " " + str(user, "LastName"),
                            "JobID", job == null ? 0 : num(job, "JobID")));
                }
            }
            out.add(list, items);
        }
        return out;
    }

    /** The audience types a note or e-mail of the job can go to (seed AudienceTypes that apply). */
    static JsonArray audience(Store store, int jobId) {
        JsonObject job = store.get("jobs", jobId);
        JsonArray out = new JsonArray();
        for (JsonObject type : objects(store.list("AudienceTypes"))) {
            if (!recipients(store, job, num(type, "ContactType"), null).isEmpty() || bool(type, "_Always")) {
                out.add(open(type));
            }
        }
        return out;
    }

    /** E-mail addresses of an audience type on the job (its staff list or its contact type). */
    static List<String> recipients(Store store, JsonObject job, int audienceType, String typedEmails) {
        List<String> out = new ArrayList<>();
        JsonObject type = store.listItem("AudienceTypes", "ContactType", audienceType);
        if (type == null || job == null) {
            return out;
        }
        String staffList = str(type, "_Staff");
        if (staffList != null) {
            for (int userId : ints(job, "_" + staffList)) {
                JsonObject user = store.get("users", userId);
                if (user != null) {
                    out.add(str(user, "Email"));
                }
            }
        }
        if (get(type, "_ContactType") != null) {
            for (JsonObject contact : store.where("contacts", "_JobID", num(job, "JobID"))) {
                if (num(contact, "ContactType") == num(type, "_ContactType") && !isBlank(str(contact, "Email"))) {
                    out.add(str(contact, "Email"));
                }
            }
        }
        if (bool(type, "_Typed") && typedEmails != null) {
            for (String email : typedEmails.split("[,;\\s]+")) {
                if (!isBlank(email)) {
                    out.add(email);
                }
            }
        }
        return out;
    }

    /** Stores a row of a job-owned table: a new one when its id is 0, else the stored one updated. */
    static JsonObject upsert(Store store, String table, JsonObject row, int jobId) {
        String key = Store.ID_KEYS.get(table);
        JsonObject stored = num(row, key) > 0 ? store.get(table, num(row, key)) : null;
        if (stored == null) {
            stored = store.insert(table, merge(new JsonObject(), row, key, "DBId"));
        } else {
            merge(stored, row, key, "DBId");
            store.changed(table);
        }
        stored.addProperty("_JobID", jobId);
        return stored;
    }

    static JsonObject addSubJob(Store store, int jobId, int typeId) {
        return store.insert("subJobs", obj("_JobID", jobId, "JobTypeID", typeId, "SubJobType", typeId,
                "JobTypeStatusID", null, "ClaimID", null, "TransactionID", null));
    }

    /** Adds a status update (StatusID, SubJobID, StatusTime, NoteValue) to a stored sub job. */
    private static JsonObject addStatus(StubServer.Call c, JsonObject request) {
        JsonObject sub = c.store.get("subJobs", num(request, "SubJobID"));
        if (sub == null || num(request, "StatusID") == 0) {
            throw new Fail(1, "Unknown sub job or status");
        }
        String time = str(request, "StatusTime");
        JsonObject status = c.store.insert("statusUpdates", obj("StatusID", num(request, "StatusID"),
                "SubJobID", num(sub, "SubJobID"), "StatusTime", isBlank(time) ? Store.now() : time, "Editable", true,
                "_JobID", num(sub, "_JobID")));
        sub.addProperty("JobTypeStatusID", num(request, "StatusID"));
        String note = str(request, "NoteValue");
        JsonObject statusNote = child(request, "StatusNote");
        if (isBlank(note) && statusNote != null) {
            note = str(statusNote, "NoteValue");
        }
        if (!isBlank(note)) {
            addStatusNote(c, status, note);
        }
        c.store.touchJob(num(sub, "_JobID"));
        return statusData(c.store, status);
    }

    private static JsonObject addStatusNote(StubServer.Call c, JsonObject status, String text) {
        if (isBlank(text)) {
            throw new Fail(1, "The note is empty.");
        }
        JsonObject note = c.store.insert("statusNotes", obj("StatusUpdateID", num(status, "StatusUpdateID"),
                "NoteValue", text, "CreatedOn", Store.now(), "CreatedBy", c.userName(), "_JobID", num(status, "_JobID")));
        c.store.touchJob(num(status, "_JobID"));
        return note;
    }

    /** A StatusUpdate with its latest note. */
    private static JsonObject statusData(Store store, JsonObject status) {
        JsonObject out = openObj(status);
        List<JsonObject> notes = store.where("statusNotes", "StatusUpdateID", num(status, "StatusUpdateID"));
        JsonObject note = notes.isEmpty() ? null : openObj(notes.get(notes.size() - 1));
        out.add("StatusNote", value(note));
        out.add("NoteValue", note == null ? value(null) : note.get("NoteValue"));
        return out;
    }

    private static JsonObject changeStaff(StubServer.Call c, boolean assign) {
        int jobId = num(c.body(), "JobID");
        JsonObject job = c.job(jobId);
        for (String list : STAFF_LISTS) {
            for (int userId : ints(c.body(), list)) {
                if (c.store.get("users", userId) == null) {
                    throw new Fail(1, "Unknown user " + userId);
                }
                if (assign) {
                    addId(job, "_" + list, userId);
                } else {
                    removeId(job, "_" + list, userId);
                }
            }
        }
        c.store.touchJob(jobId);
        return reply(jobData(c.store, jobId));
    }

    private static JsonObject createJob(StubServer.Call c) {
        JsonObject b = c.body();
        List<Integer> types = ints(b, "JobTypes");
        if (isBlank(str(b, "CustomerName")) || types.isEmpty()) {
            throw new Fail(1, "A customer name and a job type are needed.");
        }
        JsonObject lossType = c.store.listItem("LossTypes", "LossTypesID", num(b, "TypeOfLoss"));
        boolean lossAddress = !isBlank(str(b, "LossAddress"));
        JsonObject job = c.store.insert("jobs", obj("InsuredName", str(b, "CustomerName"),
                "InsuredAddress", str(b, lossAddress ? "LossAddress" : "CustomerAddress"),
                "InsuredAddress2", str(b, lossAddress ? "LossAddressUnit" : "CustomerAddressUnit"),
                "InsuredCity", str(b, lossAddress ? "LossCity" : "CustomerCity"),
                "PostalCode", str(b, lossAddress ? "LossPostalCode" : "CustomerPostalCode"),
                "InsuredProvince", num(b, lossAddress ? "LossProvince" : "CustomerProvince"),
                "Email", str(b, "CustomerEmail"), "ClaimNum", str(b, "ClaimNumber"),
                "DateReceived", str(b, "DateRecieved"), "DateOfLoss", str(b, "DateOfLoss"),
                "LossTypeCode", lossType == null ? null : str(lossType, "LossTypesName"),
                "CauseOfLoss", str(b, "CauseOfLoss"), "JobDescription", str(b, "LossDescription"),
                "LossTypeDescription", str(b, "LossDescription"), "MemberLocationID", num(b, "MemberLocationID"),
                "CreatedBy", c.userName(), "JobStatus", 1, "Status", 1, "IsFrench", false,
                "MaxPhotoCount", num(c.store.settings, "MaxMediaCount"),
                // its media can be downloaded (exported) for the settings' MediaDownloadableDays, Mountain time
                "MediaDownloadable", LocalDateTime.now(ZoneId.of("Canada/Mountain"))
                        .plusDays(num(c.store.settings, "MediaDownloadableDays")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))));
        int jobId = num(job, "JobID");
        job.addProperty("FriendlyID", String.format("J-%05d", jobId));
        for (String list : STAFF_LISTS) {
            job.add("_" + list, array(ints(b, list)));
        }
        for (int type : types) {
            addSubJob(c.store, jobId, type);
        }
        JsonArray phones = arr(b, "CustomerContactDetails");
        String phone = phones.size() > 0 ? str(phones.get(0).getAsJsonObject(), "ContactPhone") : null;
        job.addProperty("Phone", phone);
        c.store.insert("contacts", obj("_JobID", jobId, "ContactType", 1, "Name", str(b, "CustomerName"),
                "Email", str(b, "CustomerEmail"), "Phone", phone, "PrimaryContact", true,
                "Street1", str(b, "CustomerAddress"), "City", str(b, "CustomerCity"), "Postal", str(b, "CustomerPostalCode")));
        for (JsonObject site : objects(arr(b, "SiteContactDetails"))) {
            c.store.insert("contacts", obj("_JobID", jobId, "ContactType", 5, "Name", str(site, "ContactName"),
                    "Relation", str(site, "ContactRelation"), "Phone", str(site, "ContactPhone")));
        }
        for (JsonObject more : objects(arr(b, "AdditionalInsContacts"))) {
            c.store.insert("contacts", obj("_JobID", jobId, "ContactType", 1, "Name", str(more, "ContactName"),
                    "Phone", str(more, "ContactPhone"), "Cell", str(more, "ContactCell"), "Email", str(more, "ContactEmail"),
                    "Extension", str(more, "ContactPhoneExt"), "CellExtension", str(more, "ContactCellExt")));
        }
        c.store.touchJob(jobId);
        return reply(jobData(c.store, jobId));
    }

    /** SubDetails of a job: what was saved, with the media flags of its media. */
    private static JsonObject subDetails(Store store, int jobId) {
        JsonObject saved = store.get("subDocs", jobId);
        JsonObject out = saved == null ? obj("JobID", jobId) : openObj(saved);
        if (child(out, "CauseOfLoss") == null) {
            // nothing chosen yet: no loss type (-1), no category, class or smoke/odour
            out.add("CauseOfLoss", obj("LossType", -1, "CauseOfLoss", null, "LossDescription", null,
                    "DamageRestoCat", null, "DamageRestoClass", null, "SmokeOdor", null));
        }
        if (child(out, "Subrogation") == null) {
            out.add("Subrogation", obj("UserID", 0, "CollectedBy", null, "CollectedOn", null, "Comments", null));
        }
        JsonArray flags = new JsonArray();
        for (JsonObject media : store.where("media", "JobID", jobId)) {
            JsonObject flag = obj("JobMediaID", num(media, "JobMediaID"));
            boolean any = false;
            for (String key : MediaApi.FLAGS) {
                flag.addProperty(key, bool(media, key));
                any |= bool(media, key);
            }
            if (any) {
                flags.add(flag);
            }
        }
        out.add("MediaFlags", flags);
        return out;
    }

    private static void saveSubDetails(StubServer.Call c, int jobId, JsonObject details) {
        c.job(jobId);
        JsonObject saved = c.store.get("subDocs", jobId);
        if (saved == null) {
            saved = c.store.put("subDocs", obj("JobID", jobId));
        }
        merge(saved, details, "JobID", "DBId", "MediaFlags");
        for (JsonObject flag : objects(arr(details, "MediaFlags"))) {
            JsonObject media = c.store.get("media", num(flag, "JobMediaID"));
            if (media != null) {
                merge(media, flag, "JobMediaID", "DBId");
            }
        }
        c.store.touchJob(jobId);
    }

    /** Stores a technician report: its answers by question id, and its sub details when sent. */
    private static void saveReport(StubServer.Call c, JsonObject request) {
        int jobId = num(request, "JobID");
        c.job(jobId);
        JsonObject saved = c.store.get("techAnswers", jobId);
        if (saved == null) {
            saved = c.store.put("techAnswers", obj("JobID", jobId, "_ByQuestion", new JsonObject()));
        }
        List<JsonObject> answers = objects(arr(request, "Answers"));
        for (int i = 0; i < answers.size(); i++) {
            JsonObject answer = answers.get(i);
            saved.getAsJsonObject("_ByQuestion").add(String.valueOf(num(answer, "TechnicianReportQuestionID")), answer);
            answers.addAll(objects(arr(answer, "subAnswers")));
        }
        JsonObject sub = child(request, "SubDocs");
        if (sub != null) {
            saveSubDetails(c, jobId, sub);
        }
        c.store.touchJob(jobId);
    }

    /** The completed report: the answered questions (and sub questions) with their answers. */
    private static JsonArray report(JsonArray questions, int masterId, JsonObject byQuestion) {
        JsonArray out = new JsonArray();
        for (JsonObject q : objects(questions)) {
            int id = num(q, "TechnicianReportQuestionID");
            JsonObject answer = child(byQuestion, String.valueOf(id));
            JsonArray subs = report(arr(q, "SubQuestions"), id, byQuestion);
            if (answer != null || subs.size() > 0) {
                out.add(obj("QuestionID", id, "MasterQuestionID", masterId, "QuestionText", str(q, "QuestionText"),
                        "BoolAnswer", answer != null && bool(answer, "YesNoQ"),
                        "TextAnswer", answer == null ? null : str(answer, "ExplanationQ"), "SubQuestions", subs));
            }
        }
        return out;
    }

    /** The RED loss type id matching the job's loss type name, or 0. */
    private static int redLossType(Store store, JsonObject job) {
        for (JsonObject type : objects(store.list("REDLossTypes"))) {
            if (str(type, "Name").equalsIgnoreCase(String.valueOf(str(job, "LossTypeCode")))) {
                return num(type, "ID");
            }
        }
        return 0;
    }
}
