/*
 * Stand-in for the device: drives the app under Robolectric the way a user's fingers and the system
 * would. It starts the manifest's launcher activity, starts each activity the app asks for (and
 * hands results back), finds views by id or text in every window (activities, dialogs, popups),
 * waits for the main looper and the network, and tells what is on screen (and the toasts shown).
 * Intents that leave the app (browser, share, pickers) are kept, not followed.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.utils.HelperMethods;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class Driver {

    /** An activity on the back stack, with the request code its starter waits for (-1: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Intent intent;

        Screen(ActivityController<? extends Activity> controller, int requestCode, Intent intent) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.intent = intent;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    /** Results the user gives the next outside activities started for a result, in turn. */
    private final java.util.ArrayDeque<android.util.Pair<Integer, Intent>> answers = new java.util.ArrayDeque<>();
    private final java.util.Map<String, android.util.Pair<Integer, Intent>> ownAnswers = new java.util.HashMap<>();

    /** The intents the app started that leave it (browser, share, system pickers), oldest first. */
    private final List<Intent> outside = new ArrayList<>();

    /** The drivers of the running test; their app is closed when it ends (endOfTest). */
    private static final List<Driver> running = new ArrayList<>();

    public Driver() {
        running.add(this);
    }

    /** Starts the activity the manifest names as MAIN/LAUNCHER. */
    public Driver launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        main.setClassName(app.getPackageName(), info.activityInfo.name);
        // Animations off, as a test device is set up (developer options): an animator jumps to
        // its end instead of running its frames on the host's clock while the looper settles.
        ValueAnimator.setDurationScale(0);
        // The device's back camera. It streams nothing here (no stream configurations), so CameraX
        // finds it but can't bind it: a shot's picture is the test's part (the file it writes).
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        // As it can't be set up, CameraX gives up on it at once: its default retries for seconds of
        // the host's clock, past the end of the test whose screen waits for it (endOfTest)
        try {
            androidx.camera.lifecycle.ProcessCameraProvider.configureInstance(androidx.camera.core.CameraXConfig.Builder
                    .fromConfig(androidx.camera.camera2.Camera2Config.defaultConfig())
                    .setCameraProviderInitRetryPolicy(androidx.camera.core.RetryPolicy.NEVER).build());
        } catch (IllegalStateException e) {
            // configured at this test's earlier start
        }
        // The device's media player opens the files it is given; each plays as a 10-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        startProviders(app);
        start(main, -1);
        return settle();
    }

    /** Creates the manifest's content providers, as the system does when the app's process starts. */
    @SuppressWarnings("unchecked")
    private static void startProviders(Application app) {
        try {
            // The process is new: FileProvider's static cache of folder roots starts empty (it
            // would otherwise keep an earlier test's folders, which differ from test to test).
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
            // and the system's storage documents provider, behind the document pickers
            Robolectric.buildContentProvider(FolderDocuments.class).create(FolderDocuments.info());
            // and the one behind a picked file
            Robolectric.buildContentProvider(PickedFiles.class).create(PickedFiles.AUTHORITY);
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The result the user gives the next outside activity the app starts for a result (a picker
     * returning what was picked, the camera its picture).
     */
    public Driver answerNext(int resultCode, Intent data) {
        answers.add(new android.util.Pair<>(resultCode, data));
        return this;
    }

    /**
     * The result the next start of this activity of the app gives back at once, as the user
     * doing there what yields it would (the scanner: a code read by the camera, which streams
     * nothing here).
     */
    public Driver answerNext(Class<? extends Activity> activity, int resultCode, Intent data) {
        ownAnswers.put(activity.getName(), new android.util.Pair<>(resultCode, data));
        return this;
    }

    /**
     * The test ends (HostRunner calls this): the user leaves the app once its work is done, its
     * activities close and the process goes to the background, where the next test's start finds
     * it (the process-wide ProcessLifecycleOwner lives on in the JVM; the application leaves it).
     */
    public static void endOfTest() {
        for (Driver driver : running) {
            try {
                driver.settle();
                for (int i = driver.stack.size() - 1; i >= 0; i--) {
                    ActivityController<? extends Activity> controller = driver.stack.get(i).controller;
                    if (i == driver.stack.size() - 1) {
                        controller.pause().stop();
                    }
                    controller.destroy();
                }
            } catch (RuntimeException e) {
                System.out.println("[host] closing the app: " + e);
            }
            driver.stack.clear();
        }
        running.clear();
        try {
            // A start of CameraX under way ends in its test, whose screens hear of it (a device's
            // process takes them along when it ends); a start can't be shut down
            java.util.concurrent.Future<?> starting = cameraStart();
            if (starting != null) {
                try {
                    starting.get(5, java.util.concurrent.TimeUnit.SECONDS);
                } catch (java.util.concurrent.ExecutionException e) {
                    // the camera that can't be set up
                }
                for (int i = 0; i < 3; i++) {
                    sleep(60);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        } catch (Exception e) {
            System.out.println("[host] the camera's start: " + e);
        }
        try {
            // CameraX is the process's: the next test's new process starts it again on its device
            androidx.camera.lifecycle.ProcessCameraProvider.shutdown().get(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            System.out.println("[host] closing the camera: " + e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (RuntimeEnvironment.getApplication() instanceof LifecycleObserver) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) RuntimeEnvironment.getApplication());
        }
    }

    /** The process's start of CameraX, once the app has asked for the camera, else null. */
    private static java.util.concurrent.Future<?> cameraStart() throws ReflectiveOperationException {
        Class<?> process = androidx.camera.lifecycle.ProcessCameraProvider.class;
        Field instance = process.getDeclaredField("sAppInstance");
        Field provider = process.getDeclaredField("lifecycleCameraProvider");
        instance.setAccessible(true);
        provider.setAccessible(true);
        Object impl = provider.get(instance.get(null));
        Field start = impl.getClass().getDeclaredField("cameraXInitializeFuture");
        start.setAccessible(true);
        return (java.util.concurrent.Future<?>) start.get(impl);
    }

    /** Starts the given activity as if another app or the launcher had started it. */
    public Driver open(Intent intent) {
        start(intent, -1);
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            top().controller.windowFocusChanged(false).pause().stop();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(new Screen(Robolectric.buildActivity(cls, delivered(intent)).setup().windowFocusChanged(true), requestCode, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    /**
     * The intent as the system hands it to an activity: written to a parcel and read back, as
     * between processes (the receiver gets copies of the extras, never the sender's objects),
     * with the app's class loader for its parcelables.
     */
    private static Intent delivered(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(RuntimeEnvironment.getApplication().getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    public Activity activity() {
        return stack.isEmpty() ? null : top().controller.get();
    }

    /** Runs the main looper and waits for the network calls in flight, until both are quiet. */
    public Driver settle() {
        long end = System.currentTimeMillis() + 60_000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            followActivities();
            drawFrame();
            boolean busy = networkBusy() || appThreadBusy() || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            sleep(busy ? 20 : 60);
        }
        return this;
    }

    /**
     * Draws the windows as the display does each frame: views that scroll or settle while drawn
     * (a drawer sliding open, a list flinging) move on, and ask for the next frame until done.
     */
    private void drawFrame() {
        for (View root : roots()) {
            Picture picture = new Picture();
            root.draw(picture.beginRecording(Math.max(1, root.getWidth()), Math.max(1, root.getHeight())));
            picture.endRecording();
        }
    }

    /**
     * The user leaves the app for the home screen: the activity on top stops and, a moment later,
     * the app's process counts as in the background.
     */
    public Driver home() {
        top().controller.windowFocusChanged(false).pause().stop();
        clockOn(1000);
        return settle();
    }

    /** The user comes back to the app (its icon, the recent apps): the activity on top starts again. */
    public Driver reopen() {
        top().controller.restart().resume().windowFocusChanged(true);
        return settle();
    }

    /** Lets the clock run on by the given seconds (delayed work falls due), then settles. */
    public Driver waitSeconds(long seconds) {
        for (long i = 0; i < seconds; i++) {
            clockOn(1000);
            settle();
        }
        return settle();
    }

    /**
     * Lets the main looper's clock run on by millis, task by task: the calls a task sends are
     * answered before the clock passes on, as on a device, where a local call is short against a
     * second of the app's delays.
     */
    private void clockOn(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            if (networkBusy()) {
                settle();
            }
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                break;
            }
            looper.runOneTask();
        }
        looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    /**
     * The camera's part of a shot, which CameraX can't do here: the picture (or video) is written
     * where CameraXActivity has it written, and the screen lists it as its capture callback does.
     */
    public Driver shoot(int jobId, String fileName, byte[] bytes) throws IOException {
        File file = fileName.endsWith(".mp4") ? HelperMethods.getInternalRootDirectoryPathForVideo(activity(), jobId, fileName)
                : HelperMethods.getInternalRootDirectoryPathForImage(activity(), jobId, fileName);
        Files.write(file.toPath(), bytes);
        CameraXActivity.uriMediaPathList.add(Uri.fromFile(file));
        return this;
    }

    /** The network the device had before network(false) took it away. */
    private NetworkInfo lostNetwork;

    /**
     * The device loses its network (false) or gets it back (true): the connectivity service
     * reports it and, as the system does, tells the app's network callbacks and broadcast receivers.
     */
    public Driver network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on && cm.getActiveNetworkInfo() != null) {
            lostNetwork = cm.getActiveNetworkInfo();
            Network network = cm.getActiveNetwork();
            shadowOf(cm).setActiveNetworkInfo(null);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onLost(network);
            }
        } else if (on && cm.getActiveNetworkInfo() == null && lostNetwork != null) {
            shadowOf(cm).setActiveNetworkInfo(lostNetwork);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(cm.getActiveNetwork());
            }
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return settle();
    }

    private static boolean networkBusy() {
        try {
            Class<?> client = Class.forName("com.telletra.dki.webservice.BaseApiClient");
            Field f = client.getDeclaredField("okHttpClient");
            f.setAccessible(true);
            OkHttpClient http = (OkHttpClient) f.get(null);
            return http != null && http.dispatcher().runningCallsCount() + http.dispatcher().queuedCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * Whether a thread other than the main one is running the app's code (executors, tasks), or
     * the file picker's copy of a picked file (the multipicker stand-in's thread).
     */
    private static boolean appThreadBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().startsWith("com.telletra.dki.") || frame.getClassName().startsWith("com.kbeanie.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts what the app asked to start, and closes what finished, handing results back. */
    private void followActivities() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            int requestCode = -1;
            ShadowActivity starter = stack.isEmpty() ? null : shadowOf(activity());
            ShadowActivity.IntentForResult forResult = starter == null ? null : starter.peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == next) {
                requestCode = starter.getNextStartedActivityForResult().requestCode;
            }
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                grantPermissions(next);
                continue;
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                android.util.Pair<Integer, Intent> answer = requestCode == -1 ? null : answers.poll();
                if (answer != null) {
                    // the user picks in the outside activity (a picker, the camera): its result comes back
                    System.out.println("[host] outside intent answered: " + next);
                    outside.add(next);
                    shadowOf(activity()).receiveResult(next, answer.first, delivered(answer.second));
                    continue;
                }
                System.out.println("[host] outside intent, not followed: " + next);
                outside.add(next);
                continue;
            }
            android.util.Pair<Integer, Intent> own = requestCode == -1 ? null : ownAnswers.remove(next.getComponent().getClassName());
            if (own != null) {
                System.out.println("[host] answered at once: " + next);
                shadowOf(activity()).receiveResult(next, own.first, delivered(own.second));
                continue;
            }
            start(next, requestCode);
        }
        while (!stack.isEmpty() && (activity().isFinishing() || activity().isDestroyed())) {
            Screen done = stack.remove(stack.size() - 1);
            ShadowActivity shadow = shadowOf(done.controller.get());
            done.controller.pause().stop().destroy();
            if (stack.isEmpty()) {
                break;
            }
            Activity parent = activity();
            if (done.requestCode != -1) {
                shadowOf(parent).receiveResult(done.intent, shadow.getResultCode(), delivered(shadow.getResultIntent()));
            }
            // restart() starts the activity too; a start() after it would count it started twice
            top().controller.restart().resume().windowFocusChanged(true);
        }
    }

    /**
     * The user allows what the system's permission dialog asks for; the answer comes back as the
     * system's does, which ends the request, so the screen can ask again.
     */
    private void grantPermissions(Intent request) {
        String[] permissions = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        shadowOf(activity()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[permissions.length]));
    }

    // ---------------------------------------------------------------- finding views

    /** The roots of the windows on screen (the top activity's and those above it), the topmost last. */
    @SuppressWarnings("unchecked")
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> hidden = new ArrayList<>();
            for (int i = 0; i < stack.size() - 1; i++) {
                hidden.add(stack.get(i).controller.get().getWindow().getDecorView());
            }
            for (View v : (List<View>) views.get(instance)) {
                if (v.isShown() && !hidden.contains(v)) {
                    roots.add(v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    private int idOf(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = name.startsWith("android:")
                ? app.getResources().getIdentifier(name.substring(8).replace("id/", ""), "id", "android")
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /**
     * The shown view with this id name, looked up from the topmost window down; of several in a
     * window, the first one across the window (a pager's pages are all shown, side by side).
     */
    public View find(String idName) {
        int id = idOf(idName);
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            findShown(roots.get(i), id, found);
            if (!found.isEmpty()) {
                return firstInView(found);
            }
        }
        throw new AssertionError("no view " + idName + " on screen:\n" + screenText());
    }

    private static void findShown(View root, int id, List<View> found) {
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                findShown(group.getChildAt(i), id, found);
            }
        }
    }

    /**
     * The first of the views that lies across the window (not on a page slid out to a side; one
     * below the fold is scrolled to), else the first.
     */
    private static View firstInView(List<View> views) {
        for (View v : views) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (at[0] + v.getWidth() > 0 && at[0] < v.getRootView().getWidth()) {
                return v;
            }
        }
        return views.get(0);
    }

    /** The shown view whose text is this text, looked up like find. */
    public View findText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            findText(roots.get(i), text, found);
            if (!found.isEmpty()) {
                return firstInView(found);
            }
        }
        // not in sight: the user scrolls the topmost window's lists (a long drawer menu) to it
        List<View> lists = new ArrayList<>();
        collectShown(roots.get(roots.size() - 1), android.widget.AbsListView.class, lists);
        for (View list : lists) {
            android.widget.AbsListView scrolled = (android.widget.AbsListView) list;
            for (int position = 0; position < scrolled.getCount(); position++) {
                scrolled.setSelection(position);
                settle();
                List<View> found = new ArrayList<>();
                findText(scrolled, text, found);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        }
        throw new AssertionError("no text '" + text + "' on screen:\n" + screenText());
    }

    private static void findText(View root, String text, List<View> found) {
        if (!root.isShown()) {
            return;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                findText(group.getChildAt(i), text, found);
            }
        }
    }

    // ---------------------------------------------------------------- actions

    /** Types into the field, which the user's tap on it has given the focus. */
    public Driver type(String idName, String text) {
        View field = find(idName);
        if (!field.hasWindowFocus() && field.getRootView().getParent() instanceof android.view.ViewRootImpl) {
            // the window tapped in (a dialog too) takes the focus, so a field's drop-down can show
            ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(field.getRootView().getParent()))
                    .callWindowFocusChanged(true);
        }
        field.requestFocus();
        if (field instanceof EditText) {
            ((EditText) field).setText(text);
        } else {
            typeIntoPage(field, text);
        }
        return settle();
    }

    /**
     * Typing into an editor page shown in a web view (a rich-text editor): the page's script hands
     * what was typed, as HTML, to the view's setHtml; the host's web views run no script.
     */
    private static void typeIntoPage(View page, String html) {
        try {
            page.getClass().getMethod("setHtml", String.class).invoke(page, html);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(page.getClass().getName() + " takes no typing", e);
        }
    }

    public Driver click(String idName) {
        click(find(idName));
        return settle();
    }

    public Driver clickText(String text) {
        click(findText(text));
        return settle();
    }

    /** A tap: on the view if it listens, else on the first parent that is clickable or a list row. */
    private static void click(View v) {
        View target = v;
        while (target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView)) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            target = v;
        }
        if (target.getParent() instanceof AdapterView && !target.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            return;
        }
        if (hasTouchListener(target)) {
            touch(target);
            return;
        }
        if (target instanceof Checkable && !target.hasOnClickListeners()) {
            ((Checkable) target).toggle();
            return;
        }
        target.performClick();
    }

    /** Whether the view has a touch listener of its own, which sees a finger before any click. */
    private static boolean hasTouchListener(View v) {
        try {
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(v);
            if (listeners == null) {
                return false;
            }
            Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(listeners) != null;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** A finger down and up on the middle of the view: its touch listener first, then its click. */
    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** A long press on the view showing this text, or on its first parent that takes one. */
    public Driver longClickText(String text) {
        View v = findText(text);
        while (v != null && !v.isLongClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing takes a long press at '" + text + "'");
        }
        v.performLongClick();
        return settle();
    }

    /** A finger drawn across the view with this id, corner to corner (a signature on a pad). */
    public Driver stroke(String idName) {
        View v = find(idName);
        long t = android.os.SystemClock.uptimeMillis();
        float w = v.getWidth();
        float h = v.getHeight();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 16, action, w * (0.2f + 0.06f * i), h * (0.3f + 0.04f * i * (i % 3)), 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        return settle();
    }

    /** Picks the item showing this text in the spinner with this id. */
    public Driver select(String idName, String text) {
        android.widget.Spinner spinner = (android.widget.Spinner) find(idName);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                return row(idName, i);
            }
        }
        throw new AssertionError("no item '" + text + "' in " + idName);
    }

    /** Taps row `index` of the list or recycler view with this id. */
    public Driver row(String idName, int index) {
        View list = find(idName);
        if (list instanceof RecyclerView) {
            click(shownRow((RecyclerView) list, index, idName));
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            if (adapterView instanceof android.widget.Spinner) {
                adapterView.setSelection(index);
            } else {
                adapterView.performItemClick(adapterView.getChildAt(index - adapterView.getFirstVisiblePosition()), index,
                        adapterView.getItemIdAtPosition(index));
            }
        }
        return settle();
    }

    /** Long-presses row `index` of the recycler view with this id. */
    public Driver longRow(String idName, int index) {
        shownRow((RecyclerView) find(idName), index, idName).performLongClick();
        return settle();
    }

    /** The view of row `index`, scrolled into view. */
    private static View shownRow(RecyclerView recycler, int index, String idName) {
        recycler.scrollToPosition(index);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
        recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(index);
        if (holder == null) {
            throw new AssertionError("no row " + index + " in " + idName);
        }
        return holder.itemView;
    }

    /** Picks an options-menu item: its action view when it has one, else the item itself. */
    public Driver menu(String idName) {
        int id = idOf(idName);
        Activity activity = activity();
        Toolbar toolbar = findToolbar(activity.getWindow().getDecorView());
        MenuItem item = toolbar == null ? null : toolbar.getMenu().findItem(id);
        if (item != null && item.getActionView() != null) {
            item.getActionView().performClick();
        } else {
            shadowOf(activity).clickMenuItem(id);
        }
        return settle();
    }

    private static Toolbar findToolbar(View root) {
        if (root instanceof Toolbar) {
            return (Toolbar) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Toolbar t = findToolbar(((ViewGroup) root).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The user turns the date picker on screen to this day (month 1 to 12). */
    public Driver setDate(int year, int month, int day) {
        ((android.widget.DatePicker) findShown(android.widget.DatePicker.class)).updateDate(year, month - 1, day);
        return settle();
    }

    /** The user turns the time picker on screen to this time (hour 0 to 23). */
    public Driver setTime(int hour, int minute) {
        android.widget.TimePicker picker = (android.widget.TimePicker) findShown(android.widget.TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        return settle();
    }

    /** The shown view of this type, looked up from the topmost window down. */
    private View findShown(Class<? extends View> type) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collectShown(roots.get(i), type, found);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen:\n" + screenText());
    }

    private static void collectShown(View v, Class<? extends View> type, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (type.isInstance(v)) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectShown(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    public Driver back() {
        List<View> roots = roots();
        View topRoot = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        Activity activity = activity();
        if (topRoot != null && topRoot != activity.getWindow().getDecorView()) {
            // a dialog or popup: back closes it
            topRoot.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            topRoot.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else {
            activity.onBackPressed();
        }
        return settle();
    }

    // ---------------------------------------------------------------- what is on screen

    /** The intents the app started that leave it (not followed), oldest first. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    /** The text of the latest toast shown, or null when none was. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The current activity and its top fragment. */
    public String where() {
        Activity activity = activity();
        if (activity == null) {
            return "(no activity)";
        }
        String where = activity.getClass().getSimpleName();
        if (activity instanceof FragmentActivity) {
            Fragment top = null;
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    top = f;
                }
            }
            if (top != null) {
                where += " / " + top.getClass().getSimpleName();
            }
        }
        return where;
    }

    /** The texts shown in every window, one window a block, the topmost last. */
    public String screenText() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            out.append("  [").append(root == (activity() == null ? null : activity().getWindow().getDecorView()) ? "screen" : "window")
                    .append("] ").append(String.join(" | ", texts)).append('\n');
        }
        return out.toString();
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                text = "(" + ((EditText) v).getHint() + ")";
            } else if (((TextView) v).getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = "*".repeat(text.length());
            }
            if (text.length() > 0) {
                texts.add(text.toString().replace('\n', ' ').trim());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Draws every window, the topmost last, into a PNG file. */
    public void screenshot(File file) throws IOException {
        View decor = activity().getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth());
        int h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
