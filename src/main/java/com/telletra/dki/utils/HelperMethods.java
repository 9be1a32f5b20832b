package com.telletra.dki.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.exifinterface.media.ExifInterface;

import com.telletra.dki.DKIApplication;
import com.telletra.dki.R;
import com.telletra.dki.components.GenericFileProvider;
import com.telletra.dki.dbhelper.schemas.AssignedInternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.DehuReadingsSchema;
import com.telletra.dki.dbhelper.schemas.DocumentSketchLinkSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentLogSchema;
import com.telletra.dki.dbhelper.schemas.FormFieldsSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.dbhelper.schemas.InternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.JobAudienceSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsAccessCodeSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsAccessNoteSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsContactSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusNoteSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusUpdateSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSubJobSchema;
import com.telletra.dki.dbhelper.schemas.JobListSchema;
import com.telletra.dki.dbhelper.schemas.LastUpdateSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.dbhelper.schemas.NoteSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderDetailsLineItemsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderDetailsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderListSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderSubJobSchema;
import com.telletra.dki.dbhelper.schemas.ReadingBaselineSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsJobSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.dbhelper.schemas.SupplyLogListSchema;
import com.telletra.dki.dbhelper.schemas.TechnicalQuestionsSchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetHistorySchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetStatusSchema;
import com.telletra.dki.dbhelper.schemas.UserPermissionSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderDetailsSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderListSchema;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.JobDownloadResponseModel;
import com.telletra.dki.model.UserPermission;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.jobcreate.InternalStaff;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.MediaNew;
import com.telletra.dki.model.new_work_order_response.Attachment;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.model.reading.DehuReading;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.model.reading.NewPsychroReadingRoom;
import com.telletra.dki.model.reading.ReadingPull_Dehumidifier;
import com.telletra.dki.model.small_list_response.JobSelfAssignRequest;
import com.telletra.dki.model.small_list_response.JobSelfAssignResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by every screen: network and toasts, dates, code-to-label lookups, local
 * folders and files, media downloads, notifications, the password encoding and the psychrometric
 * calculations.
 */
public class HelperMethods {

    private static final String TAG = "HelperMethods";

    /**
     * Server date-times carry no zone and are Mountain wall-clock time (see JobsAdapter's
     * MediaDownloadable check). strToDate turns them into device time and dateFormater back;
     * strToDate keeps them in server time when asked for the server pattern.
     */
    private static final String SERVER_TIME_ZONE = "Canada/Mountain";

    private static final String SERVER_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Display texts dateFormater and totalWorkDuration accept, tried in this order; a text must
     * match a pattern completely.
     */
    private static final String[] DISPLAY_DATE_PATTERNS = {
            "dd MMM yyyy | HH:mm:ss",
            "dd MMM yyyy | hh:mm a",
            "dd MMM yyyy | HH:mm",
            "dd MMM yyyy"
    };

    private static final int NOTIFICATION_ID = 1001;

