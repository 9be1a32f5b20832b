package com.telletra.dki.rules;

import static com.telletra.dki.utils.Constants.DATEFORMAT.DDMMMYYYYSHHMMa;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.telletra.dki.AppTest;
import com.telletra.dki.R;
import com.telletra.dki.utils.AES256Cipher;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.TimeZone;

/** The rules in HelperMethods the jobs rest on: readings, dates, the connection mode, the password. */
public class HelperMethodsRulesTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    /*
     * Worked by hand: T = (F - 32) * 5/9 + 273.15 K; pws from the ASHRAE (Hyland-Wexler)
     * saturation pressure, over ice below 0 °C (it agrees with the steam tables: 0.3633 psi at
     * 70 °F, 0.6988 psi at 90 °F, 0.0505 psi over ice at 20 °F); pw = RH/100 * pws;
     * W = 0.621945 * pw / (101325 - pw); GPP = 7000 * W.
     *   70 °F 50 %: T 294.261 K, pws 2504.7 Pa, pw 1252.35, W 0.0077833 -> 54.48
     *   90 °F 40 %: T 305.372 K, pws 4818.7 Pa, pw 1927.47, W 0.0120604 -> 84.42
     *   20 °F 80 %: T 266.483 K, pws  348.1 Pa, pw  278.49, W 0.0017141 -> 12.00
     * Grain depression = GPP in - GPP out: 84.42 - 54.48 = 29.94.
     */
    @Test
    public void grainsPerPoundAndGrainDepression() {
        assertEquals(54.48, HelperMethods.calculateGPP(50, 70), 0.01);
        assertEquals(84.42, HelperMethods.calculateGPP(40, 90), 0.01);
        assertEquals(12.00, HelperMethods.calculateGPP(80, 20), 0.01);
        assertEquals(0, HelperMethods.calculateGPP(0, 70), 0);
        assertEquals(29.94, HelperMethods.calculateGrainDepression(84.42, 54.48), 0.001);
    }

    /** Server times are Mountain wall-clock time; the device here is on Toronto time (2 h ahead). */
    @Test
    public void serverTimesShowInDeviceTimeAndGoBackInServerTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
        assertEquals("05 Mar 2024 | 11:05 PM", HelperMethods.strToDate("2024-03-05T21:05:00", DDMMMYYYYSHHMMa));
        assertEquals("05 Mar 2024 | 23:05", HelperMethods.currentDateFormater("2024-03-05T21:05:00"));
        // the status dialogs' forms: "dd MMM yyyy | hh:mm a" and the picker's "d MMM yyyy | h:mm a"
        assertEquals("2024-03-05T21:05:00", HelperMethods.dateFormaterAMPM("05 Mar 2024 | 11:05 PM"));
        assertEquals("2024-03-05T19:05:00", HelperMethods.dateFormaterAMPM("5 Mar 2024 | 9:05 PM"));
        assertEquals("2024-03-05T21:05:00", HelperMethods.dateFormater("05 Mar 2024 | 23:05"));
        assertNull(HelperMethods.dateFormaterAMPM("tomorrow 9 PM"));
        assertEquals("", HelperMethods.strToDate(null, DDMMMYYYYSHHMMa));
    }

    /** Timesheet and equipment durations: H:mm:ss, a running one up to now shown on the device. */
    @Test
    public void durations() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
        assertEquals("2:05:09", HelperMethods.totalDuration("2024-03-05T08:00:00", "2024-03-05T10:05:09", false));
        assertEquals("25:30:00", HelperMethods.totalDuration("2024-03-05T08:00:00", "2024-03-06T09:30:00", false));
        assertEquals("2:05:00\n(Hh:mm:s)", HelperMethods.totalDuration("2024-03-05T08:00:00", HelperMethods.dateFormater("05 Mar 2024 | 12:05"), true));
        assertEquals("", HelperMethods.totalDuration("2024-03-05T10:00:00", "2024-03-05T08:00:00", false));
    }

    /** The toolbar popup's modes (BaseActivity writes these prefs) against the network the device has. */
    @Test
    public void theConnectionModeDecidesWhetherTheAppGoesOnline() {
        ShadowConnectivityManager network = shadowOf(context.getSystemService(ConnectivityManager.class));
        present(network, ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR);
        assertTrue(HelperMethods.checkNetwork(context));
        mode(false, true, false);
        assertFalse(HelperMethods.checkNetwork(context));
        mode(false, false, true);
        assertTrue(HelperMethods.checkNetwork(context));

        present(network, ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI);
        assertFalse(HelperMethods.checkNetwork(context));
        mode(false, true, false);
        assertTrue(HelperMethods.checkNetwork(context));
        mode(true, false, false);
        assertFalse(HelperMethods.checkNetwork(context));

        mode(false, false, false);
        assertTrue(HelperMethods.checkNetwork(context));
        network.setActiveNetworkInfo(null);
        assertFalse(HelperMethods.checkNetwork(context));
    }

    private void present(ShadowConnectivityManager network, int type, int transport) {
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        network.setNetworkCapabilities(context.getSystemService(ConnectivityManager.class).getActiveNetwork(), capabilities);
    }

    private void mode(boolean offline, boolean onlyWifi, boolean onlyMobile) {
        ApplicationSharedPreferences.set(context.getString(R.string.PREFS_FORCED_OFFLINE), offline, context);
        ApplicationSharedPreferences.set("pref_only_wifi", onlyWifi, context);
        ApplicationSharedPreferences.set("pref_only_mobile_data", onlyMobile, context);
    }

    /** The login sends the password as the server reads it: AES with the shared key and IV, UTF-16LE. */
    @Test
    public void thePasswordIsSentEncryptedWithTheSharedKey() throws Exception {
        String sent = HelperMethods.initAES(context, "Office#2024", true);
        byte[] plain = AES256Cipher.decrypt(Constants.FIXED_IV_BYTES, Constants.AES256_KEY.getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(sent));
        assertEquals("Office#2024", new String(plain, StandardCharsets.UTF_16LE));
        assertEquals("Office#2024", HelperMethods.initAES(context, sent, false));
        assertNull(HelperMethods.initAES(context, null, true));
    }
}
