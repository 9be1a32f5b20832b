/*
 * Shows the settings screen: a notification switch, a Wi-Fi-only or any-network choice, an upload
 * file size, the stored max sync attempts, free storage and a network speed rating. Choices are
 * saved straight to ApplicationSharedPreferences as the user makes them. getPrefValues reads them
 * back into the fields isChecked, isWifi and fileSize, and setValues copies those into the labels.
 * Row clicks go through onClick to a dialog, a CSV export of stored sync records shared through a
 * FileProvider URI, the privacy policy link, or a speed test. The speed test downloads a file with
 * SpeedTestSocket and, one second after it completes, rates the bit rate against two thresholds on
 * the main thread.
 */
package com.telletra.dki.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomRadioButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.GenericFileProvider;
import com.telletra.dki.dbhelper.schemas.SyncDataSchema;
import com.telletra.dki.model.SyncData;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.HelperLog;
import com.telletra.dki.utils.HelperMethods;
import com.kyleduo.switchbutton.SwitchButton;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for the layout rows and the status label; the view fields are
 * package-private and filled by initComponents.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    private static final String CSV_SEPARATOR = ",";
    LinearLayout ll_data_connection, ll_upload,ll_share_sync_report,ll_privacy_policy;
    SwitchButton sb_custom;
    CustomTextView tv_connection_type, tv_size, tv_storage_internal,tv_storage_external, tv_status,tv_app_version_build, tv_max_sync_attempts,tv_data_connection,tv_total_file;
    /**
     * Cached copies of the notification and Wi-Fi-only preferences, filled by getPrefValues; the
     * listeners write the preferences but do not update these fields, so they keep the values read
     * when the screen was prepared.
     */
    boolean isChecked, isWifi;
    /**
     * Upload size as stored, "5 MB" by default; it is the label text of the chosen radio button,
     * not a number.
     */
    public String fileSize;
    /**
     * The file the speed test downloads. The system property "dki.speedtest.url" overrides it (e.g.
     * a local server stand-in), as "dki.base.url" does BaseApiClient's base.
     */
    public static final String FTP_SERVER_URI = System.getProperty("dki.speedtest.url", "ftp://speedtest.tele2.net/1MB.zip");

    /**
     * Thresholds in bits per second compared with the report's getTransferRateBit: below AVG is
     * POOR, from AVG up to but not including GOOD is AVERAGE, and GOOD or above is GOOD.
     */
    BigDecimal AVG = BigDecimal.valueOf(150000);
    BigDecimal GOOD = BigDecimal.valueOf(550000);
    /**
     * Last measured rate, written by the completion callback and read by the delayed task that
     * callback posts.
     */
    BigDecimal BITPERSEC;

    /**
     * Bound to the main looper, so results from the speed test listener are applied to views on
     * the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the MEDIA_MOUNTED state counts, so read-only or removed media give false.
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Free space on the data partition is available blocks times block size, both longs, passed to
     * formatSize.
     */
    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        String a = formatSize(availableBlocks * blockSize);
        Log.e(TAG,"Internal Storage Memory Size: "+a);
        return a;
    }

    /**
     * Returns the literal "error" when external storage is not mounted, and prepareViews shows
     * that text as is.
     */
    public static String getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            String a = formatSize(availableBlocks * blockSize);
            Log.e(TAG,"External Storage Memory Size: "+a);
            return a;
        } else {
            return "error";
        }
    }

    /**
     * Total rather than free size of the data partition, formatted the same way.
     */
    public static String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Divides by 1024 at most twice with integer division, so MB is the largest unit and fractions
     * are dropped. Example: 1,000,000 available blocks of 4,096 bytes give 4,096,000,000 bytes,
     * then 4,000,000 KB, then 3906 MB, printed as "3,906 MB". Values under 1024 get no suffix, and
     * the KB suffix has no leading space, so 2048 gives "2KB".
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts a comma every three digits from the right, moving leftwards so earlier inserts
        // do not shift later offsets: "1234567" becomes "1234,567", then "1,234,567".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    @Override
    public void initComponents() {
        initializeToolbar("Settings", true);
        handleToolbarActions();

        // Only views of the main layout are found here; the dialogs look up their views in their
        // own inflated layouts.
        sb_custom = findViewById(R.id.sb_custom);
        ll_data_connection = findViewById(R.id.ll_data_connection);
        ll_upload = findViewById(R.id.ll_upload);
        tv_connection_type = findViewById(R.id.tv_connection_type);
        tv_size = findViewById(R.id.tv_size);
        tv_storage_external = findViewById(R.id.tv_storage_external);
        tv_storage_internal = findViewById(R.id.tv_storage_internal);
        tv_status = findViewById(R.id.tv_status);
        tv_app_version_build = findViewById(R.id.tv_app_version_build);
        tv_max_sync_attempts = findViewById(R.id.tv_max_sync_attempts);

        tv_app_version_build.setText("5.3A");

        ll_share_sync_report = findViewById(R.id.ll_share_sync_report);
        ll_privacy_policy = findViewById(R.id.ll_privacy_policy);
    }

    @Override
    public void setListener() {
        ll_data_connection.setOnClickListener(this);
        ll_upload.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        ll_share_sync_report.setOnClickListener(this);
        ll_privacy_policy.setOnClickListener(this);
        // The lambda parameter shadows the isChecked field, so only the stored preference changes;
        // both branches write the switch state under the same key.
        sb_custom.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ApplicationSharedPreferences.set(mContext,"pref_notification_on", true);
            } else {
                ApplicationSharedPreferences.set(mContext,"pref_notification_on", false);
            }
        });
    }


    @Override
    public void prepareViews() {
        getPrefValues();
        // Reads the preference again with the same default of true instead of using the isChecked
        // field filled just above.
        sb_custom.setChecked(ApplicationSharedPreferences.getBooleanValue("pref_notification_on", true, mContext));
        tv_storage_external.setText(getAvailableExternalMemorySize());
        tv_storage_internal.setText(getAvailableInternalMemorySize());
    }

    /**
     * Defaults apply when a key was never saved: notifications on, Wi-Fi-only off, file size "5
     * MB".
     */
    private void getPrefValues() {
        isChecked = ApplicationSharedPreferences.getBooleanValue("pref_notification_on", true, mContext);
        isWifi = ApplicationSharedPreferences.getBooleanValue("pref_only_wifi", false, mContext);
        fileSize = ApplicationSharedPreferences.getStringValue("pref_file_size", "5 MB", mContext);
        setValues();
    }

    private void setValues() {
        tv_size.setText(fileSize);
        // The label comes from string resources here, while the data connection dialog later sets
        // it from the chosen radio button's text.
        if (isWifi) {
            tv_connection_type.setText(getResources().getString(R.string.only_wi_fi_data));
        } else {
            tv_connection_type.setText(getResources().getString(R.string.wi_fi_or_mobile_data));
        }

        // The key name itself is a string resource; the value defaults to 5 and is only shown
        // here, never edited on this screen.
        int maxSyncAttempts = ApplicationSharedPreferences.getIntValue(mContext.getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), 5, mContext);
        tv_max_sync_attempts.setText(""+maxSyncAttempts);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each clickable view is routed here by id, and ids outside these cases are ignored.
        switch (v.getId()) {
            case R.id.ll_data_connection:
                popUpDataConnection();
                break;

            case R.id.ll_share_sync_report:
                exportData();
                break;

            case R.id.ll_privacy_policy:
                // Opens the policy URL from resources in whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy_url)));
                startActivity(intent);
                break;

            case R.id.ll_upload:
                popUpSizeSelection();
                break;

            case R.id.tv_status:
                // The speed test runs only when HelperMethods reports a network; otherwise a
                // general no-connection toast is shown and nothing is measured.
                if (HelperMethods.checkNetwork(mContext)) {
                    speedTest();
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
                break;
        }
    }

    private void exportData() {
        Log.e(TAG,"Export Data Clicked");
        // The database is closed as soon as the records are fetched, before the file is written.
        SyncDataSchema syncDataSchema = new SyncDataSchema(mContext);
        List<SyncData> list = syncDataSchema.fetchAllSyncData();
        syncDataSchema.closeDB();
        String path = writeToCSV(list);
        // A null path means writing failed, so nothing is shared; an empty list still produces an
        // empty file, which is shared.
        if(path != null) {
            // The authority is the package name plus ".provider", which has to match the
            // provider's declared authority for the content URI to resolve.
            Uri fileShareUri = GenericFileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(path));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/*");
            share.putExtra(Intent.EXTRA_STREAM, fileShareUri);
            startActivity(Intent.createChooser(share, "Choose"));
            Log.e(TAG,"Share Completed");

        }
    }

    private String writeToCSV(List<SyncData> syncDataList) {
        try {
            // Files go under the app-specific external files directory in DKI/ExportData; mkdirs
            // creates any missing parent folders, and its result is not checked.
            String exportDirPath = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "DKI" + File.separator + "ExportData";
            HelperLog.d(TAG,exportDirPath);
            File temp = new File(exportDirPath);
            if(!temp.exists()){
                temp.mkdirs();
            }
            // Names down to the millisecond keep successive exports from overwriting each other
            // unless two start within the same millisecond.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date());
            String fileName = timeStamp + ".csv";
            File exportDir = new File(exportDirPath);
            String filePath = exportDir + File.separator + fileName;
            HelperLog.d(TAG,filePath);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8));
            // Writes one line per record with date-time, caller, API call and response code, with
            // no header row and no quoting, so a value that contains a comma spills into extra
            // columns.
            for(SyncData syncData: syncDataList) {
                StringBuffer oneLine = new StringBuffer();
                oneLine.append(syncData.getDateTimeCall());
                oneLine.append(CSV_SEPARATOR);
                oneLine.append(syncData.getCalledBy());
                oneLine.append(CSV_SEPARATOR);
                oneLine.append(syncData.getApiCall());
                oneLine.append(CSV_SEPARATOR);
                oneLine.append(syncData.getResponseCode());
                bw.write(oneLine.toString());
                bw.newLine();
            }
            bw.flush();
            bw.close();
            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The dialog preselects from the isWifi field, which its own listener does not update, so
     * reopening it shows the value read in getPrefValues.
     */
    private void popUpDataConnection() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        View mView = getLayoutInflater().inflate(R.layout.dialog_data_connection, null);
        alertDialogBuilder.setView(mView);

        ImageView iv_close;
        RadioGroup radio_type;
        CustomRadioButton wifi_mobile_data, only_wifi_data;
        iv_close = mView.findViewById(R.id.iv_close);
        radio_type = mView.findViewById(R.id.radio_type);

        wifi_mobile_data = mView.findViewById(R.id.rb_wifi_mobile);
        only_wifi_data = mView.findViewById(R.id.rb_wifi);

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Swaps the default window background for a fully transparent color, so only the inflated
        // layout is drawn.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();

        // Set before the listener is attached, so the initial selection does not write the
        // preference.
        only_wifi_data.setChecked(isWifi);
        wifi_mobile_data.setChecked(!isWifi);

        // Each choice updates the label and saves pref_only_wifi at once; the dialog stays open
        // until the close icon is tapped.
        radio_type.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_wifi:
                    tv_connection_type.setText(only_wifi_data.getText().toString());
                    ApplicationSharedPreferences.set(mContext, "pref_only_wifi", true);
                    only_wifi_data.setChecked(true);
                    break;
                case R.id.rb_wifi_mobile:
                    wifi_mobile_data.setChecked(true);
                    tv_connection_type.setText(wifi_mobile_data.getText().toString());
                    ApplicationSharedPreferences.set(mContext, "pref_only_wifi", false);
                    break;
                default:
                    break;
            }
        });
        iv_close.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Only one button stays checked because each click calls setCheckRadioBtn, not because of a
     * group listener; no button is preselected from the stored size.
     */
    private void popUpSizeSelection() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        View mView = getLayoutInflater().inflate(R.layout.dialog_setting_file_size, null);
        alertDialogBuilder.setView(mView);

        ImageView iv_close;
        CustomRadioButton rb_5mb, rb_10mb, rb_25mb, rb_100mb, rb_1gb;
        iv_close = mView.findViewById(R.id.iv_close);
        rb_5mb = mView.findViewById(R.id.rb_5mb);
        rb_10mb = mView.findViewById(R.id.rb_10mb);
        rb_25mb = mView.findViewById(R.id.rb_25mb);
        rb_100mb = mView.findViewById(R.id.rb_100mb);
        rb_1gb = mView.findViewById(R.id.rb_1gb);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();

        rb_5mb.setOnClickListener(v -> setCheckRadioBtn(rb_5mb, rb_10mb, rb_25mb, rb_100mb, rb_1gb));
        rb_10mb.setOnClickListener(v -> setCheckRadioBtn(rb_10mb, rb_5mb, rb_25mb, rb_100mb, rb_1gb));
        rb_25mb.setOnClickListener(v -> setCheckRadioBtn(rb_25mb, rb_5mb, rb_100mb, rb_10mb, rb_1gb));
        rb_100mb.setOnClickListener(v -> setCheckRadioBtn(rb_100mb, rb_5mb, rb_25mb, rb_10mb, rb_1gb));
        rb_1gb.setOnClickListener(v -> setCheckRadioBtn(rb_1gb, rb_5mb, rb_25mb, rb_10mb, rb_100mb));
        iv_close.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * The first argument is the tapped button and the other four are unchecked; its visible text
     * becomes both the label and the stored pref_file_size value.
     */
    private void setCheckRadioBtn(CustomRadioButton selected, CustomRadioButton first, CustomRadioButton second, CustomRadioButton third, CustomRadioButton fourth) {
        selected.setChecked(true);
        first.setChecked(false);
        second.setChecked(false);
        third.setChecked(false);
        fourth.setChecked(false);

        tv_size.setText(selected.getText().toString());
        ApplicationSharedPreferences.set("pref_file_size", tv_size.getText().toString(), mContext);
    }


