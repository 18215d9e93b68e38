package com.sc.powerbattery;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app hosted by Robolectric, as a launcher and a user would, and performs the actions
 * given as arguments (see README.md). Run with:
 * mvn -q test-compile exec:java -Dexec.args="apps=com.a,com.b wait:3000 click:card_no_content_btn shot:s.png"
 */
public class Launch {
    /**
     * Runs only Host.launch under JUnit and exits with 0 when it passed, 1 on any failure, after
     * printing each failure's stack trace.
     */
    public static void main(String[] args) {
        // the host runs in Robolectric's own class loader: hand the actions on through a property
        System.setProperty("launch.actions", String.join("\n", args));
        Result result = new JUnitCore().run(Request.method(Host.class, "launch"));
        for (Failure f : result.getFailures()) {
            System.out.println("FAILED: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    // the app's own classes read the device clock, so that waits move it; the clock is set before the app is created
    @LazyApplication(LazyApplication.LazyLoad.ON)
    // a phone-sized screen
    @Config(qualifiers = "w360dp-h640dp", instrumentedPackages = {"com.gartevel", "com.duapps", "com.ralmevex", "com.miveza", "com.beldezo",
            "com.quasanex", "com.quanenix", "com.ixtafen", "compat", "com.process", "com.thirdparty", "com.lockscreen",
            "com.base.core", "com.cloud.config", "com.adsdk", "com.external"})
    public static class Host {
        // Each SurfaceView gets its surface callbacks only once; see giveSurfaces.
        private final Set<SurfaceView> surfaced = new HashSet<>();
        // Reused between frames and only reallocated when the screen size changes.
        private Bitmap frame;
        // Activities in start order; the last one is the top screen.
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final Set<String> shownNotifications = new HashSet<>();
        // Toasts already reported, so each report prints a toast only when the count has grown.
        private int toasts;
        private Application app;

        @Test
        public void launch() throws Exception {
            // getApplication below creates the app lazily, so this must come first.
            SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
            app = RuntimeEnvironment.getApplication();
            String given = System.getProperty("launch.actions", "");
            // "".split would give one empty action, which fails as unknown, so no arguments means
            // no actions.
            String[] actions = given.isEmpty() ? new String[0] : given.split("\n");
            int first = 0;
            // a device always has a battery state: 50 %, on battery, unless a battery: action comes first
            boolean batteryGiven = false;
            // apps and battery given before the start are on the device when the app starts
            while (first < actions.length && (actions[first].startsWith("apps=") || actions[first].startsWith("battery:"))) {
                batteryGiven |= actions[first].startsWith("battery:");
                perform(actions[first]);
                first++;
            }
            // Temperature 300 is in tenths of a degree, so 30.0 °C.
            if (!batteryGiven) perform("battery:50,0,300");
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // The first launcher activity of the app is started; get(0) throws when the app has
            // none.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            main.setClassName(app, launcher.activityInfo.name);
            start(main);
            settle(500);
            report("start");
            for (int i = first; i < actions.length; i++) {
                perform(actions[i]);
                settle(300);
                report(actions[i]);
            }
        }

        private void perform(String action) throws Exception {
            // Limit 2 keeps later colons in the argument: "notification:7:btn" gives the argument
            // "7:btn".
            String[] a = action.split(":", 2);
            String arg = a.length > 1 ? a[1] : "";
            // apps= uses '=', not ':', so it is matched on the whole action; substring(5) drops
            // "apps=".
            if (action.startsWith("apps=")) {
                installApps(action.substring(5));
            } else if (a[0].equals("click")) {
                View v = findView(top().getWindow().getDecorView(), arg);
                // An unknown id name throws in findView; a known id that is not in the tree gives
                // null here.
                if (v == null) throw new IllegalArgumentException("no visible view " + arg);
                v.performClick();
            } else if (a[0].equals("tap")) {
                // tap:TEXT clicks the clickable view (or list row) that shows TEXT
                View v = findText(top().getWindow().getDecorView(), arg);
                if (v == null) throw new IllegalArgumentException("no visible text " + arg);
                // Climbs to the nearest clickable ancestor, stopping at a list row (a direct child
                // of an AdapterView) or at the root.
                while (!v.isClickable() && !(v.getParent() instanceof android.widget.AdapterView) && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                // List rows go through performItemClick so the list's item click listener gets the
                // position and id.
                if (v.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                } else {
                    v.performClick();
                }
            } else if (a[0].equals("back")) {
                // The finish this may cause is picked up by follow() during the settle after the
                // action.
                top().onBackPressed();
            } else if (a[0].equals("wait")) {
                settle(Long.parseLong(arg));
            } else if (a[0].equals("battery")) {
                // battery:LEVEL[,PLUGGED[,TEMP]] with the scale fixed at 100. For example,
                // "battery:100,1" gives full, plugged value 1, and 30.0 °C; an unplugged battery
                // is always discharging.
                String[] p = arg.split(",");
                int level = Integer.parseInt(p[0]);
                int plugged = p.length > 1 ? Integer.parseInt(p[1]) : 0;
                int temp = p.length > 2 ? Integer.parseInt(p[2]) : 300;
                Intent b = new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                        .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, temp)
                        .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_PRESENT, true)
                        .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                        .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                                : level >= 100 ? BatteryManager.BATTERY_STATUS_FULL : BatteryManager.BATTERY_STATUS_CHARGING);
                // Sticky, so a later registerReceiver(null, filter) returns it, as
                // TemperatureSensorImpl reads it.
                app.sendStickyBroadcast(b);
            } else if (a[0].equals("screen")) {
                // Any argument but "off" sends SCREEN_ON, while USER_PRESENT follows only for
                // exactly "on".
                app.sendBroadcast(new Intent(arg.equals("off") ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
                if (arg.equals("on")) app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            } else if (a[0].equals("notification")) {
                // notification:ID sends the content intent; notification:ID:VIEW clicks that view
                // in the notification's layout.
                String[] p = arg.split(":");
                StatusBarNotification posted = findNotification(Integer.parseInt(p[0]));
                Notification n = posted.getNotification();
                if (p.length == 1) {
                    n.contentIntent.send();
                    // As the system does, an auto-cancel notification is removed after its click.
                    if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(posted.getTag(), posted.getId());
                    }
                } else {
                    // The big layout is preferred and is inflated fresh into a throwaway parent;
                    // the click runs what the RemoteViews set on that view.
                    RemoteViews rv = n.bigContentView != null ? n.bigContentView : n.contentView;
                    View applied = rv.apply(app, new FrameLayout(app));
                    View v = findView(applied, p[1]);
                    if (v == null) throw new IllegalArgumentException("no view " + p[1] + " in notification");
                    v.performClick();
                }
            } else if (a[0].equals("shot")) {
                View root = top().getWindow().getDecorView();
                // createBitmap throws on a zero size, as happens before layout, so at least 1×1 is
                // used.
                Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screenshot written to " + arg);
            } else {
                throw new IllegalArgumentException("unknown action " + action);
            }
        }

        /** apps=pkg[,pkg...]: non-system apps installed on the device and running. */
        private void installApps(String list) {
            List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
            int pid = 2000;
            for (String pkg : list.split(",")) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.versionName = "1.0";
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                info.applicationInfo.name = pkg;
                // Without a dot, the label is the whole package name.
                info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
                info.applicationInfo.uid = 10000 + pid;
                info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
                shadowOf(app.getPackageManager()).installPackage(info);
                ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid++, new String[]{pkg});
                p.uid = info.applicationInfo.uid;
                p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
                running.add(p);
            }
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // Added to the processes already listed, so the app's own process stays.
            List<ActivityManager.RunningAppProcessInfo> all = new ArrayList<>(am.getRunningAppProcesses());
            all.addAll(running);
            shadowOf(am).setProcesses(all);
        }

        // Returns the first active notification with that id, whatever its tag; throws when there
        // is none.
        private StatusBarNotification findNotification(int id) {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification s : nm.getActiveNotifications()) {
                if (s.getId() == id) return s;
            }
            throw new IllegalArgumentException("no notification " + id);
        }

