package com.zenrelix.reminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.AdSettingsServer;
import server.CommunityServer;

/**
 * The app's start command (see README): opens the launcher activity of the manifest as the phone's
 * launcher would, or -Dactivity=.Name with -Dextras=key=value,..., follows the screens it opens
 * itself, prints the texts on the last one and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The ad settings host is a stand-in on this machine that serves stubs/server/reminderads.txt.
        AdSettingsServer adSettings = new AdSettingsServer(Files.readString(Paths.get("stubs/server/reminderads.txt")));
        app.getSharedPreferences("ad_settings", Context.MODE_PRIVATE).edit()
                .putString("settings_url", adSettings.getUrl()).commit();
        // The forum and news servers are one stand-in here, filled from stubs/server/community.json.
        CommunityServer community = new CommunityServer(Files.readString(Paths.get("stubs/server/community.json")));
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("COMM_URL", community.getUrl()).putString("NEWS_URL", community.getUrl())
                .putString("NEWS_URL_SECONDARY", community.getUrl()).commit();
        // -Dprefs=file.key=value,...: the app as a user left it (e.g. a finished setup).
        for (String pref : System.getProperty("prefs", "").split(",")) {
            // Limit 2 keeps any '=' inside the value.
            String[] kv = pref.split("=", 2);
            if (kv.length == 2) {
                // Each entry must read file.key; only the first dot splits, so keys may hold dots.
                String[] fileKey = kv[0].split("\\.", 2);
                SharedPreferences.Editor editor = (fileKey[0].equals("default") // the app's default preferences
                        ? android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                        : app.getSharedPreferences(fileKey[0], Context.MODE_PRIVATE)).edit();
                Object value = typed(kv[1]);
                if (value instanceof Boolean) {
                    editor.putBoolean(fileKey[1], (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(fileKey[1], (Integer) value);
                } else {
                    editor.putString(fileKey[1], kv[1]);
                }
                // Each entry commits on its own, before any activity reads the preferences.
                editor.commit();
            }
        }
        ((ReminderApp) app).pillWizardData.loadFromPreferences(app);
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        // -Daction=android.intent.action.SEARCH (with -Dextras=query=...): as the system search would.
        intent.setAction(System.getProperty("action", intent.getAction()));
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            Object value = typed(kv[1]);
            if (value instanceof Boolean) {
                intent.putExtra(kv[0], (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(kv[0], (Integer) value);
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // -Dtap=Text,@id,@id=words: taps the view showing Text or with that id (or types words into
        // it and presses search), one per step, on the screens that open.
        java.util.List<String> taps = new java.util.ArrayList<>();
        // Empty entries are dropped, so an unset property or trailing commas add no taps.
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.isEmpty()) {
                taps.add(tap);
            }
        }
        Activity activity = null;
        java.util.Deque<Activity> below = new java.util.ArrayDeque<>(); // the screens under it, as Android's back stack
        // At most 10 screens are opened, so screens that keep opening each other still end.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            // the class the manifest names for it (an activity-alias names its target)
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // resolveActivity returns the alias's entry, and Class.forName needs the real class,
            // so the alias's targetActivity wins; with no match, the intent's own component name
            // is used.
            String className = info != null && info.activityInfo.targetActivity != null
                    ? info.activityInfo.targetActivity : intent.getComponent().getClassName();
            Class<? extends Activity> cls = Class.forName(className).asSubclass(Activity.class);
            if (activity != null) {
                below.push(activity);
            }
            // visible() attaches the window, so the decor view has a size to draw at the end.
            activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            settle();
            System.out.println("== " + cls.getName());
            // This takes the recorded intent off the queue, so each started screen is followed
            // once.
            intent = shadowOf(activity).getNextStartedActivity();
            // && binds tighter than ||, so this keeps going while taps remain, or while the screen
            // has closed and one lies under it; it stops once any screen is started.
            while (intent == null && (!taps.isEmpty() || activity.isFinishing() && !below.isEmpty())) {
                // Closing is checked before tapping, so taps left over from a screen that closed
                // go to the screen under it.
                if (activity.isFinishing()) {
                    // a screen that closes hands its result to the one under it (e.g. a sign-in)
                    Activity done = activity;
                    activity = below.pop();
                    try {
                        // The closed screen's own intent is passed as the request, so the result
                        // reaches the screen under it only if it started this one for a result;
                        // otherwise the call throws and is ignored.
                        shadowOf(activity).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // it was not started for a result
                    }
                    settle();
                    System.out.println("== back to " + activity.getClass().getName());
                } else {
                    tap(activity, taps.remove(0));
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // Implicit intents and other apps' screens are printed, not followed; with intent null
            // the outer loop ends on this screen.
            if (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
                System.out.println("opens " + intent);
                intent = null;
            }
        }
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The size comes from the qualifiers: 360dp by 640dp at xhdpi (2 px per dp) gives 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality argument has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /** Lets the screen's server requests, which run on background threads, come back and show. */
    static void settle() throws InterruptedException {
        // 40 rounds of 50 ms give background requests about two seconds; replies slower than that
        // show on a later step or not at all.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more pass runs what was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, String what) throws InterruptedException {
        System.out.println("tap " + what);
        View root = activity.getWindow().getDecorView();
        // The latest dialog stays recorded after it is dismissed, hence the isShowing check.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView(); // a dialog on top takes the taps
        }
        // "@search=cats" gives ["search", "cats"]; "@search" gives ["search"]; anything else is
        // matched as visible text.
        String[] idText = what.startsWith("@") ? what.substring(1).split("=", 2) : null;
        // The id or text must name a view on the screen or dialog; the lookup result is used
        // without a null check.
        View view = idText != null
                ? root.findViewById(activity.getResources().getIdentifier(idText[0], "id", activity.getPackageName()))
                : find(root, what);
        if (idText != null && idText.length == 2) {
            ((TextView) view).setText(idText[1]);
            ((TextView) view).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        } else {
            // Climbs from a label to its clickable container, but stops at a list row, since rows
            // react to item clicks and not to performClick.
            while (!view.isClickable() && view.getParent() instanceof View
                    && !(view.getParent() instanceof android.widget.AdapterView)) {
                view = (View) view.getParent();
            }
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), 0);
            } else {
                view.performClick();
            }
        }
        settle();
        // -Dpick=file: a picture picker that the tap opened is answered with that file
        Intent picker = shadowOf(activity).peekNextStartedActivity();
        if (picker != null && (Intent.ACTION_OPEN_DOCUMENT.equals(picker.getAction()) || Intent.ACTION_CHOOSER.equals(picker.getAction()))
                && !System.getProperty("pick", "").isEmpty()) {
            shadowOf(activity).getNextStartedActivity();
            // The request intent must be the started one for the result to be delivered.
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(new File(System.getProperty("pick")).getAbsoluteFile())));
            settle();
        }
    }

    private static View find(View view, String text) {
        // Depth-first, in child order; the first shown TextView with exactly this text wins.
        // contentEquals also matches styled text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object typed(String value) {
        // Only lowercase "true" and "false" become booleans; "True" stays a string.
        if (value.equals("true") || value.equals("false")) {
            return Boolean.parseBoolean(value);
        }
        // "12" gives 12 and "-3" gives -3; "1.5" stays a string, and a run of digits beyond int
        // range throws NumberFormatException.
        return value.matches("-?\\d+") ? (Object) Integer.parseInt(value) : value;
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so texts under it are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
