// Stand-in for the Unity engine's part, not the engine: boots the app under Robolectric as a device
// would (the Application from the manifest, then the launcher GamePrivacyActivity) against the YH
// server stand-in on loopback, then plays the game's part from a script (file in system property
// runner.script, else stdin), one command a line:
//   config <file>            (leading lines only) hand this service config to SdkManager before start
//   launch <uri>             (leading lines only) the launch intent carries this URI, as when a link opens the app
//   call <Class>.<method> [args]      static method; Class.getInstance().method for an instance one;
//                            args split by spaces, converted to String/int/long/float/double/boolean
//                            ("activity" for an Activity/Context parameter); the result is printed
//   tap <id-name> [text] | type <id-name> <text>   the view in the top window (dialog, else activity);
//                            tap with a text picks the one of them showing it; in a list row, the row is clicked
//   grant | deny             answer the pending permission request
//   result <code>            deliver the pending activity result (-1 OK, 0 canceled)
//   newtoken <token>         Firebase hands the messaging service a new token
//   wait <ms> | screen       let time pass | print the texts of the top window
// It prints each UnitySendMessage, toast, dialog and started intent. Lines starting with # are
// comments. Main runs this class with JUnitCore.
package com.pririzo.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pririzo.core.SdkManager;
import com.pririzo.firebase.MyFirebaseMessagingService;
import com.pririzo.yhserver.YHServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LazyApplication(LazyApplication.LazyLoad.ON)  // the Application starts after the config lines
public class ScriptRunner {
    static final String LAUNCHER = "com.pririzo.privacy.GamePrivacyActivity";
    static final String[] PACKAGES = {"com.pririzo", "com.pririzo.core", "com.pririzo.tracklib",
            "com.pririzo.tracklib.unity", "com.pririzo.loginlib", "com.pririzo.paylib", "com.pririzo.yhtracklib",
            "com.pririzo.googleplay", "com.pririzo.firebase", "com.pririzo.appsflyer", "com.pririzo.util",
            "com.pririzo.notify", "com.pririzo.privacy", "com.pririzo.debug", "com.pririzo.msgbox",
            "com.pririzo.adstub", "com.pririzo.holiday", "com.pririzo.gamecenter", "com.pririzo.oaid"};
    static final int STEP_MS = 50;
    private static final Object NO = new Object();

    private YHServer server;
    private Application app;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();  // last = top
    private int dialogsSeen, toastsSeen;
    private ShadowActivity.IntentForResult pendingResult;
    private Activity pendingResultActivity;
    private ShadowActivity.PermissionsRequest answeredPermission;
    private Uri launchUri;

