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
 *   wait [SECONDS]   waits for the main looper and the network (and lets SECONDS pass)
 */
package stubhost;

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
                default:
                    throw new IllegalArgumentException("unknown action: " + line);
            }
            report(line, driver);
        }
        File png = new File(System.getProperty("screenshot", "target/screen.png"));
        driver.screenshot(png);
        System.out.println("[host] screen written to " + png.getAbsolutePath());
    }

    private int toasts;

    private void report(String action, Driver driver) {
        System.out.println("[host] > " + action);
        System.out.println("[host] " + driver.where());
        System.out.print(driver.screenText());
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + driver.toast());
        }
    }
}
