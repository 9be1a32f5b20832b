/*
 * Registers handlers on StubServer that read a call's JSON body and answer through reply, backed
 * by the store's "workOrders" and "purchaseOrders" collections. Create and edit go through
 * saveWorkOrder and savePurchaseOrder: an edit starts from the row fetched by id and then calls
 * store.changed, while a create builds a new object, names it from the job's FriendlyID plus one
 * more than the job's existing count of that order type, and inserts it. Work orders copy the
 * WO_KEYS fields, resolve assigned users, teams, supplies and tasks, and keep an uploaded
 * attachment only when keepAttachment returns a positive id. Each work order is returned through
 * workOrder, which adds the assigned people's names and takes the first as lead. userWOScheduled
 * compares start and end values as strings to report overlaps with the same users' other work
 * orders.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.*;

/**
 * Part of the stand-in for the app's server (see StubServer): work orders (with their tasks,
 * attachments and schedule conflicts) and purchase orders (with line items and attachments).
 */
final class OrderApi {

    /** Keys of a work order request copied as they are. */
    private static final String[] WO_KEYS = {"SubJobID", "WoSubject", "WoDescription", "WoStatus", "WoStartDate",
            "WoEndDate", "ExpectedDuration", "AudienceTypes", "AudienceStaffIDs", "AudienceEmails", "Contacts",
            "WoEquipment", "DocusketchTourID", "LevelID", "RoomID"};

    private OrderApi() {
    }

    static void register(StubServer s) {
        s.route("workOrderList", c -> reply(workOrders(c, num(c.body(), "jobID"))));
        s.route("workOrderPull", c -> {
            JsonObject wo = c.store.get("workOrders", num(c.body(), "WorkOrderID"));
            if (wo == null) {
                throw new Fail(404, "Work order not found");
            }
            return reply(workOrder(c.store, wo));
        });
        s.route("userWOScheduled", c -> {
            JsonObject b = c.body();
            JsonArray messages = new JsonArray();
            String start = str(b, "WoStartDate");
            String end = isBlank(str(b, "ExpectedDuration")) ? str(b, "WoEndDate") : str(b, "ExpectedDuration");
            if (isBlank(start)) {
                return reply(messages);
            }
            for (int userId : ints(b, "AssignedUsersIDs")) {
                for (JsonObject other : c.store.where("workOrders", wo -> ints(wo, "AssignedEmployees").contains(userId)
                        && num(wo, "WorkOrderID") != num(b, "WorkOrderID"))) {
                    String otherStart = str(other, "WoStartDate");
                    String otherEnd = isBlank(str(other, "ExpectedDuration")) ? otherStart : str(other, "ExpectedDuration");
                    if (otherStart != null && otherStart.compareTo(end == null ? start : end) <= 0
                            && start.compareTo(otherEnd) <= 0) {
                        JsonObject user = c.store.get("users", userId);
                        messages.add(obj("woMessage", str(user, "FirstName") + " " + str(user, "LastName")
                                + " is already scheduled on " + str(other, "WoFriendlyName") + " from " + otherStart
                                + " to " + otherEnd + "."));
                    }
                }
            }
            return reply(messages);
        });
        s.route("workOrderCreate", c -> reply(withDbId(saveWorkOrder(c, c.body(), false), c.body())));
        s.route("workOrderEdit", c -> reply(withDbId(saveWorkOrder(c, c.body(), true), c.body())));
        s.route("workOrderCreateBatch", c -> batch(c.items(), false, item -> saveWorkOrder(c, item, false)));
        s.route("workOrderEditBatch", c -> batch(c.items(), false, item -> saveWorkOrder(c, item, true)));
        s.route("purchaseOrderList", c -> {
            JsonArray orders = purchaseOrders(c.store, num(c.body(), "jobID"));
            return reply(orders, orders.size() == 0 ? "No Purchase Order found for this job." : null);
        });
        s.route("purchaseOrderInfo", c -> {
            JsonObject job = c.job(num(c.body(), "jobID"));
            List<Integer> types = ints(JobApi.jobData(c.store, num(job, "JobID")), "JobTypes");
            JsonArray codes = new JsonArray();
            for (JsonObject code : objects(c.store.list("AccountItemCodes"))) {
                if (types.contains(num(code, "JobTypeID"))) {
                    codes.add(code);
                }
            }
            JsonObject r = reply(codes);
            r.remove("Message");
            r.add("message", value(null));
            return r;
        });
        s.route("purchaseOrderPull", c -> {
            JsonObject po = c.store.get("purchaseOrders", num(c.body(), "PurchaseOrderID"));
            if (po == null) {
                throw new Fail(404, "Purchase order not found");
            }
            return reply(openObj(po));
        });
        s.route("purchaseOrderCreate", c -> reply(savePurchaseOrder(c, c.body(), false)));
        s.route("purchaseOrderEdit", c -> reply(savePurchaseOrder(c, c.body(), true)));
    }