        private Activity top() {
            // Throws when no activity is on the stack.
            return stack.get(stack.size() - 1).get();
        }

        // An intent without a component is resolved first; if no activity resolves, it is only
        // logged and nothing starts.
        private void start(Intent intent) throws Exception {
            ComponentName c = intent.getComponent();
            if (c == null) {
                ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
                if (r == null) {
                    System.out.println("(started outside the app: " + intent + ")");
                    return;
                }
                c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
                intent.setComponent(c);
            }
            System.out.println("== starting " + c.getClassName());
            // A finishing top is not paused here, because follow() pauses it when removing it.
            if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            // setup() takes the activity through create, start, resume and visible.
            controller.setup();
        }

        /** Lets time pass: runs the main looper and follows started and finished activities. */
        private void settle(long ms) throws Exception {
            // At least 50 ms per step, or about 400 steps for long waits. For example, wait:60000
            // gives steps of 150 and wait:300 gives 6 steps of 50.
            long step = Math.max(50, ms / 400);
            long done = 0;
            do {
                // up to 10 s the device time passes in real time too, for the app's threads that sleep
                Thread.sleep(ms <= 10000 ? step : 5);
                // Tasks already due run before the clock moves.
                ShadowLooper.idleMainLooper();
                // The last step advances only the remainder, so the device time moves exactly ms.
                // For example, 120 gives 50+50+20, and 0 still advances 1 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, Math.max(ms - done, 1))));
                done += step;
                // Activities started or finished during a step are handled before the next step.
                follow();
                if (!stack.isEmpty()) {
                    giveSurfaces(top().getWindow().getDecorView());
                    drawFrame(top().getWindow().getDecorView());
                }
            } while (done < ms);
            // Runs and follows what the last step posted.
            ShadowLooper.idleMainLooper();
            follow();
        }

