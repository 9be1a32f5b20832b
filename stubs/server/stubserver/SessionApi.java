/*
 * Registers the session, user, reference-data, job-list, search and self-assignment endpoints on
 * the server; each one reads the call's JSON body, reads or changes rows of the shared in-memory
 * Store and returns a reply. The login endpoint finds a user by trimmed, case-insensitive e-mail,
 * checks the password through passwordMatches, which tries two IVs and two charsets, and issues a
 * token. For any route other than login and forgotPassword, the server calls tokenError first, so
 * tokens are refused by app version or age. userDownloadJobList adds a reference list only when
 * changedSince reports a change at or after LastUpdate, or when no LastUpdate is given, and it
 * puts the caller first among the employees. Handlers that change rows in place call store.changed
 * or touchJob so that later downloads include those rows.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telletra.dki.utils.AES256Cipher;
import com.telletra.dki.utils.Constants;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Json.*;

/**
 * Part of the stand-in for the app's server (see StubServer): session, user, reference data,
 * job list, search and self-assignment (the job package itself is in JobApi).
 */
final class SessionApi {

    /** Role id of a technician; lower ids are office roles (admin, project manager). */
    static final int ROLE_TECHNICIAN = 3;

    /** Reference lists userDownloadJobList sends when they changed since the app's LastUpdate. */
    private static final String[] USER_LISTS = {"SupplyList", "MyVendors", "MyTeams", "AccountItemCodes",
            "TaskCategoryList", "MaterialCategories", "WOSuggestions", "EquipmentList", "LevelTemplates",
            "MaterialStandards"};

    private SessionApi() {
    }

    static void register(StubServer s) {
        s.route("login", c -> {
            JsonObject b = c.body();
            String email = str(b, "Email");
            JsonObject user = userByEmail(c.store, email);
            if (user == null || !passwordMatches(str(b, "Password"), str(user, "_Password"))) {
                return error(1, "The e-mail or password is not correct.");
            }
            return reply(obj("UserID", num(user, "UserID"), "Token", c.store.login(num(user, "UserID")),
                    "DeviceDuid", str(b, "DeviceDuid"), "UserData", openObj(user)));
        });
        s.route("forgotPassword", c -> {
            JsonObject b = c.body();
            JsonObject user = userByEmail(c.store, str(b, "Email"));
            if (user == null) {
                return error(1, "No user has this e-mail address.");
            }
            mail(c, List.of(str(user, "Email")), "Password reset", "Follow the link to reset your password.");
            return reply(null, "A password reset e-mail has been sent.");
        });
        s.route("logout", c -> {
            c.store.logout(c.token);
            return reply(null);
        });
        s.route("userDownloadJobList", c -> {
            String since = str(c.body(), "LastUpdate");
            JsonObject download = obj("CurrentTime", Store.now(),
                    "TaskCodesEnabled", bool(c.store.settings, "TaskCodesEnabled"),
                    "TaskCodesEnforced", bool(c.store.settings, "TaskCodesEnforced"),
                    "WhatsNewCount", unreadWhatsNew(c).size());
            for (String name : USER_LISTS) {
                if (c.store.changedSince(name, since)) {
                    download.add(name, c.store.list(name));
                }
            }
            if (c.store.changedSince("UserPermissions", since)) {
                JsonArray permissions = new JsonArray();
                for (JsonObject p : objects(c.store.list("UserPermissions"))) {
                    if (num(p, "userID") == c.userId() || num(p, "userID") == 0) {
                        permissions.add(p);
                    }
                }
                download.add("UserPermissions", permissions);
            }
            if (c.store.changedSince("users", since)) {
                List<JsonObject> employees = c.store.all("users");
                // the user first: the timesheet screen checks in and asks status for the first employee
                employees.sort(Comparator.comparing(u -> num(u, "UserID") != c.userId()));
                download.add("EmployeesList", openAll(employees));
            }
            JsonObject small = smallList(c, true, false, false);
            if (bool(c.body(), "WorkOrders")) {
                small.add("WorkOrders", OrderApi.userWorkOrders(c));
            }
            return reply(obj("UserDownload", download, "JobListSmall", small));
        });
        s.route("userEdit", c -> {
            JsonObject b = c.body();
            String first = str(b, "FirstName");
            String last = str(b, "LastName");
            if (!isBlank(first) || !isBlank(last)) {
                if (!isBlank(first)) {
                    c.user.addProperty("FirstName", first.trim());
                }
                if (!isBlank(last)) {
                    c.user.addProperty("LastName", last.trim());
                }
                c.store.changed("users");
            }
            return reply(obj("MemberInfo", memberInfo(c.user)));
        });
        s.route("avatarUpload", c -> {
            byte[] bytes = StubServer.multipartFile(c.raw, c.contentType);
            if (bytes == null || bytes.length == 0) {
                throw new Fail(1, "No picture was sent.");
            }
            String name = "avatar_" + c.userId() + ".jpg";
            int fileId = c.store.putFile(bytes, "image/jpeg", name);
            c.user.addProperty("AvatarLink", c.link(StubServer.MEDIA_DIR + "GetAvatar?mediaId=" + fileId));
            c.user.addProperty("AvatarFileName", name);
            c.store.changed("users");
            return reply(obj("MemberInfo", memberInfo(c.user)));
        });
        s.route("getWhatsNewList", c -> reply(openAll(unreadWhatsNew(c))));
        s.route("markWhatsNewRead", c -> {
            List<Integer> ids = ints(c.body(), "CompletedUpdateMessageIDs");
            if (num(c.body(), "CompletedUpdateMessageID") > 0) {
                ids.add(num(c.body(), "CompletedUpdateMessageID"));
            }
            for (int id : ids) {
                JsonObject note = c.store.get("whatsNew", id);
                if (note != null) {
                    addId(note, "_ReadBy", c.userId());
                }
            }
            return reply(null);
        });
        s.route("userNotifications", c -> {
            String since = str(c.body(), "NotesSince");
            List<JsonObject> rows = c.store.where("notifications", n -> num(n, "_UserID") == c.userId()
                    && !bool(n, "_Read") && (isBlank(since) || str(n, "TimeStamp").compareTo(since) >= 0));
            return reply(obj("Notifications", openAll(rows)));
        });
        s.route("readNotifications", c -> {
            for (int id : ints(c.body(), "ReadNoteIDS")) {
                JsonObject n = c.store.get("notifications", id);
                if (n != null && num(n, "_UserID") == c.userId()) {
                    n.addProperty("_Read", true);
                }
            }
            return reply(null);
        });
        s.route("jobListSmall", c -> reply(smallList(c, bool(c.body(), "UsersJobs"), bool(c.body(), "AllJobs"),
                bool(c.body(), "UnassignedJobs"))));
        s.route("jobSearch", c -> {
            String text = str(c.body(), "SearchString");
            JsonArray found = new JsonArray();
            if (!isBlank(text)) {
                String needle = text.trim().toLowerCase();
                for (JsonObject job : c.store.all("jobs")) {
                    for (String key : new String[]{"FriendlyID", "InsuredName", "InsuredAddress", "InsuredCity",
                            "PostalCode", "ClaimNum", "PolicyNumber", "ClientFileNumber"}) {
                        String value = str(job, key);
                        if (value != null && value.toLowerCase().contains(needle)) {
                            found.add(JobApi.jobData(c.store, num(job, "JobID")));
                            break;
                        }
                    }
                }
            }
            return reply(obj("FoundJobs", found));
        });
        s.route("jobAssignSelf", c -> {
            int jobId = num(c.body(), "JobID");
            addId(c.job(jobId), highestRole(c.user) >= ROLE_TECHNICIAN ? "_Technicians" : "_ProjectManagers", c.userId());
            c.store.touchJob(jobId);
            return reply(JobApi.jobData(c.store, jobId));
        });
        s.route("jobRemoveSelf", c -> {
            int jobId = num(c.body(), "JobID");
            JsonObject job = c.job(jobId);
            for (String list : JobApi.STAFF_LISTS) {
                removeId(job, "_" + list, c.userId());
            }
            c.store.touchJob(jobId);
            return reply(JobApi.jobData(c.store, jobId));
        });
    }