    /** The reply's work order with the DBId the app sent (its local row), as the batch replies echo it. */
    private static JsonObject withDbId(JsonObject wo, JsonObject request) {
        wo.addProperty("DBId", num(request, "DBId"));
        return wo;
    }

    static JsonArray workOrders(StubServer.Call c, int jobId) {
        JsonArray out = new JsonArray();
        for (JsonObject wo : c.store.where("workOrders", "JobID", jobId)) {
            out.add(workOrder(c.store, wo));
        }
        return out;
    }

    /** The work orders the user is assigned to (JobListSmall.WorkOrders). */
    static JsonArray userWorkOrders(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject wo : c.store.where("workOrders", wo -> ints(wo, "AssignedEmployees").contains(c.userId()))) {
            out.add(workOrder(c.store, wo));
        }
        return out;
    }

    static JsonArray purchaseOrders(Store store, int jobId) {
        return openAll(store.where("purchaseOrders", "JobID", jobId));
    }

    /** A stored work order with the names of its assigned people (Users, as the app lists them). */
    private static JsonObject workOrder(Store store, JsonObject wo) {
        JsonObject out = openObj(wo);
        JsonArray info = new JsonArray();
        List<String> names = new ArrayList<>();
        for (int userId : ints(wo, "AssignedEmployees")) {
            JsonObject user = store.get("users", userId);
            if (user != null) {
                String name = str(user, "FirstName") + " " + str(user, "LastName");
                info.add(obj("UserID", userId, "UserName", str(user, "UserName"), "UserFullName", name));
                names.add(name);
            }
        }
        out.add("AssignedEmployeeInfo", info);
        out.add("AssignedEmployeeNames", array(names));
        out.add("Users", array(names));
        out.addProperty("WorkOrderLeadName", names.isEmpty() ? null : names.get(0));
        return out;
    }

    /** Creates or edits a work order from a WorkOrderUtilities body. */
    private static JsonObject saveWorkOrder(StubServer.Call c, JsonObject request, boolean edit) {
        int jobId = num(request, "jobID");
        JsonObject job = c.job(jobId);
        JsonObject wo = edit ? c.store.get("workOrders", num(request, "WorkOrderID")) : new JsonObject();
        if (wo == null || (!edit && isBlank(str(request, "WoSubject")))) {
            throw new Fail(1, edit ? "Work order not found" : "A work order needs a subject.");
        }
        for (String key : WO_KEYS) {
            JsonElement v = get(request, key);
            if (v != null) {
                wo.add(key, v.deepCopy());
            }
        }
        wo.addProperty("JobID", jobId);
        if (get(request, "AssignedUsersIDs") != null) {
            List<Integer> users = ints(request, "AssignedUsersIDs");
            wo.add("AssignedEmployees", array(users));
            wo.addProperty("WorkOrderLead", users.isEmpty() ? 0 : users.get(0));
        }
        if (get(request, "TeamID") != null) {
            List<Integer> teams = ints(request, "TeamID");
            JsonArray chosen = new JsonArray();
            for (int teamId : teams) {
                JsonObject team = c.store.listItem("MyTeams", "TeamID", teamId);
                if (team != null) {
                    chosen.add(team);
                }
            }
            wo.addProperty("TeamID", teams.isEmpty() ? 0 : teams.get(0));
            wo.add("Teams", chosen);
            wo.add("TeamName", chosen.size() == 0 ? value(null) : chosen.get(0).getAsJsonObject().get("TeamName"));
            wo.add("WorkOrderTeamName", wo.get("TeamName"));
        }
        // the supplies picked on the Equipment tab ({SupplyID, Quantity}); without them (tab not
        // opened) the order's supplies as the app pulled them
        JsonArray needed = get(request, "Supplies") != null ? new JsonArray() : arr(request, "suppliesNeeded");
        for (JsonObject picked : objects(arr(request, "Supplies"))) {
            JsonObject supply = c.store.listItem("SupplyList", "SupplyID", num(picked, "SupplyID"));
            JsonObject one = supply == null ? obj("SupplyID", num(picked, "SupplyID")) : supply.deepCopy();
            one.addProperty("Quantity", num(picked, "Quantity"));
            needed.add(one);
        }
        if (get(request, "Supplies") != null || get(request, "suppliesNeeded") != null) {
            wo.add("SuppliesNeeded", needed.deepCopy());
            List<Integer> ids = new ArrayList<>();
            for (JsonObject supply : objects(needed)) {
                ids.add(num(supply, "SupplyID"));
            }
            wo.add("SupplyIDs", array(ids));
        }
        if (get(request, "WoTasks") != null) {
            JsonArray tasks = arr(request, "WoTasks").deepCopy();
            for (JsonObject task : objects(tasks)) {
                saveTask(c, task, num(wo, "WorkOrderID"));
            }
            wo.add("WoTasks", tasks);
        }
        JsonArray attachments = arr(wo, "WoAttachments").deepCopy();
        List<Integer> added = new ArrayList<>();
        for (JsonObject att : objects(arr(request, "WorkOrderAttachments").deepCopy())) {
            int fileId = c.keepAttachment(att, "WorkOrderAttachmentID");
            if (fileId > 0) {
                attachments.add(att);
                added.add(fileId);
            }
        }
        wo.add("WoAttachments", attachments);
        JsonObject sub = c.store.get("subJobs", num(wo, "SubJobID"));
        wo.addProperty("JobType", sub == null ? 0 : num(sub, "JobTypeID"));
        wo.addProperty("JobFriendlyName", str(job, "FriendlyID"));
        wo.addProperty("JobInsuredName", str(job, "InsuredName"));
        wo.addProperty("JobSiteAddress", str(job, "InsuredAddress"));
        if (!edit) {
            wo.addProperty("DateCreated", Store.now());
            wo.addProperty("WoFriendlyName", str(job, "FriendlyID") + "-WO"
                    + (c.store.where("workOrders", "JobID", jobId).size() + 1));
            c.store.insert("workOrders", wo);
            for (JsonObject task : objects(arr(wo, "WoTasks"))) {
                task.addProperty("WorkOrderID", num(wo, "WorkOrderID"));
            }
        } else {
            c.store.changed("workOrders");
        }
        if (bool(request, "Email")) {
            List<String> to = new ArrayList<>();
            for (int userId : ints(wo, "AssignedEmployees")) {
                JsonObject user = c.store.get("users", userId);
                to.add(user == null ? null : str(user, "Email"));
            }
            for (int type : ints(wo, "AudienceTypes")) {
                to.addAll(JobApi.recipients(c.store, job, type, str(wo, "AudienceEmails")));
            }
            SessionApi.mail(c, to, "Work order " + str(wo, "WoFriendlyName"), str(wo, "WoSubject"));
        }
        c.store.touchJob(jobId);
        JsonObject out = workOrder(c.store, wo);
        // the attachments uploaded now name the app's local row they came from (DBId) as DbID
        for (JsonObject att : objects(arr(out, "WoAttachments"))) {
            if (added.contains(num(att, "WorkOrderAttachmentID"))) {
                att.addProperty("DbID", num(att, "DBId"));
            }
        }
        return out;
    }

    /** Gives a new task and its new notes their ids and marks who created or completed it. */
    private static void saveTask(StubServer.Call c, JsonObject task, int workOrderId) {
        if (num(task, "TaskID") <= 0) {
            task.addProperty("TaskID", c.store.nextId("woTasks"));
            task.addProperty("CreatedByID", c.userId());
            task.addProperty("CreatedByName", c.userName());
            task.addProperty("CreatedOn", Store.now());
        }
        task.addProperty("WorkOrderID", workOrderId);
        if (num(task, "TaskStatus") > 0 && isBlank(str(task, "CompletedOn"))) {
            task.addProperty("CompletedByID", c.userId());
            task.addProperty("CompletedByName", c.userName());
            task.addProperty("CompletedOn", Store.now());
        }
        for (JsonObject note : objects(arr(task, "taskNotes"))) {
            if (num(note, "TaskNoteID") <= 0) {
                note.addProperty("TaskNoteID", c.store.nextId("taskNotes"));
                note.addProperty("TaskID", num(task, "TaskID"));
                note.addProperty("CreatedByID", c.userId());
                note.addProperty("CreatedByName", c.userName());
                note.addProperty("CreatedOn", Store.now());
            }
        }
    }

    /** Creates or edits a purchase order (PurchaseOrderDataModel) with its line items and attachments. */
    private static JsonObject savePurchaseOrder(StubServer.Call c, JsonObject request, boolean edit) {
        JsonObject po = edit ? c.store.get("purchaseOrders", num(request, "PurchaseOrderID")) : new JsonObject();
        if (po == null) {
            throw new Fail(404, "Purchase order not found");
        }
        int jobId = edit ? num(po, "JobID") : num(request, "JobID");
        JsonObject job = c.job(jobId);
        JsonObject vendor = c.store.listItem("MyVendors", "VendorID",
                get(request, "VendorID") != null ? num(request, "VendorID") : num(po, "VendorID"));
        if (vendor == null) {
            throw new Fail(1, "Please choose a vendor.");
        }
        JsonArray attachments = arr(po, "PoAttachments").deepCopy();
        merge(po, request, "PurchaseOrderID", "PurchaseOrderAttachments", "PoAttachments", "JobID", "DBId");
        for (JsonObject att : objects(arr(request, "PurchaseOrderAttachments").deepCopy())) {
            if (c.keepAttachment(att, "PurchaseOrderAttachmentID") > 0) {
                attachments.add(att);
            }
        }
        po.add("PoAttachments", attachments);
        po.addProperty("VendorName", str(vendor, "VendorName"));
        po.addProperty("JobID", jobId);
        JsonArray subJobs = new JsonArray();
        List<Integer> subIds = new ArrayList<>();
        for (JsonObject line : objects(arr(po, "LineItems"))) {
            if (num(line, "PurchaseOrderLineItemID") <= 0) {
                line.addProperty("PurchaseOrderLineItemID", c.store.nextId("lineItems"));
            }
            int subId = num(line, "SubJobID");
            JsonObject sub = c.store.get("subJobs", subId);
            if (sub != null && !subIds.contains(subId)) {
                subIds.add(subId);
                JsonObject out = openObj(sub);
                out.addProperty("jobID", jobId);
                subJobs.add(out);
            }
        }
        po.add("SubJobs", subJobs);
        if (!edit) {
            po.addProperty("CreatedBy", c.userId());
            po.addProperty("CreatedByName", c.userName());
            po.addProperty("DateCreated", Store.now());
            po.addProperty("PoFriendlyName", str(job, "FriendlyID") + "-PO"
                    + (c.store.where("purchaseOrders", "JobID", jobId).size() + 1));
            c.store.insert("purchaseOrders", po);
        } else {
            c.store.changed("purchaseOrders");
        }
        c.store.touchJob(jobId);
        return openObj(po);
    }
}