//    NETWORK SPEED
public void checkNetworkStatus() {

    // Check if connected to wifi or mobile network
    ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    // Either network being available leads to the same speedTest call; the try blocks only catch
    // exceptions thrown while starting it, not results reported later through the listener.
    NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo mMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    if (mWifi.isAvailable()) {
        try {
            speedTest();
        } catch (Exception e) {
            Log.i(TAG, "checkNetworkStatus: " + e.getStackTrace());
        }
    } else if (mMobile.isAvailable()) {
        try {
            speedTest();
        } catch (Exception e) {
            Log.i(TAG, "checkNetworkStatus: " + e.getStackTrace());
        }
    } else {
        Toast.makeText(this, "No Network ", Toast.LENGTH_LONG).show();
    }
}

    /**
     * Shows the progress dialog, starts the download and returns at once; the listener closes the
     * dialog one second after completion or error.
     */
    public void speedTest(){
        showDialog();
        SpeedTestSocket speedTestSocket = new SpeedTestSocket();
        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {

            @Override
            public void onCompletion(SpeedTestReport report) {
                // called when download/upload is complete
                BITPERSEC = report.getTransferRateBit();
                // Example: a report of 300000 bit/s is at least AVG and below GOOD, so the label
                // becomes AVERAGE in black.
                handler.postDelayed(() -> {
                    dismissDialog();
                    if (BITPERSEC.compareTo(AVG) < 0) {
                        tv_status.setText("POOR");
                        tv_status.setTextColor(getResources().getColor(R.color.colorRed));
                    } else if (BITPERSEC.compareTo(AVG) >= 0 && BITPERSEC.compareTo(GOOD) < 0) {
                        tv_status.setText("AVERAGE");
                        tv_status.setTextColor(getResources().getColor(R.color.colorBlack));
                    } else {
                        tv_status.setText("GOOD");
                        tv_status.setTextColor(getResources().getColor(R.color.colorGreen));
                    }
                }, 1000);
                HelperLog.d("speedtest","[COMPLETED] rate in octet/s : " + report.getTransferRateOctet()+"--");
                HelperLog.d("speedtest","[COMPLETED] rate in bit/s   : " + report.getTransferRateBit());
            }

            // On failure the status label keeps its previous text and color; only the dialog is
            // closed.
            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {
                // called when a download/upload error occur
                handler.postDelayed(() -> {
                    dismissDialog();
                }, 1000);
            }

            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                // called to notify download/upload progress
                HelperLog.d("speedtest","[PROGRESS] progress : " + percent + "%");
                HelperLog.d("speedtest","[PROGRESS] rate in octet/s : " + report.getTransferRateOctet());
                HelperLog.d("speedtest","[PROGRESS] rate in bit/s   : " + report.getTransferRateBit());
            }

        });

        // Only a download is measured; no upload test is started.
        speedTestSocket.startDownload(FTP_SERVER_URI);
    }

}