    @Test
    public void run() throws Exception {
        server = YHServer.start(0);
        System.setProperty("yh.server", server.baseUrl());
        System.out.println("[runner] YH server stand-in at " + server.baseUrl());
        UnityPlayer.setMessageListener((object, method, message) ->
                System.out.println("[unity] " + object + " " + method + " " + message));
        String script = System.getProperty("runner.script", "");
        BufferedReader in = script.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8);
        String line;
        while ((line = in.readLine()) != null) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            if (!text.startsWith("config ") && !text.startsWith("launch ")) {
                break;
            }
            System.out.println("> " + text);
            if (text.startsWith("launch ")) {
                launchUri = Uri.parse(text.substring(7).trim());
                continue;
            }
            try {
                SdkManager.getInstance().initWithConfig(new String(Files.readAllBytes(Paths.get(text.substring(7).trim())),
                        StandardCharsets.UTF_8));
            } catch (Throwable e) {
                error(text, e);
            }
        }
        app = RuntimeEnvironment.getApplication();  // as a device starts the app: attachBaseContext, onCreate
        // as on a device, the app is installed, has an Android ID and a signing certificate (fixed stand-in values)
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a8c41d07b5e96");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("5374616e642d696e2063657274696669636174650a")};
        try {
            // A link on a device would arrive with the BROWSABLE category; here a URI only
            // switches the action to VIEW, the launcher category stays, and no task flags are set.
            launch(new Intent(launchUri == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW, launchUri)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app.getPackageName(), LAUNCHER));
        } catch (Throwable e) {
            error("starting " + LAUNCHER, e);
        }
        settle(1500);  // the first start loads a lot: give it the whole time
        for (; line != null; line = in.readLine()) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            System.out.println("> " + text);
            try {
                execute(text);
            } catch (Throwable e) {
                error(text, e);
            }
            settle(250);
        }
        System.out.println("[runner] end of script");
        server.stop();
    }

    private void execute(String text) throws Exception {
        String[] words = text.split("\\s+");
        String command = words[0], rest = text.substring(command.length()).trim();
        switch (command) {
            case "call":
                call(rest.split("\\s+"));
                break;
            case "tap": {
                int space = rest.indexOf(' ');
                View view = space < 0 ? view(rest, null) : view(rest.substring(0, space), rest.substring(space + 1));
                if (!view.isShown() || !view.isEnabled()) {
                    throw new IllegalStateException(rest + " is " + (view.isShown() ? "disabled" : "not shown"));
                }
                View row = view;
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                if (!view.hasOnClickListeners() && row.getParent() instanceof AdapterView) {
                    // as a finger on the row: the list's item click for that row
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    // A plain performClick: no touch events are sent, so touch listeners and
                    // pressed states see nothing, unlike a finger on a device.
                    view.performClick();
                }
                break;
            }
            case "type": {
                int space = rest.indexOf(' ');
                ((TextView) view(space < 0 ? rest : rest.substring(0, space), null)).setText(space < 0 ? "" : rest.substring(space + 1));
                break;
            }
            case "grant":
            case "deny": {
                Activity activity = top();
                ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
                if (request == null || request == answeredPermission) {
                    throw new IllegalStateException("no pending permission request");
                }
                answeredPermission = request;
                // A device lets the user answer each permission; here one word grants or denies
                // every requested permission together, and the zero-filled array means granted, as
                // PERMISSION_GRANTED is 0.
                int[] results = new int[request.requestedPermissions.length];
                if (command.equals("grant")) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                } else {
                    shadowOf(app).denyPermissions(request.requestedPermissions);
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                // The result goes straight to the activity's callback, with no pause and resume
                // around it as a permission screen on a device would cause.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "result": {
                if (pendingResult == null) {
                    throw new IllegalStateException("no pending activity result");
                }
                ShadowActivity.IntentForResult request = pendingResult;
                pendingResult = null;
                // The result intent is always empty, unlike a device, where the started activity
                // can return data; the code is the script's number, e.g. result -1 gives
                // RESULT_OK.
                shadowOf(pendingResultActivity).callOnActivityResult(request.requestCode, Integer.parseInt(rest), new Intent());
                break;
            }
            case "newtoken":
                // The real service gets onNewToken from Firebase on a background thread; here it
                // runs on the runner's thread, in a service set up just for this call.
                Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(rest);
                break;
            case "wait":
                for (long left = Long.parseLong(rest); left > 0; left -= STEP_MS) {
                    step(Math.min(left, STEP_MS));
                }
                break;
            case "screen":
                screen();
                break;
            case "config":
                throw new IllegalStateException("config lines must come before all other lines");
            default:
                throw new IllegalArgumentException("unknown command");
        }
    }

    private void call(String[] words) throws Exception {
        String target = words[0], className, methodName;
        boolean instance = target.contains(".getInstance().");
        int cut = instance ? target.indexOf(".getInstance().") : target.lastIndexOf('.');
        if (cut < 0) {
            throw new IllegalArgumentException("expected <Class>.<method>");
        }
        className = target.substring(0, cut);
        methodName = target.substring(cut + (instance ? ".getInstance().".length() : 1));
        Class<?> cls = findClass(className);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Method best = null;
        Object[] bestArgs = null;
        int bestScore = -1;
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != args.length
                    || (!instance && !Modifier.isStatic(method.getModifiers()))) {
                continue;
            }
            Object[] values = new Object[args.length];
            int score = 0;
            for (int i = 0; i < args.length && values != null; i++) {
                Class<?> type = method.getParameterTypes()[i];
                values[i] = convert(type, args[i]);
                score += type == String.class ? 0 : 1;
                values = values[i] == NO ? null : values;
            }
            // the most specific overload wins: RequestBuy x CNY 6 true takes float over String
            if (values != null && (score > bestScore || score == bestScore && method.toString().compareTo(best.toString()) < 0)) {
                best = method;
                bestArgs = values;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new NoSuchMethodException("no " + (instance ? "" : "static ") + "method " + cls.getName() + "."
                    + methodName + " taking " + args.length + " argument(s) of these values");
        }
        Object self = instance ? cls.getMethod("getInstance").invoke(null) : null;
        Object result = best.invoke(self, bestArgs);
        if (best.getReturnType() != void.class) {
            System.out.println("[call] " + target + " -> " + result);
        }
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + "." + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name + " (not in " + String.join(", ", PACKAGES) + ")");
    }

    private Object convert(Class<?> type, String arg) {
        try {
            if (type == String.class || type == Object.class || type == CharSequence.class) {
                return arg;
            } else if (type == int.class || type == Integer.class) {
                return Integer.parseInt(arg);
            } else if (type == long.class || type == Long.class) {
                return Long.parseLong(arg);
            } else if (type == float.class || type == Float.class) {
                return Float.parseFloat(arg);
            } else if (type == double.class || type == Double.class) {
                return Double.parseDouble(arg);
            } else if ((type == boolean.class || type == Boolean.class) && arg.matches("(?i)true|false")) {
                return Boolean.parseBoolean(arg);
            } else if (arg.equals("activity") && top() != null && type.isInstance(top())) {
                return top();
            }
        } catch (NumberFormatException ignored) {
        }
        return NO;
    }

    /**
     * The view with that id name (android:name for the framework's) in the top window; with a text,
     * the shown one of them that shows that text.
     */
    private View view(String idName, String text) {
        boolean framework = idName.startsWith("android:");
        int id = app.getResources().getIdentifier(framework ? idName.substring(8) : idName, "id",
                framework ? "android" : app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + idName);
        }
        View window = topWindow();
        View view = window == null || text != null ? null : window.findViewById(id);
        if (window != null && text != null) {
            for (TextView shown : texts(window, new ArrayList<>())) {
                if (view == null && shown.getId() == id && shown.getText().toString().equals(text)) {
                    view = shown;
                }
            }
        }
        if (view == null) {
            throw new IllegalStateException("no view " + idName + (text == null ? "" : " showing " + text) + " in the top window");
        }
        return view;
    }

    private Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    private void screen() {
        Dialog dialog = topDialog();
        System.out.println("[screen] " + (dialog != null ? "dialog " + dialog.getClass().getSimpleName()
                : top() != null ? "activity " + top().getClass().getSimpleName() : "no window"));
        View window = topWindow();
        if (window != null) {
            for (TextView view : texts(window, new ArrayList<>())) {
                System.out.println("  " + idName(view) + ": " + (view instanceof CompoundButton
                        ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "") + view.getText().toString().replace("\n", "\\n"));
            }
        }
    }

    private static List<TextView> texts(View view, List<TextView> out) {
        if (view.isShown() && view instanceof TextView) {
            out.add((TextView) view);
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private String idName(View view) {
        try {
            String name = app.getResources().getResourceEntryName(view.getId());
            return app.getResources().getResourcePackageName(view.getId()).equals("android") ? "android:" + name : name;
        } catch (RuntimeException e) {
            return "-";
        }
    }

    /** Starts an activity of this app the way the system would, after pausing the one on top. */
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        // A device reuses the top activity only for singleTop launch modes or flags; here any
        // start of the class already on top goes to newIntent.
        if (previous != null && previous.get().getClass() == cls && !previous.get().isFinishing()) {
            previous.newIntent(intent);
            return;
        }
        if (previous != null) {
            previous.pause();
        }
        activities.add(Robolectric.buildActivity(cls, intent).setup());
        if (previous != null) {
            previous.stop();
        }
    }

    /** Prints what the app showed or started since the last call; follows the app's own activities. */
    private void report() throws ClassNotFoundException {
        for (int n = shadowOf(app).getShownToasts().size(); toastsSeen < n; toastsSeen++) {
            Toast toast = shadowOf(app).getShownToasts().get(toastsSeen);
            System.out.println("[toast] " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        for (int n = ShadowDialog.getShownDialogs().size(); dialogsSeen < n; dialogsSeen++) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(dialogsSeen);
            if (dialog instanceof AlertDialog) {
                System.out.println("[dialog] AlertDialog title=" + shadowOf((AlertDialog) dialog).getTitle()
                        + " message=" + shadowOf((AlertDialog) dialog).getMessage());
            } else {
                List<String> texts = new ArrayList<>();
                for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                    if (view.getText().length() > 0) {
                        texts.add(view.getText().toString());
                    }
                }
                System.out.println("[dialog] " + dialog.getClass().getSimpleName() + ": " + String.join(" | ", texts));
            }
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult request; (request = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, request);  // handed out newest first
        }
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult request : started) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
                System.out.println("[permission] requested " + Arrays.toString(
                        request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                continue;
            }
            System.out.println("[intent]" + describe(request.intent) + (request.requestCode >= 0 ? " requestCode=" + request.requestCode : ""));
            // A device delivers a result for every activity started for one; here only the newest
            // request is kept, and an earlier unanswered one never gets a result.
            if (request.requestCode >= 0) {
                pendingResult = request;
                pendingResultActivity = top();
            }
            // Only intents naming a component of this app are started; others, such as implicit or
            // other apps' intents, are only printed, where a device would open them.
            if (request.intent.getComponent() != null && request.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(request.intent);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            // Finishing activities are torn down only at the next step, not as soon as finish is
            // called.
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                activities.remove(controller);
                if (activities.isEmpty()) {
                    System.out.println("[runner] no activity left");
                }
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder();
        if (intent.getAction() != null) text.append(" action=").append(intent.getAction());
        if (intent.getData() != null) text.append(" data=").append(intent.getData());
        if (intent.getType() != null) text.append(" type=").append(intent.getType());
        if (intent.getComponent() != null) text.append(" component=").append(intent.getComponent().flattenToShortString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=').append(value instanceof Intent ? "{" + describe((Intent) value).trim() + "}" : value);
            }
        }
        return text.toString();
    }

    /** Lets stepMs pass: network threads run for real, the main looper's clock moves as far. */
    private void step(long stepMs) throws InterruptedException {
        Thread.sleep(stepMs);
        try {
            // Unlike a device, the main looper runs only here, so main-thread work posted by
            // background threads waits until the step's sleep ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        } catch (Throwable e) {
            error("main looper", e);
        }
        try {
            report();
        } catch (Throwable e) {
            error("starting an activity", e);
        }
    }

    /**
     * After each command: up to 1.5 s, until the main looper has nothing due and the YH server has
     * had no request for quietMs, so HTTP callbacks land.
     */
    private void settle(int quietMs) throws InterruptedException {
        int quiet = 0, requests = server.received();
        // Time moves only while settling or waiting; after 1500 ms the next script line runs even
        // if the app is still busy.
        for (int i = 0; i < 1500 / STEP_MS && quiet < quietMs / STEP_MS; i++) {
            step(STEP_MS);
            boolean still = shadowOf(Looper.getMainLooper()).isIdle() && !server.busy() && server.received() == requests;
            quiet = still ? quiet + 1 : 0;
            requests = server.received();
        }
    }

    private static void error(String what, Throwable e) {
        while (e instanceof InvocationTargetException && e.getCause() != null) {
            e = e.getCause();
        }
        StackTraceElement[] trace = e.getStackTrace();
        boolean ours = trace.length == 0 || trace[0].getClassName().startsWith("com.pririzo.runner")
                || e instanceof ReflectiveOperationException;
        System.out.println("[runner] error: " + what + ": " + e + (ours ? "" : " at " + trace[0]));
    }
}