    /**
     * Downloads run here. Daemon threads, so a finished process is not held open by them.
     */
    private static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "HelperMethods-download");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Callback of getMediaFullBytes(ChildModel) and getMedia with the local path of the file.
     */
    public interface OnCompleteListener {
        void onMediaLoadFinish(String localPath);
    }

    /**
     * Callback of getMediaFullBytes(CommonMediaItemModel); the model carries the local path.
     */
    public interface OnCompleteCommonMediaItemListener {
        void onMediaLoadFinish(CommonMediaItemModel commonMediaItemModel);
    }

    /**
     * Callback of fetchUnDownloadedMedia, once per thumbnail stored.
     */
    public interface OnCompleteThumnailListener {
        void onThumnailLoadFinish(int dbID, String thumbnailLocation);
    }

    /**
     * Callbacks of the job download chain (callAssignJob, executorJobSyncWithDB and the
     * attachment downloads). They are delivered on the main thread.
     */
    public interface OnJobDownlaodListener {
        void updateJobAccess(int jobId, boolean isPhotos);

        void onAttachmentWorkOrderFinish(int itemIdForCounter, int jobId, JobDownloadResponseModel.Data data, boolean isSuccess);

        void onAttachmentReadingFinish(int itemIdForCounter, int jobId, JobDownloadResponseModel.Data data, boolean isSuccess);

        void incrementAttachmentWorkOrderCounter();

        void incrementAttachmentReadingCounter();

        void initCall();

        void onAssignJobResponse(boolean isSuccess, WorkOrderDataModel workOrderDataModel);

        void onAssignJobFailure();

        void onJobDownloadFailure(int jobId);
    }

    // ------------------------------------------------------------------ app, network, messages

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The running application, which holds the ApiInterface. Falls back to
     * DKIApplication.getInstance() when the context's application is not a DKIApplication.
     */
    public static DKIApplication getAppClassInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof DKIApplication) {
            return (DKIApplication) applicationContext;
        }
        return DKIApplication.getInstance();
    }

    /**
     * True when the app may use the network now. The connection mode chosen in BaseActivity's
     * toolbar popup is honoured: forced offline gives false, "only Wi-Fi" needs a Wi-Fi (or
     * Ethernet) network and "only mobile data" a cellular one; otherwise any connected network
     * counts.
     */
    public static boolean checkNetwork(Context context) {
        if (context == null) {
            return false;
        }
        if (ApplicationSharedPreferences.getBooleanValue(context.getString(R.string.PREFS_FORCED_OFFLINE), false, context)) {
            return false;
        }
        boolean onlyWifi = ApplicationSharedPreferences.getBooleanValue(Constants.PREF_ONLY_WIFI, false, context);
        boolean onlyMobileData = ApplicationSharedPreferences.getBooleanValue(Constants.PREF_ONLY_MOBILE_DATA, false, context);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        boolean isWifi;
        boolean isMobile;
        NetworkCapabilities capabilities = null;
        Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            capabilities = connectivityManager.getNetworkCapabilities(network);
        }
        if (capabilities != null) {
            isWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            isMobile = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return false;
            }
            isWifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET;
            isMobile = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        if (onlyWifi) {
            return isWifi;
        }
        if (onlyMobileData) {
            return isMobile;
        }
        return isWifi || isMobile;
    }

    /**
     * Shows a short toast. Calls from a background thread are posted to the main thread.
     */
    public static void showToast(String message, Context context) {
        if (context == null || message == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            postToMain(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * "Something went wrong" toast.
     */
    public static void showGeneralSWWToast(Context context) {
        if (context != null) {
            showToast(context.getString(R.string.something_went_wrong), context);
        }
    }

    /**
     * "No internet connection" toast.
     */
    public static void showGeneralNICToast(Context context) {
        if (context != null) {
            showToast(context.getString(R.string.no_internet_connection), context);
        }
    }

    /**
     * Told when a job download is still running and another action has to wait for it.
     */
    public static void showDownloadingToast(Context context) {
        showToast("A job is downloading. Please wait until it finishes.", context);
    }

    public static void showAlertDialog(Context context, String title, String message, String buttonText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Puts the error on the text view of the spinner's selected row, the way an EditText shows
     * one.
     */
    public static void showSpinnerError(Spinner spinner, String error) {
        if (spinner == null) {
            return;
        }
        View selectedView = spinner.getSelectedView();
        if (selectedView instanceof TextView) {
            TextView textView = (TextView) selectedView;
            textView.setError(error);
            textView.requestFocus();
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the dialer with the number filled in; nothing is called without the user.
     */
    public static void dialContactPhone(Context context, String phone) {
        if (!checkForValidString(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        startExternal(context, intent);
    }

    /**
     * Opens an e-mail app with the address, subject and body filled in.
     */
    public static void sendEmail(Context context, String email, String subject, String body) {
        if (!checkForValidString(email)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim()));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startExternal(context, intent);
    }

    private static void startExternal(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context.getString(R.string.err_no_application_available_to_view_file), context);
        }
    }

    /**
     * Shows (or updates) the one sync notification on channel DKIApplication.CHANNEL_ID, unless
     * notifications are switched off in Settings ("pref_notification_on", on by default).
     */
    public static void showLocalNotification(Context context, String message) {
        if (context == null || !ApplicationSharedPreferences.getBooleanValue(Constants.PREF_NOTIFICATION_ON, true, context)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Creating a channel whose ID already exists does not add a second one.
                notificationManager.createNotificationChannel(new NotificationChannel(DKIApplication.CHANNEL_ID,
                        "Sync", NotificationManager.IMPORTANCE_LOW));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DKIApplication.CHANNEL_ID)
                .setSmallIcon(R.mipmap.dki_logo_new)
                .setContentTitle("Syncing data")
                .setContentText(message)
                .setProgress(0, 0, true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        try {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            Log.e(TAG, "showLocalNotification: notifications not permitted");
        }
    }

    /**
     * Removes the sync notification shown by showLocalNotification.
     */
    public static void cancelNotification() {
        Context context = DKIApplication.getAppContext();
        if (context != null) {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Clears every saved preference (used at logout).
     */
    public static void flushPreferences(Context context) {
        ApplicationSharedPreferences.clear(context);
    }

    // ------------------------------------------------------------------ device, login

    /**
     * The app version the server checks (header AppVersion, login AppVersion); an outdated one
     * makes the server answer ErrorCode 21.
     */
    public static String getBackEndAPIVersion(Context context) {
        return Constants.APP_VERSION_NAME;
    }

    /**
     * The device's ANDROID_ID. Where the platform gives none, a random id is made once and kept
     * in a preferences file of its own, so logout (which flushes the app preferences) keeps it.
     */
    public static String getDeviceID(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (checkForValidString(deviceId)) {
            return deviceId;
        }
        android.content.SharedPreferences preferences = context.getSharedPreferences("dki_device", Context.MODE_PRIVATE);
        deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * The push-messaging token sent with the login. No push-messaging service is part of this
     * build, so there is none and the login sends FCMId as null.
     */
    public static String getFCMId() {
        return null;
    }

    /**
     * There is no NFP build here, so login always goes to the server.
     */
    public static boolean isNFPBuild() {
        return false;
    }

    /**
     * True when the build is signed with test keys or an su binary is found at one of the usual
     * root locations.
     */
    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Password encoding of the login request. With isEncrypt the text is encrypted by
     * AES256Cipher (AES/CBC/PKCS5Padding) with the UTF-8 bytes of Constants.AES256_KEY as key and
     * Constants.FIXED_IV_BYTES as IV, from its Constants.CHARSET_ENCRYPT (UTF-16LE) bytes, and
     * returned as Base64 without line breaks. Without isEncrypt such a Base64 text is decrypted
     * back. The decrypt side reads UTF-16LE too: Java's "UNICODE" (Constants.CHARSET_DECRYPT)
     * would read big-endian without a byte-order mark. Returns null when the text cannot be
     * processed.
     */
    public static String initAES(Context context, String text, boolean isEncrypt) {
        if (text == null) {
            return null;
        }
        try {
            byte[] key = Constants.AES256_KEY.getBytes(Constants.CHARSET_UTF8);
            if (isEncrypt) {
                byte[] encrypted = AES256Cipher.encrypt(Constants.FIXED_IV_BYTES, key, text.getBytes(Constants.CHARSET_ENCRYPT));
                return Base64.encodeToString(encrypted, Base64.NO_WRAP);
            } else {
                byte[] decrypted = AES256Cipher.decrypt(Constants.FIXED_IV_BYTES, key, Base64.decode(text, Base64.DEFAULT));
                return new String(decrypted, Charset.forName(Constants.CHARSET_ENCRYPT));
            }
        } catch (Exception e) {
            Log.e(TAG, "initAES: " + e.getMessage());
            return null;
        }
    }

    // ------------------------------------------------------------------ dates

    private static SimpleDateFormat dateFormat(Constants.DATEFORMAT format) {
        switch (format) {
            case DDMMYY:
                return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            case DDMMYYT:
                return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
            case MMDDYYYY:
                return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            case T:
            case T24Hours:
                return new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            case Ta:
            case T12Hours:
                return new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            case DDMMYYT24Hours:
                return new SimpleDateFormat("dd/MM/yyyy\nHH:mm", Locale.ENGLISH);
            case DDMMYYT12Hours:
                return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
            case DDMMYYT24HoursNB:
                return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
            case DDMMMYYYYSHHMM:
            case DDMMMYYYYSHHMM_ENGLISH:
                return new SimpleDateFormat("dd MMM yyyy | HH:mm", Locale.ENGLISH);
            case DDMMMYYYYSHHMMSS_ENGLISH:
                return new SimpleDateFormat("dd MMM yyyy | HH:mm:ss", Locale.ENGLISH);
            case DDMMMYYYYSHHMM_NO_LOCALE:
                return new SimpleDateFormat("dd MMM yyyy | HH:mm", Locale.getDefault());
            case DDMMMYYYYSHHMMa:
                return new SimpleDateFormat("dd MMM yyyy | hh:mm a", Locale.ENGLISH);
            case DDMMMYYY:
                return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            case YYYYMMDDTHHMMSS:
                return new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.ENGLISH);
            case YYYYMMDD:
                return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            case YYYYMMDDHHMMA:
            default:
                return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        }
    }

    private static SimpleDateFormat serverFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(SERVER_TIME_ZONE));
        return format;
    }

    /**
     * Reads a server date-time (yyyy-MM-dd'T'HH:mm:ss; anything after the seconds, such as a
     * fraction, is ignored), or null.
     */
    private static Date parseServerDate(String date, TimeZone timeZone) {
        if (!checkForValidString(date)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        format.setLenient(false);
        return format.parse(date.trim(), new ParsePosition(0));
    }

    /**
     * Reads a display text in one of DISPLAY_DATE_PATTERNS (device time), or null. The text must
     * match the whole pattern; month names are read in English, then in the device language.
     */
    private static Date parseDisplayDate(String date) {
        if (!checkForValidString(date)) {
            return null;
        }
        String text = date.trim();
        for (Locale locale : new Locale[]{Locale.ENGLISH, Locale.getDefault()}) {
            for (String pattern : DISPLAY_DATE_PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
                format.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date parsed = format.parse(text, position);
                if (parsed != null && position.getIndex() == text.length()) {
                    return parsed;
                }
            }
        }
        return null;
    }

    /**
     * Server date-time to a display text in device time; asked for in the server pattern
     * (YYYYMMDDTHHMMSS), it stays in server time. Returns "" when the date is missing or not in
     * the server pattern.
     */
    public static String strToDate(String date, Constants.DATEFORMAT format) {
        Date parsed = parseServerDate(date, TimeZone.getTimeZone(SERVER_TIME_ZONE));
        if (parsed == null) {
            return "";
        }
        return format == Constants.DATEFORMAT.YYYYMMDDTHHMMSS ? serverFormat().format(parsed) : dateFormat(format).format(parsed);
    }

    /**
     * Like strToDate for a date-time written on the device (already device time), so no zone is
     * converted.
     */
    public static String strToDateNoTimezoneConversion(String date, Constants.DATEFORMAT format) {
        Date parsed = parseServerDate(date, TimeZone.getDefault());
        return parsed == null ? "" : dateFormat(format).format(parsed);
    }

    /**
     * A display text (device time, "dd MMM yyyy | HH:mm" and the other DISPLAY_DATE_PATTERNS) to
     * the server pattern yyyy-MM-dd'T'HH:mm:ss in server time. A text already in the server
     * pattern is returned as it is; anything else gives null.
     */
    public static String dateFormater(String date) {
        Date parsed = parseDisplayDate(date);
        if (parsed == null) {
            return parseServerDate(date, TimeZone.getTimeZone(SERVER_TIME_ZONE)) != null ? date.trim() : null;
        }
        return serverFormat().format(parsed);
    }

    /**
     * As dateFormater(String). With withSeconds the text has to carry seconds
     * ("dd MMM yyyy | HH:mm:ss"), and null is returned otherwise.
     */
    public static String dateFormater(String date, boolean withSeconds) {
        if (!withSeconds) {
            return dateFormater(date);
        }
        if (!checkForValidString(date)) {
            return null;
        }
        SimpleDateFormat format = dateFormat(Constants.DATEFORMAT.DDMMMYYYYSHHMMSS_ENGLISH);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date parsed = format.parse(date.trim(), position);
        if (parsed == null || position.getIndex() != date.trim().length()) {
            return null;
        }
        return serverFormat().format(parsed);
    }

    /**
     * A 12-hour display text ("5 Mar 2024 | 9:05 PM", as the status dialogs write it) to the
     * server pattern in server time, or null.
     */
    public static String dateFormaterAMPM(String date) {
        if (!checkForValidString(date)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy | h:mm a", Locale.ENGLISH);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date parsed = format.parse(date.trim(), position);
        if (parsed == null || position.getIndex() != date.trim().length()) {
            return null;
        }
        return serverFormat().format(parsed);
    }

    /**
     * Server date-time as "dd MMM yyyy | HH:mm" in device time (the stored download time of a
     * job or work order).
     */
    public static String currentDateFormater(String date) {
        return strToDate(date, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
    }

    /**
     * Server date-time of a synced note as "MMM dd, yyyy hh:mm a" in device time, or "".
     */
    public static String dateNewFormater(String date) {
        Date parsed = parseServerDate(date, TimeZone.getTimeZone(SERVER_TIME_ZONE));
        return parsed == null ? "" : new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.ENGLISH).format(parsed);
    }

    /**
     * Now, in the given display pattern, device time.
     */
    public static String currentDateFormatted(Constants.DATEFORMAT format) {
        return dateFormat(format).format(new Date());
    }

    /**
     * The date in the given display pattern, device time; "" for null.
     */
    public static String dateFormatted(Date date, Constants.DATEFORMAT format) {
        return date == null ? "" : dateFormat(format).format(date);
    }

    /**
     * Now as yyyy-MM-dd'T'HH:mm:ss in server time, the form the server takes.
     */
    public static String getCurrentDateTimewithT() {
        return serverFormat().format(new Date());
    }

    /**
     * Today as yyyy-MM-dd, device time.
     */
    public static String getCurrentDateTimeSimpleFormatYYYYMMDD() {
        return dateFormat(Constants.DATEFORMAT.YYYYMMDD).format(new Date());
    }

    /**
     * 00:00:00.000 of the date's day, device time.
     */
    public static Date atStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 23:59:59.999 of the date's day, device time.
     */
    public static Date atEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Time between two server date-times as H:mm:ss (hours may pass 24), for example "2:05:09".
     * With withUnit the unit line "\n(Hh:mm:s)" follows. Returns "" when a date is missing or
     * unreadable or the end lies before the start.
     */
    public static String totalDuration(String startDate, String endDate, boolean withUnit) {
        TimeZone timeZone = TimeZone.getTimeZone(SERVER_TIME_ZONE);
        Date start = parseServerDate(startDate, timeZone);
        Date end = parseServerDate(endDate, timeZone);
        if (start == null || end == null || end.before(start)) {
            return "";
        }
        long seconds = (end.getTime() - start.getTime()) / 1000;
        String duration = String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        return withUnit ? duration + "\n(Hh:mm:s)" : duration;
    }

    /**
     * Time between two display texts (DISPLAY_DATE_PATTERNS) as "2h 30m", or "2h 30m 15s" with
     * withSeconds. Returns "N/A" when a text is unreadable or the end lies before the start.
     */
    public static String totalWorkDuration(String startDate, String endDate, boolean withSeconds) {
        Date start = parseDisplayDate(startDate);
        Date end = parseDisplayDate(endDate);
        if (start == null || end == null || end.before(start)) {
            return Constants.NA;
        }
        long seconds = (end.getTime() - start.getTime()) / 1000;
        String duration = (seconds / 3600) + "h " + ((seconds % 3600) / 60) + "m";
        return withSeconds ? duration + " " + (seconds % 60) + "s" : duration;
    }

    // ------------------------------------------------------------------ checks and conversions

    /**
     * False for null, blank and the text "null".
     */
    public static boolean checkForValidString(String value) {
        return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("null");
    }

    /**
     * Ids and counts are valid when above 0.
     */
    public static boolean checkForValidInteger(int value) {
        return value > 0;
    }

    /**
     * The value, or "N/A" (Constants.NA, the not_available_na text) when it is not a valid
     * string.
     */
    public static String checkStringForNull(String value) {
        return checkForValidString(value) ? value : Constants.NA;
    }

    /**
     * The value as text, or "N/A" when it is null or not a valid string.
     */
    public static String checkStringForNull(Object value) {
        return value == null ? Constants.NA : checkStringForNull(String.valueOf(value));
    }

    public static String checkStringForNull(int value) {
        return String.valueOf(value);
    }

    /**
     * The value as text for an editable field: "" when it is null or not a valid string.
     */
    public static String checkNullForString(Object value) {
        return value == null ? "" : checkNullForString(String.valueOf(value));
    }

    public static String checkNullForString(String value) {
        return checkForValidString(value) ? value : "";
    }

    /**
     * A negative id counts as no id and gives 0.
     */
    public static int checkNullForInt(int value) {
        return Math.max(value, 0);
    }

    /**
     * Reads a form field value as a check box state: Boolean true, the texts "true"/"yes"/"1" or
     * a non-zero number give true; null and anything else false.
     */
    public static boolean checkBooleanForNull(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes")) {
                return true;
            }
            try {
                return Double.parseDouble(text) != 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    public static boolean isValidEmail(String email) {
        return checkForValidString(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Rounds half up to the given number of decimal places, for example round(2.345, 2) = 2.35.
     */
    public static double round(double value, int places) {
        if (places < 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Reads back a List&lt;Integer&gt; that a schema stored as a Java-serialized blob (see
     * NoteSchema.addNote). An empty, null or unreadable blob gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static List<Integer> returnIntegerList(byte[] blob) {
        Object object = readSerialized(blob);
        return object instanceof List ? (List<Integer>) object : new ArrayList<>();
    }

    /**
     * Reads back a List&lt;String&gt; stored as a Java-serialized blob (see
     * LevelTemplateSchema). An empty, null or unreadable blob gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static List<String> returnStringList(byte[] blob) {
        Object object = readSerialized(blob);
        return object instanceof List ? (List<String>) object : new ArrayList<>();
    }

    private static Object readSerialized(byte[] blob) {
        if (blob == null || blob.length == 0) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "readSerialized: " + e.getMessage());
            return null;
        }
    }

    /**
     * Base64 text (with or without line breaks) to bytes, for example a stored signature image.
     */
    public static byte[] base64TobytrArray(String base64) {
        if (base64 == null) {
            return null;
        }
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * Bytes to Base64 text without line breaks, the form the server takes in JSON.
     */
    public static String bytrArrayToBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new IOException("No input stream");
        }
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    // ------------------------------------------------------------------ psychrometrics

    /**
     * Humidity ratio in grains of water per pound of dry air, from the relative humidity (%) and
     * the dry-bulb temperature in °F (callers convert °C first), at sea-level pressure
     * 101.325 kPa, rounded to 2 decimals:
     * <pre>
     * T  = (°F - 32) * 5/9 + 273.15                        (K)
     * pws = saturation vapour pressure at T                 (Pa, ASHRAE Hyland-Wexler:
     *       over water from 0 °C, over ice below)
     * pw = RH/100 * pws
     * W  = 0.621945 * pw / (101325 - pw)                    (lb water / lb dry air)
     * GPP = 7000 * W
     * </pre>
     * For example 70 °F at 50 % RH gives 54.48 gr/lb. RH at or below 0 gives 0.
     */
    public static double calculateGPP(double relativeHumidity, double temperatureF) {
        if (relativeHumidity <= 0) {
            return 0;
        }
        double kelvin = (temperatureF - 32) * 5.0 / 9.0 + 273.15;
        double pws = saturationVapourPressure(kelvin);
        double pw = relativeHumidity / 100.0 * pws;
        double atmosphere = 101325.0;
        if (pw >= atmosphere) {
            return 0;
        }
        double humidityRatio = 0.621945 * pw / (atmosphere - pw);
        return round(humidityRatio * 7000.0, 2);
    }

    /**
     * ASHRAE (2017, ch. 1, eq. 5 and 6) saturation vapour pressure in Pa at the temperature in K.
     */
    private static double saturationVapourPressure(double kelvin) {
        if (kelvin >= 273.15) {
            return Math.exp(-5.8002206e3 / kelvin + 1.3914993 - 4.8640239e-2 * kelvin
                    + 4.1764768e-5 * kelvin * kelvin - 1.4452093e-8 * kelvin * kelvin * kelvin
                    + 6.5459673 * Math.log(kelvin));
        }
        return Math.exp(-5.6745359e3 / kelvin + 6.3925247 - 9.677843e-3 * kelvin
                + 6.2215701e-7 * kelvin * kelvin + 2.0747825e-9 * kelvin * kelvin * kelvin
                - 9.484024e-13 * kelvin * kelvin * kelvin * kelvin + 4.1635019 * Math.log(kelvin));
    }

    /**
     * Grain depression of a dehumidifier: GPP of the air going in minus GPP of the air coming
     * out, rounded to 2 decimals. For example 80.00 in and 45.50 out give 34.50.
     */
    public static double calculateGrainDepression(double gppIn, double gppOut) {
        return round(gppIn - gppOut, 2);
    }

    // ------------------------------------------------------------------ code-to-label lookups

    /**
     * Job type codes and their labels; CreateJobNoteActivity fixes 1 to 5.
     */
    private static final int[][] JOB_TYPES = {
            {1, R.string.hm_job_type_emergency},
            {2, R.string.hm_job_type_reconstruction},
            {3, R.string.hm_job_type_contents},
            {4, R.string.hm_job_type_asbestos},
            {5, R.string.hm_job_type_full_service},
            {11, R.string.hm_job_type_carpet_cleaning},
            {13, R.string.hm_job_type_mould},
            {14, R.string.hm_job_type_board_up},
            {15, R.string.hm_job_type_roofing},
            {16, R.string.hm_job_type_environmental},
            {17, R.string.hm_job_type_trauma},
            {18, R.string.hm_job_type_odour},
            {19, R.string.hm_job_type_fire},
            {20, R.string.hm_job_type_water},
            {21, R.string.hm_job_type_storage},
            {23, R.string.hm_job_type_estimating},
            {101, R.string.hm_job_type_flooring},
            {102, R.string.hm_job_type_drywall},
            {103, R.string.hm_job_type_painting},
            {105, R.string.hm_job_type_electrical}
    };

    /**
     * Job status codes (DetailFragment offers these) and their labels. 3 is not sold and 15 on
     * hold (DetailFragment); 3, 13 and 14 are inactive (work orders' GeneralFragment).
     */
    private static final int[][] JOB_STATUSES = {
            {0, R.string.select_status},
            {1, R.string.hm_job_status_file_pending},
            {2, R.string.hm_job_status_scoping},
            {3, R.string.hm_job_status_not_sold},
            {7, R.string.hm_job_status_awaiting_approval},
            {8, R.string.hm_job_status_work_started},
            {9, R.string.hm_job_status_work_complete},
            {10, R.string.hm_job_status_invoiced},
            {11, R.string.hm_job_status_delinquent_collections},
            {12, R.string.hm_job_status_accounting_closed},
            {13, R.string.hm_job_status_file_closed},
            {14, R.string.hm_job_status_cancelled},
            {15, R.string.hm_job_status_on_hold},
            {16, R.string.hm_job_status_warranty}
    };

    /**
     * Not-sold reason codes (DetailFragment offers these; 0 is the "Please select..." row).
     */
    private static final int[][] NOT_SOLD_REASONS = {
            {1, R.string.hm_not_sold_reason_price},
            {2, R.string.hm_not_sold_reason_other_contractor},
            {3, R.string.hm_not_sold_reason_claim_denied},
            {4, R.string.hm_not_sold_reason_own_work},
            {5, R.string.hm_not_sold_reason_no_response},
            {6, R.string.hm_not_sold_reason_scope_too_small},
            {3288, R.string.hm_not_sold_reason_other}
    };

    /**
     * Sub-job status milestone codes (StatusesFragmentNew) and their labels; -1 is the date of
     * loss row.
     */
    private static final int[][] STATUS_TYPES = {
            {-1, R.string.hm_status_type_date_of_loss},
            {0, R.string.hm_status_type_job_created},
            {3, R.string.hm_status_type_not_sold},
            {5, R.string.hm_status_type_customer_contacted},
            {6, R.string.hm_status_type_site_inspected},
            {9, R.string.hm_status_type_job_received},
            {10, R.string.hm_status_type_job_assigned},
            {12, R.string.hm_status_type_job_accepted},
            {20, R.string.hm_status_type_estimate_sent},
            {21, R.string.hm_status_type_work_started},
            {22, R.string.hm_status_type_work_completed},
            {23, R.string.hm_status_type_drying_started},
            {24, R.string.hm_status_type_drying_completed},
            {28, R.string.hm_status_type_invoiced},
            {31, R.string.hm_status_type_final_walkthrough},
            {33, R.string.hm_status_type_equipment_placed},
            {34, R.string.hm_status_type_equipment_removed}
    };

    /**
     * Form template ids (FormConstants) and their names.
     */
    private static final int[][] FORM_NAMES = {
            {FormConstants.inspection_report, R.string.title_form_inspection_report},
            {FormConstants.work_authorization_emergency, R.string.title_form_work_authorization_emergency},
            {FormConstants.work_authorization_structural, R.string.hm_form_work_authorization_structural},
            {FormConstants.completion_certificate, R.string.title_form_completion_certificate},
            {FormConstants.contents_disposal, R.string.title_form_contents_disposal},
            {FormConstants.workmanship_warranty, R.string.title_form_workmanship_warranty},
            {FormConstants.change_order_form, R.string.title_form_change_order_form},
            {FormConstants.work_authorization_comercial, R.string.hm_form_work_authorization_commercial},
            {FormConstants.inspection_report_2, R.string.title_form_inspection_report},
            {FormConstants.photo_report, R.string.title_form_photo_report}
    };

    private static String labelOf(Context context, int[][] table, int code) {
        for (int[] row : table) {
            if (row[0] == code) {
                return context.getString(row[1]);
            }
        }
        return null;
    }

    private static Integer codeOf(Context context, int[][] table, String label) {
        if (label != null) {
            for (int[] row : table) {
                if (context.getString(row[1]).equalsIgnoreCase(label.trim())) {
                    return row[0];
                }
            }
        }
        return null;
    }

    /**
     * Item of a string array by index, or null when out of range.
     */
    private static String arrayItem(Context context, int arrayId, int index) {
        String[] items = context.getResources().getStringArray(arrayId);
        return index >= 0 && index < items.length ? items[index] : null;
    }

    /**
     * Index of the label in a string array (case ignored), or -1.
     */
    private static int arrayIndex(Context context, int arrayId, String label) {
        if (label == null) {
            return -1;
        }
        String[] items = context.getResources().getStringArray(arrayId);
        for (int i = 0; i < items.length; i++) {
            if (items[i].equalsIgnoreCase(label.trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Label of a job type code, or null for an unknown code.
     */
    public static String getJobType(Context context, int jobTypeId) {
        return labelOf(context, JOB_TYPES, jobTypeId);
    }

    /**
     * Code of a job type label, or 0 for an unknown label.
     */
    public static int getJobType(Context context, String jobType) {
        Integer code = codeOf(context, JOB_TYPES, jobType);
        return code != null ? code : 0;
    }

    /**
     * Job type codes sorted by label. With excludeGiven the given codes are left out (the types a
     * job has no sub job of yet); otherwise only the given known codes are kept.
     */
    public static List<Integer> getJobTypeList(Context context, List<Integer> jobTypeIds, boolean excludeGiven) {
        List<Integer> result = new ArrayList<>();
        for (int[] row : JOB_TYPES) {
            boolean given = jobTypeIds != null && jobTypeIds.contains(row[0]);
            if (given != excludeGiven) {
                result.add(row[0]);
            }
        }
        result.sort((a, b) -> getJobType(context, a).compareToIgnoreCase(getJobType(context, b)));
        return result;
    }

    /**
     * Label of a job status code, or null for an unknown code.
     */
    public static String getJobStatus(Context context, int jobStatusId) {
        return labelOf(context, JOB_STATUSES, jobStatusId);
    }

    /**
     * Code of a job status label; 0 (no status) for an unknown label.
     */
    public static Integer getJobStatus(Context context, String jobStatus) {
        Integer code = codeOf(context, JOB_STATUSES, jobStatus);
        return code != null ? code : 0;
    }

    /**
     * Label of a not-sold reason code; 0 is "Please select...". Null for an unknown code.
     */
    public static String getJobStatusNotSold(Context context, int reasonId) {
        if (reasonId == 0) {
            return Constants.PLEASE_SELECT;
        }
        return labelOf(context, NOT_SOLD_REASONS, reasonId);
    }

    /**
     * Code of a not-sold reason label; 0 (no reason) for "Please select..." and unknown labels.
     */
    public static Integer getJobStatusNotSold(Context context, String reason) {
        Integer code = codeOf(context, NOT_SOLD_REASONS, reason);
        return code != null ? code : 0;
    }

    /**
     * Label of a sub-job status milestone code, or null for an unknown code.
     */
    public static String getStatusType(Context context, int statusId) {
        return labelOf(context, STATUS_TYPES, statusId);
    }

    /**
     * Name of a form template id, or "" for an unknown id.
     */
    public static String getFormName(Context context, int formTemplateId) {
        String formName = labelOf(context, FORM_NAMES, formTemplateId);
        return formName != null ? formName : "";
    }

    /**
     * Colour dot of a job status: green while work goes on or is covered by warranty, the plain
     * circle while the file waits (pending, scoping, approval, on hold), the empty circle for
     * closed, sold-out and billing states.
     */
    public static int getImageFromJobStatus(int jobStatusId) {
        switch (jobStatusId) {
            case 8:
            case 9:
            case 16:
                return R.drawable.selected_circle_green;
            case 1:
            case 2:
            case 7:
            case 15:
                return R.drawable.selected_circle;
            default:
                return R.drawable.unselected_circle;
        }
    }

    /**
     * Colour badge of a job type; 0 for an unknown code.
     */
    public static int getImgFromJobType(int jobTypeId) {
        switch (jobTypeId) {
            case 1: return R.drawable.ic_job_type_1;
            case 2: return R.drawable.ic_job_type_2;
            case 3: return R.drawable.ic_job_type_3;
            case 4: return R.drawable.ic_job_type_4;
            case 5: return R.drawable.ic_job_type_5;
            case 11: return R.drawable.ic_job_type_11;
            case 13: return R.drawable.ic_job_type_13;
            case 14: return R.drawable.ic_job_type_14;
            case 15: return R.drawable.ic_job_type_15;
            case 16: return R.drawable.ic_job_type_16;
            case 17: return R.drawable.ic_job_type_17;
            case 18: return R.drawable.ic_job_type_18;
            case 19: return R.drawable.ic_job_type_19;
            case 20: return R.drawable.ic_job_type_20;
            case 21: return R.drawable.ic_job_type_21;
            case 23: return R.drawable.ic_job_type_23;
            case 101: return R.drawable.ic_job_type_101;
            case 102: return R.drawable.ic_job_type_102;
            case 103: return R.drawable.ic_job_type_103;
            case 105: return R.drawable.ic_job_type_105;
            default: return 0;
        }
    }

    /**
     * Black variant of the job type badge (black ring around the type's colour); 0 for an
     * unknown code.
     */
    public static int getImgFromJobTypeBlack(int jobTypeId) {
        switch (jobTypeId) {
            case 1: return R.drawable.ic_job_type_1_black;
            case 2: return R.drawable.ic_job_type_2_black;
            case 3: return R.drawable.ic_job_type_3_black;
            case 4: return R.drawable.ic_job_type_4_black;
            case 5: return R.drawable.ic_job_type_5_black;
            case 11: return R.drawable.ic_job_type_11_black;
            case 13: return R.drawable.ic_job_type_13_black;
            case 14: return R.drawable.ic_job_type_14_black;
            case 15: return R.drawable.ic_job_type_15_black;
            case 16: return R.drawable.ic_job_type_16_black;
            case 17: return R.drawable.ic_job_type_17_black;
            case 18: return R.drawable.ic_job_type_18_black;
            case 19: return R.drawable.ic_job_type_19_black;
            case 20: return R.drawable.ic_job_type_20_black;
            case 21: return R.drawable.ic_job_type_21_black;
            case 23: return R.drawable.ic_job_type_23_black;
            case 101: return R.drawable.ic_job_type_101_black;
            case 102: return R.drawable.ic_job_type_102_black;
            case 103: return R.drawable.ic_job_type_103_black;
            case 105: return R.drawable.ic_job_type_105_black;
            default: return 0;
        }
    }

    /**
     * Province name of a province code. province_array starts with its hint row, so code n is
     * item n + 1. "" for an unknown code.
     */
    public static String getProvince(Context context, int provinceId) {
        String province = provinceId >= 0 ? arrayItem(context, R.array.province_array, provinceId + 1) : null;
        return province != null ? province : "";
    }

    /**
     * Cause-of-loss label of an index as the forms store it (spinner position - 1; the array's
     * item 0 is the hint), or null.
     */
    public static String getCauseOfLossType(Context context, int index) {
        return arrayItem(context, R.array.cause_of_loss_array, index + 1);
    }

    /**
     * Stored index (spinner position - 1) of a cause-of-loss label; -1 when unknown.
     */
    public static int getCauseOfLossType(Context context, String label) {
        int position = arrayIndex(context, R.array.cause_of_loss_array, label);
        return position > 0 ? position - 1 : -1;
    }

    public static String getCauseOfLossCategory(Context context, int index) {
        return arrayItem(context, R.array.cause_of_loss_category_array, index + 1);
    }

    public static int getCauseOfLossCategory(Context context, String label) {
        int position = arrayIndex(context, R.array.cause_of_loss_category_array, label);
        return position > 0 ? position - 1 : -1;
    }

    public static String getCauseOfLossClass(Context context, int index) {
        return arrayItem(context, R.array.cause_of_loss_class_array, index + 1);
    }

    public static int getCauseOfLossClass(Context context, String label) {
        int position = arrayIndex(context, R.array.cause_of_loss_class_array, label);
        return position > 0 ? position - 1 : -1;
    }

    /**
     * Smoke-odour label of a stored value. The forms store spinner position 1 as 3 and position
     * n + 2 as n, so a stored n (other than 3) is item n + 2.
     */
    public static String getCauseOfLossOdor(Context context, int storedValue) {
        return arrayItem(context, R.array.cause_of_loss_smoke_array, storedValue == 3 ? 1 : storedValue + 2);
    }

    /**
     * Stored value of a smoke-odour label (see getCauseOfLossOdor): item 1 is 3, item n + 2 is n;
     * -1 when unknown.
     */
    public static int getCauseOfLossOdor(Context context, String label) {
        int position = arrayIndex(context, R.array.cause_of_loss_smoke_array, label);
        if (position == 1) {
            return 3;
        }
        return position > 1 ? position - 2 : -1;
    }

    /**
     * Spinner position of a job size as the server sends it (job_size_array: item 0 is the
     * hint, item n is size n); 0 for a size outside the array.
     */
    public static int getJobSizeAPI(Context context, int jobSize) {
        return arrayItem(context, R.array.job_size_array, jobSize) != null && jobSize > 0 ? jobSize : 0;
    }

    /**
     * Job size the server takes for a spinner position (the reverse of getJobSizeAPI), or null
     * for the hint row and positions outside the array.
     */
    public static Object getJobSize(Context context, int position) {
        return position > 0 && arrayItem(context, R.array.job_size_array, position) != null ? Integer.valueOf(position) : null;
    }

    /**
     * Label of an audience type (Constants.AUDIENCE_TYPE_*), item n of audience_cat; null for an
     * unknown type.
     */
    public static String getAudience(Context context, Integer audienceType) {
        return audienceType == null || audienceType <= 0 ? null : arrayItem(context, R.array.audience_cat, audienceType);
    }

    /**
     * Audience type of an audience_cat label, or -1.
     */
    public static int getAudienceCategories(Context context, String label) {
        return arrayIndex(context, R.array.audience_cat, label);
    }

    /**
     * Name of a claim contact category (Constants.CONTACT_INSURED is 1, CONTACT_SITE 5); "" for
     * an unknown one, so sorting by it never meets null.
     */
    public static String getContactCategory(Context context, int category) {
        String label = category > 0 ? arrayItem(context, R.array.hm_contact_categories, category) : null;
        return label != null ? label : "";
    }

    /**
     * Label of a contact type, item n of contact_type_create_job; "" when unknown.
     */
    public static String getContactType(Context context, int contactType) {
        String label = contactType > 0 ? arrayItem(context, R.array.contact_type_create_job, contactType) : null;
        return label != null ? label : "";
    }

    /**
     * Label of an equipment category code, the equipment_cat item whose equipment_cat_codes entry
     * is that code; null when unknown.
     */
    public static String getEquipmentCategories(Context context, int category) {
        int[] codes = context.getResources().getIntArray(R.array.equipment_cat_codes);
        for (int i = 1; i < codes.length; i++) {
            if (codes[i] == category) {
                return arrayItem(context, R.array.equipment_cat, i);
            }
        }
        return null;
    }

    /**
     * Equipment category code of an equipment_cat label, or -1.
     */
    public static int getEquipmentCategories(Context context, String label) {
        int position = arrayIndex(context, R.array.equipment_cat, label);
        return position >= 0 ? context.getResources().getIntArray(R.array.equipment_cat_codes)[position] : -1;
    }

    /**
     * Supply category code of a supplies_cat label, or -1.
     */
    public static int getSupplyCategories(Context context, String label) {
        return arrayIndex(context, R.array.supplies_cat, label);
    }

    /**
     * Unit-of-measure label of a supply's unit code, item n of hm_uom_values; "" when unknown.
     */
    public static String getUomValues(Context context, int uom) {
        String label = uom > 0 ? arrayItem(context, R.array.hm_uom_values, uom) : null;
        return label != null ? label : "";
    }

    /**
     * Timesheet status code of a time_sheet_status label, or -1.
     */
    public static int getTimesheetType(Context context, String label) {
        return arrayIndex(context, R.array.time_sheet_status, label);
    }

    /**
     * Label of a work order status (the spinner position in work_order_status; 4 is
     * completed); "" when unknown.
     */
    public static String getWoStatus(Context context, int status) {
        String label = status > 0 ? arrayItem(context, R.array.work_order_status, status) : null;
        return label != null ? label : "";
    }

    /**
     * Work order status code of a work_order_status label, or -1.
     */
    public static int getWoType(Context context, String label) {
        return arrayIndex(context, R.array.work_order_status, label);
    }

    /**
     * Label of a purchase order status (its position in purchase_order_status, as
     * AddLineItemActivity saves it); "" when unknown.
     */
    public static String getPoStatus(Context context, int status) {
        String label = status > 0 ? arrayItem(context, R.array.purchase_order_status, status) : null;
        return label != null ? label : "";
    }

    /**
     * Purchase order status code of a purchase_order_status label, or -1.
     */
    public static int getPoType(Context context, String label) {
        return arrayIndex(context, R.array.purchase_order_status, label);
    }

    /**
     * Constants.MediaType id of an hm_media_type_ label (image, video, documents), or -1.
     */
    public static int getMediaType(Context context, String label) {
        if (label == null) {
            return -1;
        }
        if (label.equalsIgnoreCase(context.getString(R.string.hm_media_type_image))) {
            return Constants.MediaType.IMAGE.id();
        }
        if (label.equalsIgnoreCase(context.getString(R.string.hm_media_type_video))) {
            return Constants.MediaType.VIDEO.id();
        }
        if (label.equalsIgnoreCase(context.getString(R.string.hm_media_type_documents))) {
            return Constants.MediaType.DOCUMENTS.id();
        }
        return -1;
    }

    /**
     * Document folder names by folder code (index 0 unused). The codes are the MediaFolder the
     * server uses; 4 and 5 are third-party folders the app does not upload into.
     */
    private static String[] mediaFolders(Context context) {
        return new String[]{null,
                Constants.FOLDER_GENERAL,
                Constants.FOLDER_ACCOUNTING,
                Constants.FOLDER_JOB,
                Constants.FOLDER_XACT_ANALYSIS,
                context.getString(R.string.hm_media_folder_encircle),
                context.getString(R.string.hm_media_folder_subtrades),
                context.getString(R.string.hm_media_folder_estimating),
                context.getString(R.string.hm_media_folder_large_loss)};
    }

    /**
     * Folder code of a document folder name, or -1 for a name that is no document folder.
     */
    public static int getMediaFolder(Context context, String folderName) {
        String[] folders = mediaFolders(context);
        for (int i = 1; i < folders.length; i++) {
            if (folders[i].equalsIgnoreCase(folderName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Document folder name of a folder code, or null.
     */
    public static String getMediaFolder(Context context, int folderCode) {
        String[] folders = mediaFolders(context);
        return folderCode > 0 && folderCode < folders.length ? folders[folderCode] : null;
    }

    /**
     * The logged-in user's permission for the module and action, or null when the user has none
     * stored.
     */
    public static UserPermission getUserPermission(Constants.PermissionModule module, Constants.PermissionAction action,
                                                   int userId, Context context) {
        UserPermissionSchema userPermissionSchema = new UserPermissionSchema(context);
        List<UserPermission> permissions = userPermissionSchema.fetchUserPermissions(userId);
        userPermissionSchema.closeDB();
        if (permissions != null) {
            for (UserPermission permission : permissions) {
                if (permission.getModuleID() == module.id() && permission.getActionID() == action.id()) {
                    return permission;
                }
            }
        }
        return null;
    }

    /**
     * Most media a downloaded job may hold (its MaxPhotoCount), or -1 for no limit: when the job
     * is not stored or the server set no positive limit.
     */
    public static int getMaxMediaCount(int jobId, Context context) {
        JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(context);
        JobsData jobsData = jobDetailsSchema.fetchJobDetails(context, jobId);
        jobDetailsSchema.closeDB();
        if (jobsData != null && jobsData.getMaxPhotoCount() > 0) {
            return jobsData.getMaxPhotoCount();
        }
        return -1;
    }

    // ------------------------------------------------------------------ local folders and files

    /**
     * Only the last name part is kept, so a file name from the server cannot leave its folder.
     */
    private static String safeName(String fileName) {
        return fileName == null ? "" : new File(fileName).getName();
    }

    private static File makeDirectory(File directory) {
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e(TAG, "makeDirectory: cannot create " + directory.getAbsolutePath());
        }
        return directory;
    }

    /**
     * Makes &lt;files&gt;/rootFolder/jobId[/typeFolder[/each sub folder]] and returns the path of
     * the deepest folder named by the arguments before the sub folders, for example
     * createFolder(ctx, "DKI", "Image", null, "42") gives &lt;files&gt;/DKI/42/Image.
     */
    public static String createFolder(Context context, String rootFolder, String typeFolder, List<String> subFolders, String jobId) {
        File folder = new File(context.getFilesDir(), safeName(rootFolder));
        if (jobId != null) {
            folder = new File(folder, safeName(jobId));
        }
        if (typeFolder != null) {
            folder = new File(folder, safeName(typeFolder));
        }
        makeDirectory(folder);
        if (subFolders != null) {
            for (String subFolder : subFolders) {
                makeDirectory(new File(folder, safeName(subFolder)));
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * &lt;files&gt;/DKI/jobId, the job's local folder (made when missing).
     */
    public static File getInternalRootDirectory(Context context, int jobId) {
        return makeDirectory(new File(new File(context.getFilesDir(), Constants.FOLDER_DKI), String.valueOf(jobId)));
    }

    /**
     * &lt;files&gt;/DKI/jobId/Image/fileName; the folder is made when missing.
     */
    public static File getInternalRootDirectoryPathForImage(Context context, int jobId, String fileName) {
        File folder = makeDirectory(new File(getInternalRootDirectory(context, jobId), Constants.FOLDER_IMAGE));
        return new File(folder, safeName(fileName));
    }

    /**
     * &lt;files&gt;/DKI/jobId/Video/fileName; the folder is made when missing.
     */
    public static File getInternalRootDirectoryPathForVideo(Context context, int jobId, String fileName) {
        File folder = makeDirectory(new File(getInternalRootDirectory(context, jobId), Constants.FOLDER_VIDEO));
        return new File(folder, safeName(fileName));
    }

    /**
     * Where a downloaded media file of the job is kept: the Image, Video, Audio or Documents
     * folder of the job by Constants.MediaType id.
     */
    public static File getPathForMedia(Context context, String fileName, int jobId, int mediaType) {
        String typeFolder;
        if (mediaType == Constants.MediaType.IMAGE.id()) {
            typeFolder = Constants.FOLDER_IMAGE;
        } else if (mediaType == Constants.MediaType.VIDEO.id()) {
            typeFolder = Constants.FOLDER_VIDEO;
        } else if (mediaType == Constants.MediaType.AUDIO.id()) {
            typeFolder = Constants.FOLDER_AUDIO;
        } else {
            typeFolder = Constants.FOLDER_DOCUMENTS;
        }
        File folder = makeDirectory(new File(getInternalRootDirectory(context, jobId), typeFolder));
        return new File(folder, safeName(fileName));
    }

    /**
     * &lt;files&gt;/DKI/jobId/Attachment/attachmentFolder[/mediaId]/fileName, attachmentFolder being
     * one of the Constants.FOLDER_ATTACHMENT_ names; the folders are made when missing.
     */
    public static File getPathForAttachment(Context context, String fileName, int jobId, String attachmentFolder, String mediaId) {
        File folder = new File(new File(getInternalRootDirectory(context, jobId), Constants.FOLDER_ATTACHMENT), safeName(attachmentFolder));
        if (checkForValidString(mediaId)) {
            folder = new File(folder, safeName(mediaId));
        }
        makeDirectory(folder);
        return new File(folder, safeName(fileName));
    }

    public static File getPathForAttachmentPurchaseOrder(Context context, String fileName, int jobId, String mediaId) {
        return getPathForAttachment(context, fileName, jobId, Constants.FOLDER_ATTACHMENT_PURCHASE_ORDER, mediaId);
    }

    public static File getPathForAttachmentReading(Context context, String fileName, int jobId, String mediaId) {
        return getPathForAttachment(context, fileName, jobId, Constants.FOLDER_ATTACHMENT_READING, mediaId);
    }

    public static File getPathForAttachmentWorkOrder(Context context, String fileName, int jobId, String mediaId) {
        return getPathForAttachment(context, fileName, jobId, Constants.FOLDER_ATTACHMENT_WORK_ORDER, mediaId);
    }

    /**
     * &lt;files&gt;/DKI/User/Avatar/userId, the user's avatar folder (made when missing), or the
     * file fileName in it when fileName is given.
     */
    public static File getPathForUserAvatar(Context context, String userId, String fileName) {
        File folder = makeDirectory(new File(new File(new File(new File(context.getFilesDir(), Constants.FOLDER_DKI),
                Constants.FOLDER_USER), Constants.FOLDER_USER_AVATAR), safeName(userId)));
        return fileName == null ? folder : new File(folder, safeName(fileName));
    }

    /**
     * Deletes the job's local folder with everything in it.
     */
    public static void deleteAllLocalFoldersFiles(Context context, int jobId) {
        deleteRecursively(new File(new File(context.getFilesDir(), Constants.FOLDER_DKI), String.valueOf(jobId)));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "deleteRecursively: cannot delete " + file.getAbsolutePath());
        }
    }

    /**
     * Writes an attachment into its attachment folder (see getPathForAttachment) from the
     * response body, or from the input stream when there is no body, and returns the file's
     * Uri; null when writing fails.
     */
    public static Uri saveFileAttachment(Context context, String fileName, String mimeType, String attachmentFolder,
                                         ResponseBody body, InputStream inputStream, int jobId, String mediaId) {
        File file = getPathForAttachment(context, fileName, jobId, attachmentFolder, mediaId);
        InputStream in = body != null ? body.byteStream() : inputStream;
        if (in == null) {
            return null;
        }
        try {
            writeStream(in, file);
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "saveFileAttachment: " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the stream into the file (through a temporary file, so a failed copy leaves no
     * half file) and closes the stream.
     */
    private static void writeStream(InputStream inputStream, File file) throws IOException {
        File temporary = new File(file.getParentFile(), file.getName() + ".part");
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(temporary)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot replace " + file.getAbsolutePath());
        }
        if (!temporary.renameTo(file)) {
            throw new IOException("Cannot write " + file.getAbsolutePath());
        }
    }

    /**
     * The bytes of a stored media file as Base64 without line breaks, as uploads send them.
     * location is a file path when isInternalStorage, otherwise a file or content Uri (a plain
     * path is accepted too). Null when the file cannot be read.
     */
    public static String getEncodedStringMedia(Context context, String mimeType, String fileName, String location, boolean isInternalStorage) {
        if (!checkForValidString(location)) {
            return null;
        }
        try {
            InputStream inputStream;
            Uri uri = Uri.parse(location);
            if (isInternalStorage || uri.getScheme() == null) {
                inputStream = new FileInputStream(new File(location));
            } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                inputStream = new FileInputStream(new File(uri.getPath()));
            } else {
                inputStream = context.getContentResolver().openInputStream(uri);
            }
            return bytrArrayToBase64(getBytes(inputStream));
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "getEncodedStringMedia: " + fileName + " " + e.getMessage());
            return null;
        }
    }

    /**
     * The batchIndex-th group of Constants.MEDIA_BATCH_SIZE items of the list, each with its file
     * bytes (Base64) filled in from the media table when still missing. An index past the end
     * gives an empty list.
     */
    public static List<MediaNew> getMediaBatch(Context context, List<MediaNew> mediaList, int batchIndex) {
        List<MediaNew> batch = new ArrayList<>();
        if (mediaList == null || batchIndex < 0) {
            return batch;
        }
        int from = batchIndex * Constants.MEDIA_BATCH_SIZE;
        int to = Math.min(from + Constants.MEDIA_BATCH_SIZE, mediaList.size());
        if (from >= to) {
            return batch;
        }
        MediaSchema mediaSchema = new MediaSchema(context);
        for (MediaNew mediaNew : mediaList.subList(from, to)) {
            if (mediaNew.getMedia() == null) {
                mediaNew.setMedia(mediaSchema.fetchMediaByteData(mediaNew.getDbID()));
            }
            batch.add(mediaNew);
        }
        mediaSchema.closeDB();
        return batch;
    }

    /**
     * MIME type of a picked file Uri (below API 29 a file Uri): from the path's extension, then
     * from the provider.
     */
    public static String getFileMimeType(Context context, Uri uri) {
        String mimeType = FileUtils.getMimeTypeFromName(uri.getPath());
        if (mimeType == null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
        }
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    /**
     * MIME type of a picked content Uri (API 29+): from the provider, then from the file name.
     */
    public static String getFileMimeTypeAPI29(Context context, Uri uri) {
        String mimeType = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? context.getContentResolver().getType(uri) : null;
        if (mimeType == null) {
            mimeType = FileUtils.getMimeTypeFromName(getFileNameAPI29(context, uri));
        }
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    /**
     * File name of a picked file Uri (below API 29 a file Uri): the path's last part, or the
     * provider's display name for a content Uri.
     */
    public static String getFileName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return getFileNameAPI29(context, uri);
        }
        return uri.getPath() != null ? new File(uri.getPath()).getName() : uri.getLastPathSegment();
    }

    /**
     * File name of a picked content Uri (API 29+): the provider's display name, else the Uri's
     * last path part.
     */
    public static String getFileNameAPI29(Context context, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "getFileNameAPI29: " + e.getMessage());
            }
        }
        if (name == null && uri.getPath() != null) {
            name = new File(uri.getPath()).getName();
        }
        return name;
    }

    /**
     * Absolute file path of a picked Uri: the path of a file Uri, the MediaStore data column of
     * a content Uri, or else a copy of the content in the app's cache folder. isVideo and
     * isDocument pick the extension of that copy (".mp4", ".pdf", else ".jpg") when the provider
     * gives no file name. Null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri, boolean isVideo, boolean isDocument) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null && new File(cursor.getString(index)).canRead()) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getPath: " + e.getMessage());
        }
        String name = getFileNameAPI29(context, uri);
        if (!checkForValidString(name) || !name.contains(".")) {
            name = "picked_" + System.currentTimeMillis() + (isVideo ? ".mp4" : isDocument ? ".pdf" : ".jpg");
        }
        File copy = new File(makeDirectory(new File(context.getCacheDir(), Constants.FOLDER_TEMP)), safeName(name));
        try {
            writeStream(context.getContentResolver().openInputStream(uri), copy);
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException | NullPointerException e) {
            Log.e(TAG, "getPath: " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the EXIF tags (orientation, dates, camera, GPS) of the source image into the
     * destination file, which Bitmap.compress wrote without them. The destination must be a file
     * Uri.
     */
    public static void copyExif(Context context, Uri sourceUri, Uri destinationUri) throws IOException {
        String[] tags = {ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL,
                ExifInterface.TAG_DATETIME_DIGITIZED, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
                ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_EXPOSURE_TIME,
                ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_WHITE_BALANCE,
                ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
                ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
                ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
                ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_PROCESSING_METHOD};
        ExifInterface source;
        try (InputStream in = context.getContentResolver().openInputStream(sourceUri)) {
            if (in == null) {
                throw new IOException("Cannot open " + sourceUri);
            }
            source = new ExifInterface(in);
        }
        ExifInterface destination = new ExifInterface(destinationUri.getPath());
        for (String tag : tags) {
            String value = source.getAttribute(tag);
            if (value != null) {
                destination.setAttribute(tag, value);
            }
        }
        destination.saveAttributes();
    }

    /**
     * Shares the selected media files that are on the device through the app's FileProvider.
     */
    public static void shareMedia(Context context, List<ChildModel> mediaList) {
        List<String> paths = new ArrayList<>();
        if (mediaList != null) {
            for (ChildModel childModel : mediaList) {
                paths.add(childModel.getMediaLocationLocal());
            }
        }
        shareFiles(context, paths);
    }

    /**
     * Shares the selected documents that are on the device through the app's FileProvider.
     */
    public static void shareMediaDocuments(Context context, List<CommonMediaItemModel> documentList) {
        List<String> paths = new ArrayList<>();
        if (documentList != null) {
            for (CommonMediaItemModel item : documentList) {
                paths.add(item.getMediaLocationLocal());
            }
        }
        shareFiles(context, paths);
    }

    private static void shareFiles(Context context, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        String mimeType = null;
        for (String path : paths) {
            if (!checkForValidString(path) || !new File(path).isFile()) {
                continue;
            }
            File file = new File(path);
            uris.add(GenericFileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            String type = FileUtils.getMimeType(file);
            mimeType = mimeType == null || mimeType.equals(type) ? type : "*/*";
        }
        if (uris.isEmpty()) {
            showToast(context.getString(R.string.err_media_select_at_least_one), context);
            return;
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startExternal(context, Intent.createChooser(intent, "Share"));
    }

    /**
     * The media item as a ChildModel of the media lists.
     */
    public static ChildModel getChildModel(CommonMediaItemModel item) {
        ChildModel childModel = new ChildModel();
        childModel.setName(item.getFileName());
        childModel.setSelected(item.isSelected());
        childModel.setJobMediaID(item.getJobMediaID());
        childModel.setJobID(item.getJobID());
        childModel.setRoomID(item.getRoomID());
        childModel.setLevelID(item.getLevelID());
        childModel.setMimeType(item.getMimeType());
        childModel.setContentLength(item.getContentLength());
        childModel.setCreatedOn(item.getCreatedOn());
        childModel.setUploadedBy(item.getUploadedBy());
        childModel.setMediaBytesLink(item.getMediaBytesLink());
        childModel.setThumbLink(item.getThumbLink());
        childModel.setMediaType(item.getMediaType());
        childModel.setJobFriendlyName(item.getJobFriendlyName());
        childModel.setDescription(item.getDescription());
        childModel.setFileDesc(item.getFileDesc());
        childModel.setFileLabel(item.getFileLabel());
        childModel.setMediaFolder(item.getMediaFolder());
        childModel.setExternal(item.isExternal());
        childModel.setDBroomID(item.getRmDBID());
        childModel.setFullMediaLink(item.getFullMediaLink());
        childModel.setMediaLocationLocal(item.getMediaLocationLocal());
        childModel.setFullRes(item.isFullRes());
        childModel.setEditable(item.isEditable());
        childModel.setFormEntryID(item.getFormEntryID());
        childModel.setSigned(item.isSigned());
        childModel.setCover(item.isCover());
        childModel.setCause(item.isCause());
        childModel.setEvidence(item.isEvidence());
        childModel.setSalvage(item.isSalvage());
        childModel.setUnrelatedDamage(item.isUnrelatedDamage());
        childModel.setEstimating(item.isEstimating());
        childModel.setSignedDate(item.getSignedDate());
        childModel.setFormTemplateID(item.getFormTemplateID());
        childModel.setJobTypeIDs(item.getJobTypeIDs());
        childModel.setFileName(item.getFileName());
        childModel.setdBId(item.getdBId());
        childModel.setJobDetailId(item.getJobDetailId());
        childModel.setXA(item.isXASynced());
        childModel.setXAProcessing(item.isXaProcessing());
        childModel.setSymb(item.isSymbSynced());
        childModel.setSymbProcessing(item.isSymbProcessing());
        return childModel;
    }

    // ------------------------------------------------------------------ downloads

    /**
     * The auth headers every call sends (as BaseActivity.getHeaderValue(0) builds them), or an
     * empty map when no user is logged in.
     */
    private static Map<String, String> getHeaderValue(Context context) {
        Map<String, String> headers = new HashMap<>();
        LoginResponse loginResponse = getAppClassInstance(context).getLoggedInUser();
        if (loginResponse != null && loginResponse.getData() != null) {
            headers.put(Constants.KEY_API_HEADER_APP_VERION, getBackEndAPIVersion(context));
            headers.put(Constants.KEY_API_HEADER_DEVICE_DUID, getDeviceID(context));
            headers.put(Constants.KEY_API_HEADER_PUBLIC_TOKEN, String.valueOf(loginResponse.getData().getToken()));
            headers.put(Constants.KEY_API_HEADER_USER_ID, String.valueOf(loginResponse.getData().getUserID()));
            headers.put(Constants.KEY_API_HEADER_CONTENT_TYPE, Constants.VALUE_API_HEADER_CONTENT_TYPE);
        }
        return headers;
    }

    /**
     * GETs the link into the file (on the calling thread; never the main thread). Returns true
     * when the file was written.
     */
    private static boolean downloadToFile(Context context, String link, File file) {
        if (!checkForValidString(link)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(240000);
            for (Map.Entry<String, String> header : getHeaderValue(context).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode >= 300) {
                Log.e(TAG, "downloadToFile: HTTP " + responseCode + " for " + link);
                return false;
            }
            writeStream(connection.getInputStream(), file);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "downloadToFile: " + link + " " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The link a media item's full file comes from: FullMediaLink, else MediaBytesLink, else the
     * full link stored for its JobMediaID.
     */
    private static String fullMediaLink(Context context, String fullMediaLink, String mediaBytesLink, int jobMediaId) {
        if (checkForValidString(fullMediaLink)) {
            return fullMediaLink;
        }
        if (checkForValidString(mediaBytesLink)) {
            return mediaBytesLink;
        }
        if (jobMediaId > 0) {
            MediaSchema mediaSchema = new MediaSchema(context);
            String link = mediaSchema.getMediaFullLink(jobMediaId);
            if (!checkForValidString(link)) {
                link = mediaSchema.getMediaMediaLink(jobMediaId);
            }
            mediaSchema.closeDB();
            return link;
        }
        return null;
    }

    /**
     * Downloads a file (an avatar) into folder/fileName in the background unless it is already
     * there, then calls the listener on the main thread with its path (also when the download
     * failed and an older copy exists; not at all when there is no file).
     */
    public static void getMedia(Context context, OnCompleteListener listener, String link, String fileName, String folder) {
        if (!checkForValidString(fileName) || !checkForValidString(folder)) {
            return;
        }
        File file = new File(makeDirectory(new File(folder)), safeName(fileName));
        downloadExecutor.execute(() -> {
            if (!file.exists()) {
                downloadToFile(context, link, file);
            }
            if (file.exists() && listener != null) {
                postToMain(() -> listener.onMediaLoadFinish(file.getAbsolutePath()));
            }
        });
    }

    /**
     * Downloads a photo or video in full size into the job's media folder (getPathForMedia),
     * stores the local path as full resolution in the model and, for a stored medium, in the
     * media table, then calls the listener on the main thread. Nothing is called back when the
     * download fails.
     */
    public static void getMediaFullBytes(Context context, OnCompleteListener listener, ChildModel childModel, int jobId) {
        String link = fullMediaLink(context, childModel.getFullMediaLink(), childModel.getMediaBytesLink(), childModel.getJobMediaID());
        File file = getPathForMedia(context, childModel.getFileName(), jobId, childModel.getMediaType());
        downloadExecutor.execute(() -> {
            if (!downloadToFile(context, link, file)) {
                return;
            }
            childModel.setMediaLocationLocal(file.getAbsolutePath());
            childModel.setFullRes(true);
            if (childModel.getdBId() > 0) {
                MediaSchema mediaSchema = new MediaSchema(context);
                mediaSchema.updateMediaLocationLocal(childModel);
                mediaSchema.closeDB();
            }
            if (listener != null) {
                postToMain(() -> listener.onMediaLoadFinish(file.getAbsolutePath()));
            }
        });
    }

    /**
     * The same for a document: the model gets the local path and is handed back.
     */
    public static void getMediaFullBytes(Context context, OnCompleteCommonMediaItemListener listener, CommonMediaItemModel item, int jobId) {
        String link = fullMediaLink(context, item.getFullMediaLink(), item.getMediaBytesLink(), item.getJobMediaID());
        File file = getPathForMedia(context, item.getFileName(), jobId, item.getMediaType());
        downloadExecutor.execute(() -> {
            if (!downloadToFile(context, link, file)) {
                showGeneralSWWToast(context);
                return;
            }
            item.setMediaLocationLocal(file.getAbsolutePath());
            item.setFullRes(true);
            if (item.getdBId() > 0) {
                MediaSchema mediaSchema = new MediaSchema(context);
                mediaSchema.updateMediaLocationLocal(item);
                mediaSchema.closeDB();
            }
            if (listener != null) {
                postToMain(() -> listener.onMediaLoadFinish(item));
            }
        });
    }

    /**
     * Downloads the thumbnail of an image medium into the job's Image folder and stores the path
     * in the media table. Other media and missing links are skipped. Returns the path or null.
     */
    private static String downloadThumbnail(Context context, CommonMediaItemModel item, int jobId) {
        if (item.getMediaType() != Constants.MediaType.IMAGE.id() || !checkForValidString(item.getThumbLink())) {
            return null;
        }
        File file = getInternalRootDirectoryPathForImage(context, jobId, item.getFileName());
        if (!downloadToFile(context, item.getThumbLink(), file)) {
            return null;
        }
        item.setMediaLocationLocal(file.getAbsolutePath());
        MediaSchema mediaSchema = new MediaSchema(context);
        mediaSchema.updateMediaLocationLocal(item);
        mediaSchema.closeDB();
        return file.getAbsolutePath();
    }

    /**
     * Downloads in the background the thumbnails of the job's media that have no local file yet
     * and reports each stored one (media table id, path) on the main thread.
     */
    public static void fetchUnDownloadedMedia(Context context, OnCompleteThumnailListener listener, int jobId) {
        downloadExecutor.execute(() -> {
            MediaSchema mediaSchema = new MediaSchema(context);
            List<CommonMediaItemModel> mediaList = mediaSchema.fetchUnDownloadedAllMediaByJob(jobId);
            mediaSchema.closeDB();
            for (CommonMediaItemModel item : mediaList) {
                String path = downloadThumbnail(context, item, jobId);
                if (path != null && listener != null) {
                    int dbId = item.getdBId();
                    postToMain(() -> listener.onThumnailLoadFinish(dbId, path));
                }
            }
        });
    }

    /**
     * Media id of an attachment: the text after "mediaId=" in its link (backslashes removed, as
     * WorkOrderActivity reads it), else its JobMediaID.
     */
    private static String attachmentMediaId(CommonMediaItemModel attachmentModel) {
        String link = attachmentModel.getMediaBytesLink();
        if (link != null && link.contains("mediaId=")) {
            return link.split("mediaId=")[1].trim().replace("\\", "");
        }
        return String.valueOf(attachmentModel.getJobMediaID());
    }

    /**
     * Fetches an attachment through getAttachmentMedia (POST to its link) into the folder
     * attachmentFolder; calls back true when the file was written.
     */
    private static void callGetAttachment(Context context, CommonMediaItemModel attachmentModel, int jobId,
                                          String attachmentFolder, AttachmentResult result) {
        String mediaId = attachmentMediaId(attachmentModel);
        Call<ResponseBody> call;
        try {
            call = getAppClassInstance(context).getApiInterface()
                    .getAttachmentMedia(attachmentModel.getMediaBytesLink(), getHeaderValue(context), new BaseRequest(jobId));
        } catch (RuntimeException e) {
            Log.e(TAG, "callGetAttachment: " + e.getMessage());
            postToMain(() -> result.onResult(false));
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    result.onResult(false);
                    return;
                }
                downloadExecutor.execute(() -> {
                    Uri uri = saveFileAttachment(context, attachmentModel.getFileName(), attachmentModel.getMimeType(),
                            attachmentFolder, body, null, jobId, mediaId);
                    postToMain(() -> result.onResult(uri != null));
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "callGetAttachment: " + t.getMessage());
                result.onResult(false);
            }
        });
    }

    private interface AttachmentResult {
        void onResult(boolean isSuccess);
    }

    /**
     * Downloads a work-order attachment of a job download into the job's work-order attachment
     * folder, then calls onAttachmentWorkOrderFinish(attachment id, job id, data, success).
     */
    public static void callGetWorkOrderMediaAttachment(Context context, OnJobDownlaodListener listener, CommonMediaItemModel attachmentModel,
                                                       int jobId, JobDownloadResponseModel.Data data) {
        callGetAttachment(context, attachmentModel, jobId, Constants.FOLDER_ATTACHMENT_WORK_ORDER,
                isSuccess -> listener.onAttachmentWorkOrderFinish(attachmentModel.getJobMediaID(), jobId, data, isSuccess));
    }

    /**
     * Downloads a reading photo of a job download into the job's reading attachment folder,
     * then calls onAttachmentReadingFinish(attachment id, job id, data, success).
     */
    public static void callGetReadingMediaAttachment(Context context, OnJobDownlaodListener listener, CommonMediaItemModel attachmentModel,
                                                     int jobId, JobDownloadResponseModel.Data data) {
        callGetAttachment(context, attachmentModel, jobId, Constants.FOLDER_ATTACHMENT_READING,
                isSuccess -> listener.onAttachmentReadingFinish(attachmentModel.getJobMediaID(), jobId, data, isSuccess));
    }

    /**
     * Adds the current user to the job of a work order (API resAssignJob). On success the
     * returned job goes into the local job list, so it can be downloaded, and
     * onAssignJobResponse(true) follows; a refusal gives onAssignJobResponse(false) and a failed
     * call onAssignJobFailure.
     */
    public static void callAssignJob(Context context, OnJobDownlaodListener listener, int jobId, WorkOrderDataModel workOrderDataModel) {
        if (!checkNetwork(context)) {
            showGeneralNICToast(context);
            return;
        }
        listener.initCall();
        getAppClassInstance(context).getApiInterface().resAssignJob(getHeaderValue(context), new JobSelfAssignRequest(jobId))
                .enqueue(new Callback<JobSelfAssignResponse>() {
                    @Override
                    public void onResponse(Call<JobSelfAssignResponse> call, Response<JobSelfAssignResponse> response) {
                        JobSelfAssignResponse assignResponse = response.body();
                        if (response.isSuccessful() && assignResponse != null && assignResponse.getIsSuccess()) {
                            JobsData jobsData = assignResponse.getData();
                            LoginResponse loginResponse = getAppClassInstance(context).getLoggedInUser();
                            if (jobsData != null && loginResponse != null) {
                                JobListSchema jobListSchema = new JobListSchema(context);
                                jobListSchema.addJob(jobsData, loginResponse.getData().getUserID());
                                jobListSchema.closeDB();
                            }
                            listener.onAssignJobResponse(true, workOrderDataModel);
                        } else {
                            listener.onAssignJobResponse(false, workOrderDataModel);
                        }
                    }

                    @Override
                    public void onFailure(Call<JobSelfAssignResponse> call, Throwable t) {
                        Log.e(TAG, "callAssignJob: " + t.getMessage());
                        showGeneralSWWToast(context);
                        listener.onAssignJobFailure();
                    }
                });
    }

    /**
     * Writes a downloaded job package into the local tables, in the same way and order as
     * ProjectsActivity's job download, then fetches its media: updateJobAccess(job, false) once
     * the tables are written, then the missing thumbnails, then the work-order and reading
     * attachments. Every attachment is counted through the increment callbacks before the first
     * one starts; each then reports through its finish callback. Without attachments
     * updateJobAccess(job, true) follows at once. A failed response, one without data or a failed
     * write gives onJobDownloadFailure(job) instead. Callbacks arrive on the main thread.
     */
    public static void executorJobSyncWithDB(Context context, OnJobDownlaodListener listener, JobDownloadResponseModel dataResp) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(context);
        JobDetailsSubJobSchema jobDetailsSubJobSchema = new JobDetailsSubJobSchema(context);
        JobDetailsStatusUpdateSchema jobDetailsStatusUpdateSchema = new JobDetailsStatusUpdateSchema(context);
        JobDetailsStatusNoteSchema jobDetailsStatusNoteSchema = new JobDetailsStatusNoteSchema(context);
        DocumentSketchLinkSchema documentSketchLinkSchema = new DocumentSketchLinkSchema(context);
        JobDetailsAccessCodeSchema jobDetailsAccessCodeSchema = new JobDetailsAccessCodeSchema(context);
        JobDetailsAccessNoteSchema jobDetailsAccessNoteSchema = new JobDetailsAccessNoteSchema(context);
        JobDetailsContactSchema jobDetailsContactSchema = new JobDetailsContactSchema(context);
        InternalStaffSchema internalStaffSchema = new InternalStaffSchema(context);
        AssignedInternalStaffSchema assignedInternalStaffSchema = new AssignedInternalStaffSchema(context);
        LevelSchema levelSchema = new LevelSchema(context);
        RoomSchema roomSchema = new RoomSchema(context);
        MediaSchema mediaSchema = new MediaSchema(context);
        NoteSchema noteSchema = new NoteSchema(context);
        JobAudienceSchema jobAudienceSchema = new JobAudienceSchema(context);
        WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(context);
        WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(context);
        SupplyLogListSchema supplyLogListSchema = new SupplyLogListSchema(context);
        EquipmentLogSchema equipmentLogSchema = new EquipmentLogSchema(context);
        PurchaseOrderSubJobSchema purchaseOrderSubJobSchema = new PurchaseOrderSubJobSchema(context);
        PurchaseOrderListSchema purchaseOrderListSchema = new PurchaseOrderListSchema(context);
        PurchaseOrderDetailsSchema purchaseOrderDetailsSchema = new PurchaseOrderDetailsSchema(context);
        PurchaseOrderDetailsLineItemsSchema purchaseOrderDetailsLineItemsSchema = new PurchaseOrderDetailsLineItemsSchema(context);
        TimeSheetStatusSchema timeSheetStatusSchema = new TimeSheetStatusSchema(context);
        TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(context);
        FormTemplateSchema formTemplateSchema = new FormTemplateSchema(context);
        FormFieldsSchema formFieldsSchema = new FormFieldsSchema(context);
        TechnicalQuestionsSchema technicalQuestionsSchema = new TechnicalQuestionsSchema(context);
        JobListSchema jobListSchema = new JobListSchema(context);
        LastUpdateSchema lastUpdateSchema = new LastUpdateSchema(context);
        ReadingBaselineSchema readingBaselineSchema = new ReadingBaselineSchema(context);
        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(context);
        ReadingMaterialStandardsJobSchema readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(context);

        JobDownloadResponseModel.Data data = dataResp != null ? dataResp.getData() : null;
        JobsData job = data != null ? data.getJobPull() : null;
        int jobId = dataResp != null ? dataResp.jobID : 0;
        LoginResponse loginResponse = getAppClassInstance(context).getLoggedInUser();
        int userId = loginResponse != null && loginResponse.getData() != null ? loginResponse.getData().getUserID() : 0;

        // The schemas are opened here and closed only in the main-thread step at the end, so none
        // is closed inside the worker block.
        executor.execute(() -> {
            boolean[] stored = {false};
            jobSync:
            try {
                if (data == null) {
                    break jobSync;
                }
                // The times are stored before the success check, as the job download does.
                jobDetailsSchema.updateTimeStamp(jobId, data.getCurrentTime());
                ApplicationSharedPreferences.set(context.getString(R.string.PREFS_LAST_UPDATE_DATE), data.getCurrentTime(), context);
                jobListSchema.updateJobList(jobId, data.getCurrentTime());

                if (!dataResp.isSuccess()) {
                    break jobSync;
                }
                stored[0] = true;
                if (data.getMediaOnJob() != null) {
                    mediaSchema.addMedias(data.getMediaOnJob(), jobId);
                }
                if (job != null) {
                    if (!checkForValidInteger(jobId) || job.getJobID() == 0) {
                        break jobSync;
                    }
                    jobDetailsSchema.addJobDetail(job, userId, data.getCurrentTime());
                    jobDetailsSubJobSchema.addSubJobs(job);
                    jobDetailsStatusUpdateSchema.addStatusUpdates(job);
                    jobDetailsStatusNoteSchema.addStatusNote(job);
                    jobDetailsAccessCodeSchema.addAccessCodes(job.getAccessCodes(), jobId);
                    jobDetailsAccessNoteSchema.addAccessNotes(job.getAccessNotes(), jobId);
                    jobDetailsContactSchema.addContacts(job.getContacts(), jobId);
                    documentSketchLinkSchema.addDocuSketchLinks(job.getDocuSketchLinks(), jobId);
                    InternalStaff internalStaff = job.getInternalStaff();
                    if (internalStaff != null) {
                        internalStaffSchema.addInterNalStaff(internalStaff, jobId);
                    }
                    InternalStaff assignedInternalStaff = job.getAssignedInternalStaff();
                    if (assignedInternalStaff != null) {
                        assignedInternalStaffSchema.addAssignedInternalStaff(assignedInternalStaff, jobId);
                    }
                }
                if (data.getRoom() != null && !data.getRoom().isEmpty()) {
                    levelSchema.addLevels(data.getRoom(), jobId);
                    roomSchema.addRoomsFromLevels(data.getRoom());
                }
                if (data.getNotePull() != null && !data.getNotePull().isEmpty()) {
                    noteSchema.addNotes(data.getNotePull(), jobId, 0);
                }
                if (data.getJobAudience() != null && !data.getJobAudience().isEmpty()) {
                    jobAudienceSchema.addAudiences(data.getJobAudience(), jobId);
                }
                if (data.getWorkOrderPull() != null && !data.getWorkOrderPull().isEmpty()) {
                    workOrderListSchema.addWorkOrders(data.getWorkOrderPull(), jobId, true);
                    workOrderDetailsSchema.addWorkOrderDetails(data.getWorkOrderPull(), jobId);
                }
                if (data.getSupplyLog() != null && !data.getSupplyLog().isEmpty()) {
                    supplyLogListSchema.addSupplyLogs(data.getSupplyLog(), jobId);
                }
                if (data.getEquipmentLog() != null && !data.getEquipmentLog().isEmpty()) {
                    equipmentLogSchema.addEquipmentLogs(data.getEquipmentLog(), jobId);
                    lastUpdateSchema.addLastUpdate(Constants.LAST_UPDATE_EQUIPMENT_LOG, jobId, null, data.getCurrentTime());
                }
                if (data.getPurchaseOrderPull() != null && !data.getPurchaseOrderPull().isEmpty()) {
                    purchaseOrderSubJobSchema.addSubJobsFromPurchaseOrders(data.getPurchaseOrderPull());
                    purchaseOrderListSchema.addPurchaseOrders(data.getPurchaseOrderPull(), jobId);
                    purchaseOrderDetailsSchema.addPurchaseOrderDetails(data.getPurchaseOrderPull(), jobId);
                    purchaseOrderDetailsLineItemsSchema.addLineItemFromPurchaseOrderDetails(data.getPurchaseOrderPull());
                }
                if (data.getTimeStatus() != null) {
                    if (data.getTimeStatus().getTimeSheetStatus() != null) {
                        timeSheetStatusSchema.addTimeSheetEntry(data.getTimeStatus().getTimeSheetStatus(), jobId);
                    }
                    if (data.getTimeStatus().getTotalTimeOnJob() != null) {
                        jobDetailsSchema.addTotalTimeOnJob(data.getTimeStatus().getTotalTimeOnJob(), jobId, userId);
                    }
                }
                if (data.getTimeSheetPull() != null && !data.getTimeSheetPull().isEmpty()) {
                    timeSheetHistorySchema.addTimeSheetHistoryEntries(data.getTimeSheetPull(), jobId);
                }
                if (data.getFormTemplatePull() != null && !data.getFormTemplatePull().isEmpty()) {
                    formTemplateSchema.addFormTemplates(data.getFormTemplatePull(), jobId);
                    formFieldsSchema.addFormFieldByFormTemplates(data.getFormTemplatePull(), jobId);
                }
                if (data.getTechnicalQuestions() != null && !data.getTechnicalQuestions().isEmpty()) {
                    technicalQuestionsSchema.addTechnicalQuestions(data.getTechnicalQuestions(), jobId, 0);
                }
                if (data.getReadingPullPsychro() != null && !data.getReadingPullPsychro().isEmpty()) {
                    readingBaselineSchema.addReadingBaselineList(data.getReadingPullPsychro(), jobId);
                }
                if (data.getReadingPull() != null && data.getReadingPull().getDehumidifier() != null
                        && !data.getReadingPull().getDehumidifier().isEmpty()) {
                    dehuReadingsSchema.addReadingFromDehuReading(data.getReadingPull().getDehumidifier(), jobId);
                }
                if (data.getJobDryingStandards() != null && !data.getJobDryingStandards().isEmpty()) {
                    readingMaterialStandardsJobSchema.addReadingMaterialDataList(data.getJobDryingStandards(), jobId);
                }
            } catch (Exception e) {
                Log.e(TAG, "executorJobSyncWithDB: " + Log.getStackTraceString(e));
                stored[0] = false;
            }

            postToMain(() -> {
                jobDetailsSchema.closeDB();
                jobDetailsSubJobSchema.closeDB();
                jobDetailsStatusUpdateSchema.closeDB();
                jobDetailsStatusNoteSchema.closeDB();
                documentSketchLinkSchema.closeDB();
                jobDetailsAccessCodeSchema.closeDB();
                jobDetailsAccessNoteSchema.closeDB();
                jobDetailsContactSchema.closeDB();
                internalStaffSchema.closeDB();
                assignedInternalStaffSchema.closeDB();
                levelSchema.closeDB();
                roomSchema.closeDB();
                mediaSchema.closeDB();
                noteSchema.closeDB();
                jobAudienceSchema.closeDB();
                workOrderListSchema.closeDB();
                workOrderDetailsSchema.closeDB();
                supplyLogListSchema.closeDB();
                equipmentLogSchema.closeDB();
                purchaseOrderSubJobSchema.closeDB();
                purchaseOrderListSchema.closeDB();
                purchaseOrderDetailsSchema.closeDB();
                purchaseOrderDetailsLineItemsSchema.closeDB();
                timeSheetStatusSchema.closeDB();
                timeSheetHistorySchema.closeDB();
                formTemplateSchema.closeDB();
                formFieldsSchema.closeDB();
                technicalQuestionsSchema.closeDB();
                jobListSchema.closeDB();
                lastUpdateSchema.closeDB();
                readingBaselineSchema.closeDB();
                dehuReadingsSchema.closeDB();
                readingMaterialStandardsJobSchema.closeDB();

                if (!stored[0]) {
                    showGeneralSWWToast(context);
                    listener.onJobDownloadFailure(jobId);
                    return;
                }
                listener.updateJobAccess(jobId, false);
                downloadJobMedia(context, listener, jobId, data);
            });
        });
        executor.shutdown();
    }

    /**
     * The media step of executorJobSyncWithDB: thumbnails in the background, then the
     * attachments.
     */
    private static void downloadJobMedia(Context context, OnJobDownlaodListener listener, int jobId, JobDownloadResponseModel.Data data) {
        downloadExecutor.execute(() -> {
            MediaSchema mediaSchema = new MediaSchema(context);
            List<CommonMediaItemModel> mediaList = mediaSchema.fetchUnDownloadedAllMediaByJob(jobId);
            mediaSchema.closeDB();
            for (CommonMediaItemModel item : mediaList) {
                downloadThumbnail(context, item, jobId);
            }
            List<CommonMediaItemModel> workOrderAttachments = new ArrayList<>();
            List<CommonMediaItemModel> readingAttachments = new ArrayList<>();
            if (data != null && data.getWorkOrderPull() != null) {
                for (com.telletra.dki.model.new_work_order_response.Data workOrder : data.getWorkOrderPull()) {
                    if (workOrder != null && workOrder.getWoAttachments() != null) {
                        for (Attachment attachment : workOrder.getWoAttachments()) {
                            CommonMediaItemModel mediaItem = new CommonMediaItemModel();
                            mediaItem.setMediaBytesLink(attachment.getAttachmentLink());
                            mediaItem.setFileName(attachment.getUploadName());
                            mediaItem.setMimeType(attachment.getMimeType());
                            mediaItem.setJobMediaID(attachment.getWorkOrderAttachmentID());
                            workOrderAttachments.add(mediaItem);
                        }
                    }
                }
            }
            if (data != null && data.getReadingPullPsychro() != null) {
                for (NewPsychroReading reading : data.getReadingPullPsychro()) {
                    if (reading == null) {
                        continue;
                    }
                    addReadingAttachment(readingAttachments, reading.getUnaffectedPhoto());
                    addReadingAttachment(readingAttachments, reading.getOutsidePhoto());
                    if (reading.getRoomReadings() != null) {
                        for (NewPsychroReadingRoom room : reading.getRoomReadings()) {
                            if (room != null) {
                                addReadingAttachment(readingAttachments, room.getAffectedPhoto());
                            }
                        }
                    }
                }
            }
            if (data != null && data.getReadingPull() != null && data.getReadingPull().getDehumidifier() != null) {
                for (ReadingPull_Dehumidifier dehumidifier : data.getReadingPull().getDehumidifier()) {
                    if (dehumidifier != null && dehumidifier.getDehuReadings() != null) {
                        for (DehuReading dehuReading : dehumidifier.getDehuReadings()) {
                            if (dehuReading != null) {
                                addReadingAttachment(readingAttachments, dehuReading.getDehuAttachment());
                            }
                        }
                    }
                }
            }
            postToMain(() -> {
                if (workOrderAttachments.isEmpty() && readingAttachments.isEmpty()) {
                    listener.updateJobAccess(jobId, true);
                    return;
                }
                for (int i = 0; i < workOrderAttachments.size(); i++) {
                    listener.incrementAttachmentWorkOrderCounter();
                }
                for (int i = 0; i < readingAttachments.size(); i++) {
                    listener.incrementAttachmentReadingCounter();
                }
                for (CommonMediaItemModel attachment : workOrderAttachments) {
                    callGetWorkOrderMediaAttachment(context, listener, attachment, jobId, data);
                }
                for (CommonMediaItemModel attachment : readingAttachments) {
                    callGetReadingMediaAttachment(context, listener, attachment, jobId, data);
                }
            });
        });
    }

    private static void addReadingAttachment(List<CommonMediaItemModel> attachments, com.telletra.dki.model.reading.Attachment attachment) {
        if (attachment == null) {
            return;
        }
        CommonMediaItemModel mediaItem = new CommonMediaItemModel();
        mediaItem.setMediaBytesLink(attachment.getAttachmentLink());
        mediaItem.setFileName(attachment.getFileName());
        mediaItem.setMimeType(attachment.getMimeType());
        mediaItem.setJobMediaID(attachment.getReadingAttachmentID());
        attachments.add(mediaItem);
    }
}