    /**
     * Why a known token no longer holds: ErrorCode 21 when the app's AppVersion is
     * below the Settings' MinAppVersion (an app update expired it), 22 when the token is older
     * than the Settings' TokenLifetimeMinutes; null while it holds.
     */
    static JsonObject tokenError(Store store, String token, String appVersion) {
        if (compareVersions(appVersion, str(store.settings, "MinAppVersion")) < 0) {
            return error(21, "An app update has expired the token.");
        }
        if (store.tokenAge(token) > num(store.settings, "TokenLifetimeMinutes") * 60000L) {
            return error(22, "Token expired");
        }
        return null;
    }

    /** Compares versions such as "5.3A" part by part, numbers by value (a missing one is lowest). */
    static int compareVersions(String a, String b) {
        Pattern part = Pattern.compile("\\d+|\\D+");
        Matcher x = part.matcher(a == null ? "" : a);
        Matcher y = part.matcher(b == null ? "" : b);
        while (true) {
            boolean hasX = x.find();
            boolean hasY = y.find();
            if (!hasX || !hasY) {
                return Boolean.compare(hasX, hasY);
            }
            String p = x.group();
            String q = y.group();
            int c = Character.isDigit(p.charAt(0)) && Character.isDigit(q.charAt(0))
                    ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
    }

    static JsonObject userByEmail(Store store, String email) {
        if (isBlank(email)) {
            return null;
        }
        for (JsonObject user : store.all("users")) {
            if (email.trim().equalsIgnoreCase(str(user, "Email"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Whether the password the app sent (HelperMethods.initAES: AES256Cipher with Constants'
     * key, Base64) decrypts to the stored one. The IV may be the fixed zero IV or the nonce, and
     * the text UTF-16LE (Constants.CHARSET_ENCRYPT) or UTF-8.
     */
    static boolean passwordMatches(String sent, String stored) {
        if (isBlank(sent) || stored == null) {
            return false;
        }
        byte[] encrypted;
        try {
            encrypted = Base64.getMimeDecoder().decode(sent.trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
        byte[] key = Constants.AES256_KEY.getBytes(StandardCharsets.UTF_8);
        byte[][] ivs = {Constants.FIXED_IV_BYTES, Constants.AES256_NONCE.getBytes(StandardCharsets.UTF_8)};
        for (byte[] iv : ivs) {
            try {
                byte[] plain = AES256Cipher.decrypt(iv, key, encrypted);
                for (Charset charset : new Charset[]{Charset.forName(Constants.CHARSET_ENCRYPT), StandardCharsets.UTF_8}) {
                    if (stored.equals(new String(plain, charset))) {
                        return true;
                    }
                }
            } catch (GeneralSecurityException e) {
                // not this IV
            }
        }
        return false;
    }

    static int highestRole(JsonObject user) {
        int max = 0;
        for (int role : ints(user, "Roles")) {
            max = Math.max(max, role);
        }
        return max;
    }

    /** The user's job lists (SmallListResponseData) with the settings and pay dates. */
    static JsonObject smallList(StubServer.Call c, boolean usersJobs, boolean allJobs, boolean unassigned) {
        JsonArray mine = new JsonArray();
        JsonArray all = new JsonArray();
        JsonArray open = new JsonArray();
        for (JsonObject job : c.store.all("jobs")) {
            int jobId = num(job, "JobID");
            boolean assigned = false;
            boolean staffed = false;
            for (String list : JobApi.STAFF_LISTS) {
                assigned |= ints(job, "_" + list).contains(c.userId());
                staffed |= !ints(job, "_" + list).isEmpty();
            }
            if (usersJobs && assigned) {
                mine.add(JobApi.jobData(c.store, jobId));
            }
            if (allJobs) {
                all.add(JobApi.jobData(c.store, jobId));
            }
            if (!staffed) {
                open.add(JobApi.jobData(c.store, jobId));
            }
        }
        String[] pay = payDates(c.store);
        JsonObject s = c.store.settings;
        return obj("UsersJobs", mine, "AllJobs", allJobs ? all : null, "UnassignedJobs", unassigned ? open : null,
                "UnassignedJobCount", open.size(), "MaxMediaCount", num(s, "MaxMediaCount"),
                "MaxMediaCountLevel1", num(s, "MaxMediaCountLevel1"), "MaxSyncAttempts", num(s, "MaxSyncAttempts"),
                "PreviousPay", pay[0], "LastPay", pay[1], "NextPay", pay[2]);
    }

    /**
     * The pay dates around now from the seed's PayAnchor and PayPeriodDays: the one before the
     * last, the last and the next.
     */
    static String[] payDates(Store store) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        long period = num(store.settings, "PayPeriodDays") * 86400000L;
        try {
            long anchor = format.parse(str(store.settings, "PayAnchor")).getTime();
            long last = anchor + Math.floorDiv(System.currentTimeMillis() - anchor, period) * period;
            return new String[]{format.format(last - period), format.format(last), format.format(last + period)};
        } catch (ParseException e) {
            throw new IllegalStateException("seed PayAnchor", e);
        }
    }

    private static List<JsonObject> unreadWhatsNew(StubServer.Call c) {
        return c.store.where("whatsNew", n -> !ints(n, "_ReadBy").contains(c.userId()));
    }

    private static JsonObject memberInfo(JsonObject user) {
        return obj("FirstName", str(user, "FirstName"), "LastName", str(user, "LastName"), "Email", str(user, "Email"),
                "AvatarFileName", str(user, "AvatarFileName"), "AvatarBytesLink", str(user, "AvatarLink"));
    }

    /** Records an e-mail the server sends (the "mails" table; tests read it). */
    static void mail(StubServer.Call c, Collection<String> to, String subject, String text) {
        List<String> recipients = new ArrayList<>();
        for (String address : to) {
            if (!isBlank(address) && !recipients.contains(address.trim())) {
                recipients.add(address.trim());
            }
        }
        if (!recipients.isEmpty()) {
            c.store.insert("mails", obj("To", recipients, "Subject", subject, "Text", text,
                    "From", c.user == null ? null : str(c.user, "Email"), "SentOn", Store.now()));
        }
    }

    /** Adds id to the int list under key (once). */
    static void addId(JsonObject row, String key, int id) {
        JsonElement list = row.get(key);
        if (list == null || !list.isJsonArray()) {
            row.add(key, list = new JsonArray());
        }
        if (!ints(row, key).contains(id)) {
            list.getAsJsonArray().add(id);
        }
    }

    static void removeId(JsonObject row, String key, int id) {
        List<Integer> ids = ints(row, key);
        ids.remove(Integer.valueOf(id));
        row.add(key, array(ids));
    }
}
