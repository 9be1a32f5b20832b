/*
 * The start: runs the app under Robolectric (its host here) from the manifest's launcher activity,
 * against the server stand-in (stubs/server) started on loopback, driven by a plain text file of
 * user actions (-Dactions=FILE). After each action it prints the current activity (and top
 * fragment), the texts on screen and the toast it showed, if any; at the end it writes a PNG of
 * the screen (-Dscreenshot=FILE, default target/screen.png). Run through the README's start
 * command; the default test run skips it (its name is no test's name).
 *
 * Actions, one a line ('#' starts a comment):
 *   type ID TEXT     types TEXT into the view with id ID
 *   click ID         taps the view with id ID
 *   clicktext TEXT   taps the view showing TEXT (list rows, drawer items, popup entries, dialog buttons)
 *   menu ID          picks the options-menu item ID
 *   row ID N         taps row N (from 0) of the list or recycler view ID
 *   back             presses back
 *   wait [SECONDS]   waits for the main looper and the network (and lets SECONDS pass: delayed work,
 *                   WorkManager's periodic work too, falls due as on a device)
 *   longclicktext TEXT   long-presses the view showing TEXT
 *   longrow ID N         long-presses row N of the recycler view ID
 *   select ID TEXT       picks the entry showing TEXT in the spinner ID
 *   stroke ID            draws a finger across the view ID (a signature)
 *   date Y M D           turns the date picker on screen to that day
 *   time H M             turns the time picker on screen to that time
 *   pick FILE            the next picker the app opens returns FILE, as the picked-file provider
 *                        serves it
 *   pickgallery FILE     the next gallery/document picker returns FILE as a document of the
 *                        device's storage
 *   pickfolder DIR       the next folder picker returns DIR
 *   scan CODE            the next scanner screen returns CODE, as the camera would read it
 *   shoot FILE JOBID     the camera, which streams nothing here, takes FILE: it is copied where the
 *                        app's capture writes a photo (.jpeg/.jpg) or video (.mp4) of job JOBID and
 *                        added to CameraXActivity's captured list
 *   network on|off       the device gets or loses its network
 *   home                 the user leaves the app for the home screen
 *   reopen               the user comes back to the app
 * FILE and DIR are paths of this machine, relative to the project's root or absolute. After each
 * action it also prints each intent that left the app since the last action (the browser, share,
 * e-mail, map or viewer that the app opened: its action, data and extras), on a line of its own
 * beginning "  [outside]".
 */
package stubhost;

import android.app.Activity;
import android.content.Intent;
import android.provider.DocumentsContract;

import com.telletra.dki.activity.ScannerActivity;
import com.telletra.dki.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("actions", "stubs/host/example.txt")).toPath(), StandardCharsets.UTF_8);
        Driver driver = new Driver().launch();
        report("start", driver);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            switch (parts[0]) {
                case "type":
                    driver.type(parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "click":
                    driver.click(parts[1]);
                    break;
                case "clicktext":
                    driver.clickText(line.substring(parts[0].length()).trim());
                    break;
                case "menu":
                    driver.menu(parts[1]);
                    break;
                case "row":
                    driver.row(parts[1], Integer.parseInt(parts[2]));
                    break;
                case "back":
                    driver.back();
                    break;
                case "wait":
                    driver.waitSeconds(parts.length > 1 ? Long.parseLong(parts[1]) : 0);
                    break;
                case "longclicktext":
                    driver.longClickText(line.substring(parts[0].length()).trim());
                    break;
                case "longrow":
                    driver.longRow(parts[1], Integer.parseInt(parts[2]));
                    break;
                case "select":
                    driver.select(parts[1], parts[2]);
                    break;
                case "stroke":
                    driver.stroke(parts[1]);
                    break;
                case "date":
                    String[] ymd = parts[2].split("\\s+");
                    driver.setDate(Integer.parseInt(parts[1]), Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]));
                    break;
                case "time":
                    driver.setTime(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                    break;
                case "pick":
                    driver.answerNext(Activity.RESULT_OK, new Intent().setData(PickedFiles.uri(file(line, parts))));
                    break;
                case "pickgallery":
                    driver.answerNext(Activity.RESULT_OK, new Intent().setData(
                            DocumentsContract.buildDocumentUri(FolderDocuments.AUTHORITY, file(line, parts).getAbsolutePath())));
                    break;
                case "pickfolder":
                    driver.answerNext(Activity.RESULT_OK, new Intent().setData(FolderDocuments.treeUri(file(line, parts))));
                    break;
                case "scan":
                    driver.answerNext(ScannerActivity.class, Activity.RESULT_OK, new Intent().putExtra(Constants.SCANNED_DATA, parts[1]));
                    break;
                case "shoot":
                    File shot = new File(parts[1]);
                    driver.shoot(Integer.parseInt(parts[2]), shot.getName(), Files.readAllBytes(shot.toPath()));
                    break;
                case "network":
                    driver.network("on".equals(parts[1]));
                    break;
                case "home":
                    driver.home();
                    break;
                case "reopen":
                    driver.reopen();
                    break;
                default:
                    throw new IllegalArgumentException("unknown action: " + line);
            }
            report(line, driver);
        }
        File png = new File(System.getProperty("screenshot", "target/screen.png"));
        driver.screenshot(png);
        System.out.println("[host] screen written to " + png.getAbsolutePath());
    }

    /** The file or folder the rest of the action's line names, relative to the project's root or absolute. */
    private static File file(String line, String[] parts) {
        return new File(line.substring(parts[0].length()).trim()).getAbsoluteFile();
    }

    private int toasts;
    private int outside;

    private void report(String action, Driver driver) {
        System.out.println("[host] > " + action);
        System.out.println("[host] " + driver.where());
        System.out.print(driver.screenText());
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + driver.toast());
        }
        for (; outside < driver.outsideIntents().size(); outside++) {
            // a chooser, then the intent the user chooses an app for
            for (Intent intent = driver.outsideIntents().get(outside); intent != null; intent = intent.getParcelableExtra(Intent.EXTRA_INTENT)) {
                System.out.println("  [outside] " + intent.getAction() + " " + intent.getData() + " " + intent.getExtras());
            }
        }
    }
}
