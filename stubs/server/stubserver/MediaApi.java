package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static stubserver.Json.*;

/**
 * Part of the stand-in for the app's server (see StubServer): levels and rooms, media (uploads
 * are kept and served back at their links), documents and forms, e-mails, attachments and notes.
 */
final class MediaApi {

    static final String[] FLAGS = {"IsCover", "IsCause", "IsEvidence", "IsSalvage", "IsUnrelatedDamage", "IsEstimating"};

    /** MediaType codes the app uses: image, video, audio, document. */
    private static final int IMAGE = 0;
    private static final int VIDEO = 1;
    private static final int AUDIO = 2;
    private static final int DOCUMENT = 4;
    /** The document folder forms are filed in (HelperMethods.getMediaFolder: Field Documents). */
    private static final int FIELD_DOCUMENTS = 3;

    private MediaApi() {
    }

    static void register(StubServer s) {
        s.route("room", c -> reply(levels(c.store, num(c.body(), "JobID"))));
        s.route("levelEdit", c -> reply(saveLevel(c, c.body())));
        s.route("roomEdit", c -> reply(saveRoom(c, c.body())));
        s.route("levelEditBatch", c -> batch(c.items(), true, item -> saveLevel(c, item)));
        s.route("roomEditBatch", c -> batch(c.items(), true, item -> saveRoom(c, item)));
        s.route("mediaOnJob", c -> reply(mediaOnJob(c.store, num(c.body(), "JobID"), 0, c.body())));
        s.route("mediaOnRoom", c -> {
            JsonObject room = c.store.get("rooms", num(c.body(), "RoomID"));
            if (room == null) {
                throw new Fail(404, "Room not found");
            }
            return reply(mediaOnJob(c.store, num(room, "_JobID"), num(room, "RoomID"), c.body()));
        });
        s.route("currentMediaIDs", c -> {
            JsonObject data = mediaOnJob(c.store, num(c.body(), "JobID"), 0, c.body());
            List<JsonObject> items = objects(arr(data, "JobMedia"));
            for (JsonObject level : objects(arr(data, "LevelMedia"))) {
                items.addAll(objects(arr(level, "LevelMedia")));
            }
            for (JsonObject room : objects(arr(data, "RoomMedia"))) {
                items.addAll(objects(arr(room, "RoomMedia")));
            }
            List<Integer> ids = new ArrayList<>();
            for (JsonObject media : items) {
                ids.add(num(media, "JobMediaID"));
            }
            return reply(ids);
        });
        s.route("newMediaUpload", MediaApi::upload);
        s.route("setMediaCoverCause", c -> reply(setFlags(c, c.body())));
        s.route("setMediaCoverCauseBatch", c -> {
            JsonArray changed = new JsonArray();
            for (JsonObject item : objects(c.items())) {
                changed.addAll(setFlags(c, item));
            }
            return reply(changed);
        });
        s.route("setMediaNote", c -> {
            JsonArray changed = new JsonArray();
            for (int id : ints(c.body(), "JobMediaIDs")) {
                JsonObject media = media(c, id);
                media.addProperty("Description", str(c.body(), "Note"));
                c.store.touchJob(num(media, "JobID"));
                changed.add(open(media));
            }
            return reply(changed);
        });
        s.route("deleteMedia", c -> {
            for (int id : ints(c.body(), "JobMediaID")) {
                JsonObject media = c.store.get("media", id);
                if (media != null) {
                    c.store.delete("media", id);
                    c.store.deleteFile(num(media, "_FileID"));
                    c.store.touchJob(num(media, "JobID"));
                }
            }
            return reply(null);
        });
        s.route("mediaReassign", c -> {
            reassign(c, c.body());
            return reply(null);
        });
        s.route("mediaReassignBatch", c -> batch(c.items(), false, item -> {
            reassign(c, item);
            return null;
        }));
        s.route("uploadToThirdParty", c -> {
            for (JsonObject item : objects(arr(c.body(), "Media"))) {
                JsonObject media = media(c, num(item, "JobMediaID"));
                JsonObject job = c.job(num(media, "JobID"));
                if (!bool(job, "IsXA") && !bool(job, "IsSymb")) {
                    throw new Fail(1, "The job is not linked to XactAnalysis or Symbility.");
                }
                media.addProperty("IsXA", bool(job, "IsXA"));
                media.addProperty("IsSymb", bool(job, "IsSymb"));
                media.add("_ThirdPartyJobTypes", arr(c.body(), "JobTypes"));
                if (!isBlank(str(item, "PhotoDescription"))) {
                    media.addProperty("Description", str(item, "PhotoDescription"));
                }
                c.store.touchJob(num(media, "JobID"));
            }
            return reply(null);
        });
        s.route("formTemplateList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject template : objects(c.store.list("FormTemplates"))) {
                out.add(template(c.store, template, null));
            }
            return reply(out);
        });
        s.route("formTemplatePull", c -> {
            JsonObject b = c.body();
            JsonObject entry = c.store.get("formEntries", num(b, "FormEntryID"));
            if (entry != null) {
                return reply(openObj(entry));
            }
            JsonObject template = c.store.listItem("FormTemplates", "FormTemplateID", num(b, "FormTemplateID"));
            if (template == null) {
                throw new Fail(404, "Form not found");
            }
            return reply(template(c.store, template, c.job(num(b, "JobID"))));
        });
        s.route("formSubmit", c -> reply(submitForm(c, c.body())));
        s.route("formSubmitBatch", c -> batch(c.items(), false, item -> submitForm(c, item)));
        s.route("emailMedia", c -> {
            emailMedia(c, c.body());
            return reply(null);
        });
        s.route("emailMediaBatch", c -> batch(c.items(), false, item -> emailMedia(c, item)));
        s.route("sendForSignature", c -> {
            String email = str(c.body(), "Email");
            if (isBlank(email)) {
                throw new Fail(1, "An e-mail address is needed.");
            }
            List<String> names = new ArrayList<>();
            for (int id : ints(c.body(), "JobMediaIDs")) {
                JsonObject media = media(c, id);
                media.addProperty("SentForSigning", true);
                names.add(str(media, "FileName"));
                c.store.touchJob(num(media, "JobID"));
            }
            SessionApi.mail(c, List.of(email), "Documents to sign", String.join(", ", names));
            return reply(null);
        });
        s.route("deleteAttachment", c -> {
            JsonObject b = c.body();
            removeAttachments(c, ints(b, "ReadingAttachmentIDs"), "ReadingAttachmentID");
            removeAttachments(c, ints(b, "WOAttachmentIDs"), "WorkOrderAttachmentID");
            removeAttachments(c, ints(b, "POAttachmentIDs"), "PurchaseOrderAttachmentID");
            return reply(null);
        });
        s.route("notePull", c -> {
            int jobId = num(c.body(), "jobID");
            int roomId = num(c.body(), "RoomID");
            return reply(jobId > 0 ? notes(c, jobId, 0) : notes(c, 0, roomId));
        });
        s.route("noteCreateBatch", c -> batch(c.items(), false, item -> createNote(c, item)));
        s.route("noteModify", c -> {
            modifyNote(c, c.body());
            return reply(null);
        });
        s.route("noteModifyBatch", c -> batch(c.items(), false, item -> {
            modifyNote(c, item);
            return null;
        }));
    }

    /** The job's levels (RoomLevel) with their rooms. */
    static JsonArray levels(Store store, int jobId) {
        JsonArray out = new JsonArray();
        for (JsonObject level : store.where("levels", "JobID", jobId)) {
            JsonObject l = openObj(level);
            l.add("Rooms", openAll(store.where("rooms", "LevelID", num(level, "LevelID"))));
            out.add(l);
        }
        return out;
    }

    /**
     * Media of a job (or of one room) as mediaOnJob returns it: job, level and room media, each
     * part and type only when the request asks for it (a null request asks for all).
     */
    static JsonObject mediaOnJob(Store store, int jobId, int roomId, JsonObject request) {
        JsonArray jobMedia = new JsonArray();
        JsonArray levelMedia = new JsonArray();
        JsonArray roomMedia = new JsonArray();
        List<JsonObject> media = store.where("media", m -> num(m, "JobID") == jobId
                && (roomId == 0 || num(m, "RoomID") == roomId) && selected(m, request));
        boolean all = request == null || roomId > 0;
        if (roomId == 0 && (all || bool(request, "JobMedia"))) {
            for (JsonObject m : media) {
                if (num(m, "LevelID") == 0 && num(m, "RoomID") == 0) {
                    jobMedia.add(open(m));
                }
            }
        }
        for (JsonObject level : store.where("levels", "JobID", jobId)) {
            int levelId = num(level, "LevelID");
            if (roomId == 0 && (all || bool(request, "LevelMedia"))) {
                JsonArray items = new JsonArray();
                for (JsonObject m : media) {
                    if (num(m, "LevelID") == levelId && num(m, "RoomID") == 0) {
                        items.add(open(m));
                    }
                }
                levelMedia.add(obj("LevelID", levelId, "LevelName", str(level, "LevelName"), "LevelMedia", items));
            }
            if (all || bool(request, "RoomMedia")) {
                for (JsonObject room : store.where("rooms", "LevelID", levelId)) {
                    if (roomId > 0 && num(room, "RoomID") != roomId) {
                        continue;
                    }
                    JsonArray items = new JsonArray();
                    for (JsonObject m : media) {
                        if (num(m, "RoomID") == num(room, "RoomID")) {
                            items.add(open(m));
                        }
                    }
                    roomMedia.add(obj("RoomID", num(room, "RoomID"), "RoomName", str(room, "RoomName"),
                            "LevelID", levelId, "LevelName", str(level, "LevelName"), "RoomMedia", items));
                }
            }
        }
        return obj("JobMedia", jobMedia, "LevelMedia", levelMedia, "RoomMedia", roomMedia);
    }

    /** Whether the request's type flags (Images, Videos, Audio, Documents) take this media; none set takes all. */
    private static boolean selected(JsonObject media, JsonObject request) {
        if (request == null) {
            return true;
        }
        boolean images = bool(request, "Images");
        boolean videos = bool(request, "Videos");
        boolean audio = bool(request, "Audio");
        boolean documents = bool(request, "Documents");
        if (!images && !videos && !audio && !documents) {
            return true;
        }
        int type = num(media, "MediaType");
        return type == IMAGE ? images : type == VIDEO ? videos : type == AUDIO ? audio : documents;
    }

    private static int mediaType(String mimeType) {
        String m = mimeType == null ? "" : mimeType.toLowerCase();
        return m.startsWith("image/") ? IMAGE : m.startsWith("video/") ? VIDEO : m.startsWith("audio/") ? AUDIO : DOCUMENT;
    }

    private static JsonObject media(StubServer.Call c, int id) {
        JsonObject media = c.store.get("media", id);
        if (media == null) {
            throw new Fail(404, "Media " + id + " not found");
        }
        return media;
    }

    /** Creates or renames a level (AddEditLevelRequestModel / RoomLevel). */
    private static JsonObject saveLevel(StubServer.Call c, JsonObject request) {
        int jobId = num(request, "JobID");
        String name = str(request, "LevelName");
        c.job(jobId);
        if (isBlank(name)) {
            throw new Fail(1, "Please enter a level name.");
        }
        JsonObject level = c.store.get("levels", num(request, "LevelID"));
        if (level == null) {
            level = findLevel(c.store, jobId, name);
        }
        if (level == null) {
            level = c.store.insert("levels", obj("JobID", jobId, "LevelName", name.trim()));
        } else {
            level.addProperty("LevelName", name.trim());
            c.store.changed("levels");
        }
        c.store.touchJob(jobId);
        return obj("LevelID", num(level, "LevelID"), "JobID", jobId, "LevelName", str(level, "LevelName"),
                "DBId", num(request, "DBId"));
    }

    private static JsonObject findLevel(Store store, int jobId, String name) {
        for (JsonObject level : store.where("levels", "JobID", jobId)) {
            if (name != null && name.trim().equalsIgnoreCase(str(level, "LevelName"))) {
                return level;
            }
        }
        return null;
    }

    /** Creates, renames or moves a room (AddEditRoomRequestModel / CommonRoomMedium). */
    private static JsonObject saveRoom(StubServer.Call c, JsonObject request) {
        JsonObject level = c.store.get("levels", num(request, "LevelID"));
        if (level == null && num(request, "jobId") > 0) {
            level = findLevel(c.store, num(request, "jobId"), str(request, "LevelName"));
        }
        String name = str(request, "RoomName");
        if (level == null || isBlank(name)) {
            throw new Fail(1, "Please enter a room name and level.");
        }
        int levelId = num(level, "LevelID");
        JsonObject room = c.store.get("rooms", num(request, "RoomID"));
        if (room == null) {
            room = c.store.insert("rooms", obj("LevelID", levelId, "RoomName", name.trim(), "_JobID", num(level, "JobID")));
        } else {
            room.addProperty("LevelID", levelId);
            room.addProperty("RoomName", name.trim());
            c.store.changed("rooms");
            for (JsonObject media : c.store.where("media", "RoomID", num(room, "RoomID"))) {
                media.addProperty("LevelID", levelId);
            }
        }
        c.store.touchJob(num(level, "JobID"));
        return obj("RoomID", num(room, "RoomID"), "LevelID", levelId, "RoomName", name.trim(),
                "LevelName", str(level, "LevelName"), "DBId", num(request, "DBId"));
    }

    /**
     * newMediaUpload: stores each file (job media, and level and room media under LevelMedia,
     * creating levels and rooms sent without ids) and answers with the server ids by DbID. Files
     * already on the job (same name and bytes) come back as DuplicateFiles; more files than the
     * job may hold get 304.
     */
    private static JsonObject upload(StubServer.Call c) {
        JsonObject b = c.body().deepCopy();
        if (get(b, "Media") == null) {
            b.add("Media", new JsonArray());
        }
        JsonArray failed = new JsonArray();
        JsonArray duplicates = new JsonArray();
        int max = num(c.store.settings, "MaxMediaCount");
        List<JsonObject> all = new ArrayList<>(objects(arr(b, "Media")));
        for (JsonObject level : objects(arr(b, "LevelMedia"))) {
            all.addAll(objects(arr(level, "Media")));
            for (JsonObject room : objects(arr(level, "RoomMedia"))) {
                all.addAll(objects(arr(room, "Media")));
            }
        }
        if (!all.isEmpty() && max > 0 && c.store.where("media", "JobID", num(all.get(0), "JobID")).size() + all.size() > max) {
            // the items come back without server ids (nor bytes): the app keeps them unsynced
            for (JsonObject item : all) {
                item.remove("Media");
            }
            JsonObject r = reply(b, "This job already holds " + max + " media files, the most it may hold.");
            r.addProperty("ErrorCode", 304);
            return r;
        }
        for (JsonObject item : objects(arr(b, "Media"))) {
            keepMedia(c, item, num(item, "LevelID"), num(item, "RoomID"), failed, duplicates);
        }
        for (JsonObject level : objects(arr(b, "LevelMedia"))) {
            JsonObject savedLevel;
            try {
                savedLevel = num(level, "LevelID") > 0 ? level : saveLevel(c, level);
            } catch (Fail f) {
                failed.add(num(level, "DbID"));
                continue;
            }
            level.addProperty("LevelID", num(savedLevel, "LevelID"));
            for (JsonObject item : objects(arr(level, "Media"))) {
                keepMedia(c, item, num(level, "LevelID"), 0, failed, duplicates);
            }
            for (JsonObject room : objects(arr(level, "RoomMedia"))) {
                if (num(room, "RoomID") == 0) {
                    room.addProperty("RoomID", num(saveRoom(c, obj("LevelID", num(level, "LevelID"),
                            "RoomName", str(room, "RoomName"))), "RoomID"));
                }
                for (JsonObject item : objects(arr(room, "Media"))) {
                    keepMedia(c, item, num(level, "LevelID"), num(room, "RoomID"), failed, duplicates);
                }
            }
        }
        JsonObject r = reply(b);
        r.add("FailedCalls", failed);
        r.add("DuplicateFiles", duplicates);
        return r;
    }

    /**
     * Stores one uploaded MediaNew in place: its bytes become a media row (in the room's level, by
     * the uploader's user name, which the app compares with its user's before a delete), the item
     * gets the row's keys.
     */
    private static void keepMedia(StubServer.Call c, JsonObject item, int levelId, int roomId,
                                  JsonArray failed, JsonArray duplicates) {
        int dbId = num(item, "DbID");
        String base64 = str(item, "Media");
        int jobId = num(item, "JobID");
        item.remove("Media");
        if (isBlank(base64) || c.store.get("jobs", jobId) == null) {
            failed.add(dbId);
            return;
        }
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        String name = str(item, "FileName");
        for (JsonObject other : c.store.where("media", "JobID", jobId)) {
            Store.StoredFile file = c.store.file(num(other, "_FileID"));
            if (name != null && name.equals(str(other, "FileName")) && file != null && Arrays.equals(file.bytes, bytes)) {
                duplicates.add(obj("JobMediaID", num(other, "JobMediaID"), "DBID", dbId));
                item.addProperty("JobMediaID", num(other, "JobMediaID"));
                return;
            }
        }
        String mime = str(item, "MimeType");
        JsonObject room = c.store.get("rooms", roomId);
        if (room != null) {
            levelId = num(room, "LevelID");
        }
        int fileId = c.store.putFile(bytes, mime, name);
        String link = c.link(StubServer.MEDIA_DIR + "GetMedia?mediaId=" + fileId);
        JsonObject flags = child(item, "MediaFlags");
        JsonObject job = c.store.get("jobs", jobId);
        JsonObject media = c.store.insert("media", obj("JobID", jobId, "LevelID", levelId, "RoomID", roomId,
                "MimeType", mime, "ContentLength", bytes.length, "CreatedOn", isBlank(str(item, "CreatedOn")) ? Store.now()
                        : str(item, "CreatedOn"), "UploadedBy", str(c.user, "UserName"), "MediaBytesLink", link,
                "ThumbLink", c.link(StubServer.MEDIA_DIR + "GetThumb?mediaId=" + fileId), "FullMediaLink", link,
                "MediaType", mediaType(mime), "MediaFolder", get(item, "MediaFolder"), "Description", str(item, "Description"),
                "FileDesc", str(item, "FileDescription"), "FileName", name, "JobTypeIDs", arr(item, "JobTypes"),
                "JobFriendlyName", str(job, "FriendlyID"), "IsEditable", true, "IsSigned", false, "SentForSigning", false,
                "IsXA", bool(item, "UploadToThirdParty") && bool(job, "IsXA"),
                "IsSymb", bool(item, "UploadToThirdParty") && bool(job, "IsSymb"), "_FileID", fileId));
        for (String flag : FLAGS) {
            media.addProperty(flag, flags != null && bool(flags, flag));
        }
        merge(item, openObj(media));
        c.store.touchJob(jobId);
    }

    /** Sets the flags the request carries (null ones stay) on its media; one cover per job. */
    private static JsonArray setFlags(StubServer.Call c, JsonObject request) {
        JsonArray changed = new JsonArray();
        for (int id : ints(request, "JobMediaIDs")) {
            JsonObject media = media(c, id);
            for (String flag : FLAGS) {
                if (get(request, flag) != null) {
                    if (flag.equals("IsCover") && bool(request, flag)) {
                        for (JsonObject other : c.store.where("media", "JobID", num(media, "JobID"))) {
                            other.addProperty("IsCover", false);
                        }
                    }
                    media.addProperty(flag, bool(request, flag));
                }
            }
            c.store.touchJob(num(media, "JobID"));
            changed.add(open(media));
        }
        return changed;
    }

    /** Moves media to a level (EntityType 1), a room (2) or the job itself (3). */
    private static void reassign(StubServer.Call c, JsonObject request) {
        int type = num(request, "EntityType");
        int entity = num(request, "EntityID");
        JsonObject level = type == 1 ? c.store.get("levels", entity) : null;
        JsonObject room = type == 2 ? c.store.get("rooms", entity) : null;
        if ((type == 1 && level == null) || (type == 2 && room == null) || type < 1 || type > 3) {
            throw new Fail(1, "Unknown level or room");
        }
        for (int id : ints(request, "MediaID")) {
            JsonObject media = media(c, id);
            media.addProperty("LevelID", level != null ? entity : room != null ? num(room, "LevelID") : 0);
            media.addProperty("RoomID", room != null ? entity : 0);
            c.store.touchJob(num(media, "JobID"));
        }
    }

    /** A form template (FormDataResponse) built from the seed's fields, filled from the job when given. */
    private static JsonObject template(Store store, JsonObject template, JsonObject job) {
        JsonArray fields = new JsonArray();
        for (int fieldId : ints(template, "_Fields")) {
            JsonObject field = store.listItem("FormFields", "FormFieldID", fieldId);
            JsonObject out = openObj(field);
            String from = str(field, "_From");
            if (job != null && from != null) {
                out.add("FieldValue", value(str(job, from)));
            }
            // a coded field (e.g. Loss Type) carries the 1-based number of the job's value in its codes
            List<String> codes = new ArrayList<>();
            for (JsonElement code : arr(field, "_Codes")) {
                codes.add(code.getAsString());
            }
            if (job != null && !codes.isEmpty()) {
                int code = codes.indexOf(str(job, from)) + 1;
                out.add("FieldValue", value(code > 0 ? String.valueOf(code) : null));
            }
            fields.add(out);
        }
        return obj("FormTemplateID", num(template, "FormTemplateID"), "FormName", str(template, "FormName"),
                "FormEntryID", 0, "JobID", job == null ? 0 : num(job, "JobID"), "FormFields", fields);
    }

    /** Saves a form entry and files its document (a PDF) in the job's Field Documents; returns the document's media row. */
    private static JsonObject submitForm(StubServer.Call c, JsonObject request) {
        int jobId = num(request, "JobID");
        JsonObject job = c.job(jobId);
        JsonObject template = c.store.listItem("FormTemplates", "FormTemplateID", num(request, "FormTemplateID"));
        if (template == null) {
            throw new Fail(1, "Unknown form");
        }
        JsonObject entry = obj("FormEntryID", num(request, "FormEntryID"), "FormTemplateID", num(template, "FormTemplateID"),
                "FormName", str(template, "FormName"), "JobID", jobId, "SubJobIDs", arr(request, "SubJobIDs"),
                "FormFields", arr(request, "FormFields"), "_CompanySignature", str(request, "CompanySignature"),
                "_CustomerSignature", str(request, "CustomerSignature"));
        JsonObject saved = JobApi.upsert(c.store, "formEntries", entry, jobId);
        List<String> lines = new ArrayList<>();
        lines.add(str(template, "FormName") + " - " + str(job, "FriendlyID"));
        for (JsonObject field : objects(arr(request, "FormFields"))) {
            JsonElement v = get(field, "FieldValue");
            if (v != null && !str(field, "FieldName").toLowerCase().contains("signature")) {
                lines.add(str(field, "FieldName") + ": " + (v.isJsonPrimitive() ? v.getAsString() : v.toString()));
            }
        }
        boolean signed = !isBlank(str(request, "CustomerSignature"));
        lines.add(signed ? "Signed by the customer on " + Store.now() : "Not signed");
        byte[] pdf = pdf(lines);
        String name = str(template, "FormName") + "_" + str(job, "FriendlyID") + ".pdf";
        List<JsonObject> old = c.store.where("media", m -> num(m, "FormEntryID") == num(saved, "FormEntryID"));
        int fileId = c.store.putFile(pdf, "application/pdf", name);
        String link = c.link(StubServer.MEDIA_DIR + "GetMedia?mediaId=" + fileId);
        JsonObject media = old.isEmpty() ? new JsonObject() : old.get(0);
        c.store.deleteFile(num(media, "_FileID"));
        merge(media, obj("JobID", jobId, "LevelID", 0, "RoomID", 0, "MimeType", "application/pdf",
                "ContentLength", pdf.length, "CreatedOn", Store.now(), "UploadedBy", c.userName(), "MediaBytesLink", link,
                "ThumbLink", link, "FullMediaLink", link, "MediaType", DOCUMENT, "MediaFolder", FIELD_DOCUMENTS, "FileName", name,
                "Description", str(template, "FormName"), "FormEntryID", num(saved, "FormEntryID"),
                "FormTemplateID", num(template, "FormTemplateID"), "IsSigned", signed,
                "SignedDate", signed ? Store.now() : null, "SentForSigning", bool(request, "SendForSigning"),
                "IsEditable", !signed, "JobFriendlyName", str(job, "FriendlyID"), "_FileID", fileId));
        if (old.isEmpty()) {
            c.store.insert("media", media);
        }
        if (bool(request, "SendForSigning")) {
            SessionApi.mail(c, JobApi.recipients(c.store, job, 1, null), "Please sign " + name, link);
        }
        c.store.touchJob(jobId);
        return openObj(media);
    }

    /** E-mails documents (EmailMedia) to the chosen audiences, users and typed addresses. */
    private static JsonObject emailMedia(StubServer.Call c, JsonObject request) {
        JsonObject job = c.job(num(request, "JobID"));
        JsonObject select = child(request, "aSelect");
        List<String> to = new ArrayList<>();
        for (int type : ints(select, "SelectedAudiences")) {
            to.addAll(JobApi.recipients(c.store, job, type, null));
        }
        for (int userId : ints(select, "UsersSelected")) {
            JsonObject user = c.store.get("users", userId);
            if (user != null) {
                to.add(str(user, "Email"));
            }
        }
        for (JsonElement email : arr(select, "EmailInput")) {
            to.add(email.getAsString());
        }
        List<String> files = new ArrayList<>();
        for (int id : ints(request, "MediaIDs")) {
            JsonObject media = media(c, id);
            files.add(str(media, "FileName") + " " + str(media, "MediaBytesLink"));
        }
        if (to.isEmpty() || files.isEmpty()) {
            throw new Fail(1, "Choose documents and who to send them to.");
        }
        SessionApi.mail(c, to, "Documents of job " + str(job, "FriendlyID"),
                (str(request, "Note") == null ? "" : str(request, "Note") + "\n") + String.join("\n", files));
        return request.deepCopy();
    }

    /** Removes attachments by id from every row holding them (work and purchase orders, readings). */
    private static void removeAttachments(StubServer.Call c, List<Integer> ids, String idKey) {
        for (String table : new String[]{"workOrders", "purchaseOrders", "baselines", "roomReadings", "dehuReadings"}) {
            for (JsonObject row : c.store.all(table)) {
                boolean changed = false;
                for (String key : new ArrayList<>(row.keySet())) {
                    JsonElement v = row.get(key);
                    if (v.isJsonObject() && ids.contains(num(v.getAsJsonObject(), idKey))) {
                        row.add(key, value(null));
                        changed = true;
                    } else if (v.isJsonArray()) {
                        JsonArray kept = new JsonArray();
                        for (JsonElement e : v.getAsJsonArray()) {
                            if (e.isJsonObject() && ids.contains(num(e.getAsJsonObject(), idKey))) {
                                changed = true;
                            } else {
                                kept.add(e);
                            }
                        }
                        row.add(key, kept);
                    }
                }
                if (changed) {
                    c.store.changed(table);
                    c.store.touchJob(num(row, "JobID", "_JobID"));
                }
            }
        }
        for (int id : ids) {
            c.store.deleteFile(id);
        }
    }

    /**
     * Notes of a job (roomId 0: the job's own, -1: all its room notes) or of one room (jobId 0).
     * Attachments the seed gives as bytes (_Media, base64) are stored as files first, served at their links.
     */
    static JsonArray notes(StubServer.Call c, int jobId, int roomId) {
        List<JsonObject> notes = c.store.where("notes", n -> jobId == 0 ? num(n, "RoomID") == roomId
                : num(n, "_JobID") == jobId && (roomId == 0 ? num(n, "RoomID") == 0 : num(n, "RoomID") > 0));
        for (JsonObject note : notes) {
            for (JsonObject att : objects(arr(note, "NoteAttachments"))) {
                if (get(att, "_Media") != null) {
                    byte[] bytes = Base64.getDecoder().decode(str(att, "_Media"));
                    int fileId = c.store.putFile(bytes, str(att, "MimeType"), str(att, "FileName"));
                    att.remove("_Media");
                    att.addProperty("NoteAttachmentID", fileId);
                    att.addProperty("AttachmentLink", c.fileLink(fileId));
                    att.addProperty("ContentLength", bytes.length);
                }
            }
        }
        return openAll(notes);
    }

    private static JsonObject createNote(StubServer.Call c, JsonObject request) {
        int roomId = num(request, "RoomID");
        JsonObject room = c.store.get("rooms", roomId);
        int jobId = num(request, "jobID") > 0 ? num(request, "jobID") : room == null ? 0 : num(room, "_JobID");
        JsonObject job = c.job(jobId);
        String text = str(request, "Note");
        if (isBlank(text)) {
            throw new Fail(1, "The note is empty.");
        }
        List<Integer> types = new ArrayList<>();
        for (int subJobId : ints(request, "SubJobIDs")) {
            JsonObject sub = c.store.get("subJobs", subJobId);
            if (sub != null) {
                types.add(num(sub, "JobTypeID"));
            }
        }
        boolean third = bool(request, "UploadToThirdParty");
        JsonObject note = c.store.insert("notes", obj("_JobID", jobId, "RoomID", roomId, "_LevelID", num(request, "LevelID"),
                "Note", text, "NoteRaw", text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim(),
                "UpdatedBy", c.userName(), "UpdaterUserID", c.userId(), "JobTypeIDs", types,
                "CreateDate", Store.now(), "UpdatedDate", Store.now(), "AvatarBytesLink", str(c.user, "AvatarLink"),
                "AvatarFileName", str(c.user, "AvatarFileName"), "NoteAudience", arr(request, "AudienceTypes"),
                "AudienceEmails", str(request, "AudienceEmails"), "IsXA", third && bool(job, "IsXA"),
                "IsSymb", third && bool(job, "IsSymb"), "ResendEmail", bool(request, "ResendEmail"),
                "UploadToThirdParty", third, "NoteAttachments", new JsonArray()));
        mailNote(c, job, note);
        c.store.touchJob(jobId);
        return openObj(note);
    }

    private static void modifyNote(StubServer.Call c, JsonObject request) {
        JsonObject note = c.store.get("notes", num(request, "noteID"));
        if (note == null || isBlank(str(request, "Note"))) {
            throw new Fail(404, "Note not found");
        }
        String text = str(request, "Note");
        note.addProperty("Note", text);
        note.addProperty("NoteRaw", text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        note.addProperty("UpdatedBy", c.userName());
        note.addProperty("UpdaterUserID", c.userId());
        note.addProperty("UpdatedDate", Store.now());
        if (get(request, "AudienceTypes") != null) {
            note.add("NoteAudience", arr(request, "AudienceTypes"));
            note.addProperty("AudienceEmails", str(request, "AudienceEmails"));
        }
        note.addProperty("ResendEmail", bool(request, "ResendEmail"));
        if (bool(request, "ResendEmail")) {
            mailNote(c, c.store.get("jobs", num(note, "_JobID")), note);
        }
        c.store.touchJob(num(note, "_JobID"));
    }

    private static void mailNote(StubServer.Call c, JsonObject job, JsonObject note) {
        List<String> to = new ArrayList<>();
        for (int type : ints(note, "NoteAudience")) {
            to.addAll(JobApi.recipients(c.store, job, type, str(note, "AudienceEmails")));
        }
        SessionApi.mail(c, to, "Note on job " + str(job, "FriendlyID"), str(note, "NoteRaw"));
    }

    /** A one-page PDF of text lines (the generated document of a form). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 750 Td 15 TL\n");
        for (String line : lines.subList(0, Math.min(lines.size(), 48))) {
            String safe = line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(safe).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