        /** Draws a frame at the device time, as the display would: view and layout animations move on draws. */
        private void drawFrame(View root) throws Exception {
            // An unlaid-out window is not drawn; createBitmap throws on a zero size.
            if (root.getWidth() == 0 || root.getHeight() == 0) return;
            // These are hidden framework fields: if a platform lacks them, getDeclaredField throws
            // and the settle fails.
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            if (info != null) {
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
            }
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }

        /** A laid-out SurfaceView gets its surface once, as the window system would give it. */
        private void giveSurfaces(View v) {
            // add() returns false for a view already given, so the callbacks fire once per view. A
            // view not yet laid out is retried on later steps.
            if (v instanceof SurfaceView && v.getWidth() > 0 && surfaced.add((SurfaceView) v)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
                // The callbacks are copied, so callbacks that add or remove callbacks do not break
                // the loop.
                for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
                holder.emitSurfaceChanged(PixelFormat.TRANSLUCENT, v.getWidth(), v.getHeight());
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) giveSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }

        // Repeats until nothing changes: first starts intents the activities (top first) or the
        // application started, then pops finished screens.
        private void follow() throws Exception {
            while (true) {
                Intent next = null;
                for (int i = stack.size() - 1; i >= 0 && next == null; i--) {
                    // getNextStartedActivity removes the intent it returns, so each start is
                    // handled once.
                    next = shadowOf(stack.get(i).get()).getNextStartedActivity();
                }
                if (next == null) next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    start(next);
                    continue;
                }
                if (!stack.isEmpty() && top().isFinishing()) {
                    // the finished screen goes, and with it those below that finished meanwhile
                    while (!stack.isEmpty() && top().isFinishing()) {
                        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                        System.out.println("== finished " + done.get().getClass().getName());
                        done.pause().stop().destroy();
                    }
                    // With the last screen finished, reports show "no screen".
                    if (stack.isEmpty()) return;
                    // The uncovered screen restarts and resumes, as when returning to it.
                    stack.get(stack.size() - 1).restart().resume();
                    continue;
                }
                return;
            }
        }

        // Prints the top screen's view tree, the newest toast if new toasts were shown, and every
        // active notification.
        private void report(String after) {
            System.out.println("---- after " + after + ": " + (stack.isEmpty() ? "no screen" : top().getClass().getName()));
            if (!stack.isEmpty()) print(top().getWindow().getDecorView(), "  ");
            // Only the latest toast is printed, even when several were shown since the last
            // report.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                CharSequence toast = ShadowToast.getTextOfLatestToast();
                // A toast with a custom view has no text of its own; its TextViews are joined
                // instead.
                if (toast == null && ShadowToast.getLatestToast().getView() != null) {
                    StringBuilder shown = new StringBuilder();
                    texts(ShadowToast.getLatestToast().getView(), shown);
                    toast = shown;
                }
                System.out.println("  toast: " + toast);
            }
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification s : nm.getActiveNotifications()) {
                StringBuilder text = new StringBuilder();
                Notification n = s.getNotification();
                RemoteViews rv = n.bigContentView != null ? n.bigContentView : n.contentView;
                // Without a custom layout, the title and text come from the extras; a missing one
                // prints "null".
                if (rv == null) {
                    text.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                            .append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
                } else {
                    try {
                        texts(rv.apply(app, new FrameLayout(app)), text);
                    } catch (RuntimeException e) {
                        text.append("(views: ").append(e).append(")");
                    }
                }
                String line = "  notification " + s.getId() + ": " + text;
                System.out.println(line);
            }
        }

        private static void texts(View v, StringBuilder out) {
            // GONE subtrees are skipped; INVISIBLE ones are still read.
            if (v.getVisibility() == View.GONE) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.append(((TextView) v).getText()).append(" | ");
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
            }
        }

        private void print(View v, String indent) {
            if (v.getVisibility() == View.GONE) return;
            StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
            // Only ids above 0x7f000000, the app package's resource ids, are named; failed lookups
            // are left unnamed.
            if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
                try {
                    line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException ignored) {
                }
            }
            if (v.getVisibility() == View.INVISIBLE) line.append(" (invisible)");
            if (v instanceof CompoundButton) line.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                // Newlines are replaced so each view stays on one output line.
                line.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
            }
            System.out.println(line);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }

        private static View findText(View v, String text) {
            // Only VISIBLE views and their subtrees are searched. The first exact, whole-text
            // match in depth-first order wins.
            if (v.getVisibility() != View.VISIBLE) return null;
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = findText(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private View findView(View root, String idName) {
            // Names are looked up only in the app's package, so framework ids cannot be named; 0
            // means the name is unknown.
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            if (id == 0) throw new IllegalArgumentException("no id " + idName);
            return root.findViewById(id);
        }
    }
}
