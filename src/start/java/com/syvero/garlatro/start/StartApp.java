package com.syvero.garlatro.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app as Android would, under Robolectric. It starts the local server
 * stand-in, lets Robolectric create the application from the manifest, launches the MAIN/LAUNCHER activity,
 * runs the main looper and background work (bounded), follows each activity the app starts, and prints each
 * screen's activity, fragments and texts, with a PNG under target/screens/. With -Droute=URL it then opens
 * that URL through the app's AndroidRouter from the screen in front and reports what comes back. With
 * -Dclick=ID[*N],... the user first taps those views (by id name, by text, or an icon by its drawable's name, N times) in turn, following what opens
 * and back to the opener when a screen finishes;
 * an item ID=TEXT types TEXT into that view. With
 * -Dactivity=CLASS it opens that activity of the manifest by its name, as `am start -n` would (for screens of
 * library modules that the host program opens). -Dlocation=LAT,LNG gives the device a position fix; -Dpick=FILE
 * is what the user picks in the system's picker; -Dcontacts=NAME:NUMBER,... is the device's address book.
 * Not part of the test run: only the "start" profile compiles and runs it.
 */
@RunWith(StartApp.WithLocalServer.class)
@Config(sdk = 35, shadows = StartApp.Microphone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    /**
     * Starts the local server stand-in (stubs/localserver) before Robolectric creates the application; when the port
     * is taken, the server already running there (e.g. `localserver.LocalServer` started in another shell) serves.
     */
    public static class WithLocalServer extends RobolectricTestRunner {
        public WithLocalServer(Class<?> testClass) throws Exception {
            super(testClass);
            int port = Integer.getInteger("localserver.port", localserver.LocalServer.DEFAULT_PORT);
            try {
                System.out.println("== local server on 127.0.0.1:" + localserver.LocalServer.start(port));
            } catch (java.net.BindException e) {
                System.out.println("== port " + port + " is taken: using the local server already running there");
            }
        }
    }

    /** The device's microphone: a recording holds silent AMR frames (20 ms each) for as long as it ran. */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class Microphone extends org.robolectric.shadows.ShadowMediaRecorder {
        private long started;

        @Override
        @org.robolectric.annotation.Implementation
        protected void start() {
            super.start();
            started = android.os.SystemClock.uptimeMillis();
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void stop() {
            super.stop();
            byte[] amr = new byte[6 + (int) (android.os.SystemClock.uptimeMillis() - started) / 20];
            java.util.Arrays.fill(amr, (byte) 0x7C); // frame type 15: no data
            System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(amr);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static final int MAX_SCREENS = 30;
    /** The device's network while it is offline. */
    private static android.net.NetworkInfo network;
    /** The permission requests the system has answered. */
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Each screen's opener and the intent it was opened with, so that a finished screen returns to its opener. */
    private final java.util.Map<Activity, Object[]> openedBy = new java.util.HashMap<>();
    private static Activity inFront;
    /** A screen the app started under the one it started next, not created yet: {intent, opener, request code, the one under it}. */
    private Object[] below;
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a mounted card
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100)); // the battery's state
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            System.out.println("!! no MAIN/LAUNCHER activity in the manifest");
            return;
        }
        main.setClassName(app, launchers.get(0).activityInfo.name);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // the user allows the app's overlay windows
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> { // the speaker plays a sound file (AMR: 20 ms a frame)
            String path = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo sound = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(
                    (int) Math.max(0, new File(path).length() - 6) * 20, 0);
            java.util.Set<Object> heard = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
            sound.scheduleEventAtOffset(1, (player, shadow) -> { // once per player (the shadow may pass its first millisecond twice)
                if (heard.add(player)) {
                    System.out.println("   sound: plays " + path + " (" + sound.duration + " ms)");
                }
            });
            return sound;
        });
        String where = System.getProperty("location");
        if (where != null && !where.isEmpty()) {
            // the device's position fix, as an emulator's location setting gives it (-Dlocation=LAT,LNG)
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
            android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(where.split(",")[0]));
            fix.setLongitude(Double.parseDouble(where.split(",")[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        }
        String book = System.getProperty("contacts");
        if (book != null && !book.isEmpty()) {
            addressBook(book.split(","));
        }
        String picked = System.getProperty("pick");
        if (picked != null && !picked.isEmpty()) { // the file is on the device's storage too, for the app's own file browser
            File onDevice = new File(android.os.Environment.getExternalStorageDirectory(), new File(picked).getName());
            onDevice.getParentFile().mkdirs();
            java.nio.file.Files.copy(new File(picked).toPath(), onDevice.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        Activity front = follow(main);
        String screen = System.getProperty("activity");
        if (screen != null && !screen.isEmpty()) {
            System.out.println("== activity " + screen + " (as `am start -n` would open it)");
            front = follow(new Intent().setClassName(app, screen));
        }
        String clicks = System.getProperty("click");
        if (clicks == null || !clicks.matches("(.*,)?HOME(,.*)?")) {
            front = share(front);
        }
        if (clicks != null && !clicks.isEmpty() && front != null) {
            for (String name : clicks.split(",")) {
                if (name.startsWith("PEER:")) {
                    front = peer(front, name);
                    continue;
                }
                if (name.equals("HOME")) { // the home key: every screen of the app stops
                    System.out.println("== home key: the app goes to the background");
                    for (ActivityController<? extends Activity> controller : screens) {
                        if (!controller.get().isDestroyed()) {
                            controller.pause().stop();
                        }
                    }
                    settle();
                    front = share(front);
                    continue;
                }
                if (name.matches("OFFLINE|ONLINE")) { // the device loses its network, or has it back
                    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                    network = name.equals("OFFLINE") ? cm.getActiveNetworkInfo() : network;
                    shadowOf(cm).setActiveNetworkInfo(name.equals("OFFLINE") ? null : network);
                    System.out.println("== the device is " + name.toLowerCase());
                    app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                    front = onward(front);
                    continue;
                }
                if (name.equals("NOTIFICATION")) { // the user taps the newest notification
                    android.app.Notification newest = null;
                    for (android.app.Notification n : shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                        newest = newest == null || n.when >= newest.when ? n : newest;
                    }
                    if (newest == null || newest.contentIntent == null) {
                        System.out.println("!! no notification to tap");
                        continue;
                    }
                    System.out.println("== tap on the notification " + newest.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
                    newest.contentIntent.send();
                    front = onward(front);
                    continue;
                }
                if (name.startsWith("ROUTE=")) { // another module of the host app opens a route
                    System.out.println("== route " + name.substring(6) + " from " + front.getClass().getName());
                    openRoute(front, name.substring(6));
                    front = onward(front);
                    continue;
                }
                if (name.startsWith("LINK=")) { // the page in front follows a link (relative to the page); a renderer asks the web view's client first
                    android.webkit.WebView web = find(front.getWindow().getDecorView(), android.webkit.WebView.class);
                    String link = name.substring(5);
                    if (web != null && !link.contains(":") && shadowOf(web).getLastLoadedUrl() != null) {
                        link = java.net.URI.create(shadowOf(web).getLastLoadedUrl()).resolve(link).toString();
                    }
                    boolean taken = web != null && shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
                    System.out.println("== the page follows " + link + (web == null ? ": no web view" : taken ? ": its client takes it" : ""));
                    if (web != null && !taken) {
                        web.loadUrl(link);
                        render(web, link);
                    }
                    front = onward(front);
                    if (web != null) {
                        System.out.println("   the web view shows " + shadowOf(web).getLastLoadedUrl());
                    }
                    continue;
                }
                if (name.startsWith("JS=")) { // the page in front calls the app's script bridge then, as -Djs does after the taps
                    bridge(front, name.substring(3));
                    front = onward(front);
                    continue;
                }
                if (name.contains("=")) {
                    front = type(front, name.substring(0, name.indexOf('=')).trim(), name.substring(name.indexOf('=') + 1));
                    continue;
                }
                if (name.trim().equals("BACK") && backOnTop()) { // the back key closes a dialog or popup first
                    settle();
                    continue;
                }
                if (name.trim().equals("BACK")) { // the device's back key
                    System.out.println("== back key on " + front.getClass().getName());
                    front.onBackPressed();
                    settle();
                    front = back(front);
                    continue;
                }
                if (name.trim().equals("ENTER") && typed != null) { // the keyboard's action key on the field typed into
                    System.out.println("== action key on the typed field of " + front.getClass().getName());
                    typed.onEditorAction(typed.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                    front = onward(front);
                    continue;
                }
                String[] times = name.trim().split("\\*");
                int n = times.length > 1 ? Integer.parseInt(times[1]) : 1;
                for (int i = 0; i < n; i++) { // ID*N: a quick burst, the screen settles after the last tap
                    front = click(front, times[0], i < n - 1);
                }
            }
            System.out.println("== after the taps");
            report(front);
        }
        String route = System.getProperty("route");
        if (route != null && !route.isEmpty() && front != null) {
            System.out.println("== route " + route + " from " + front.getClass().getName());
            openRoute(front, route);
            settle();
            dialog();
            Intent next = next();
            Activity opened = next == null ? null : follow(next);
            front = opened != null ? opened : front;
        }
        String js = System.getProperty("js");
        if (js != null && !js.isEmpty() && front != null) {
            bridge(front, js);
            toast();
            dialog();
            Intent next = next();
            if (next != null) { // a screen the page's call opens
                follow(next);
            }
        }
    }

    /** Launches the intent's activity, then each activity the app starts in turn; returns the screen in front. */
    private Activity follow(Intent intent) throws Exception {
        Activity front = null;
        Application app = RuntimeEnvironment.getApplication();
        while (intent != null && screens.size() < MAX_SCREENS) {
            Activity asking = front != null ? front : inFront; // the screen that asks the system
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                for (int i = screens.size() - 1; i >= 0; i--) { // the screen whose request is still open
                    org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screens.get(i).get()).getLastRequestedPermission();
                    if (request != null && !screens.get(i).get().isDestroyed() && answered.add(request)) {
                        grantPermissions(screens.get(i).get(), request);
                        break;
                    }
                }
                intent = next();
                continue;
            }
            if (asking != null && Intent.ACTION_GET_CONTENT.equals(intent.getAction()) && System.getProperty("pick") != null) {
                pick(asking, asked, new File(System.getProperty("pick")));
                intent = next();
                continue;
            }
            if (asking != null && "com.android.camera.action.CROP".equals(intent.getAction())) {
                crop(asking, asked, intent);
                intent = next();
                continue;
            }
            ComponentName target = intent.getComponent();
            if (target == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("!! nothing in the manifest handles " + intent);
                    break;
                }
                target = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            boolean cleared = (intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            for (int i = 0; cleared && i < screens.size(); i++) { // a cleared task: every screen below it finishes (reap destroys them)
                screens.get(i).get().finish();
            }
            Intent later = shadowOf(app).peekNextStartedActivity(); // the newest start
            if (later != null && later.getComponent() != null) { // a screen started over it: Android creates this one when it comes to the front
                below = new Object[]{intent, cleared ? null : inFront, asked, cleared ? null : below};
                intent = next();
                continue;
            }
            Class<? extends Activity> cls = Class.forName(target.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller;
            int code = asked;
            try {
                controller = Robolectric.buildActivity(cls, intent);
                if (code >= 0 && inFront != null) { // started for a result: it sees its caller
                    shadowOf(controller.get()).setCallingActivity(inFront.getComponentName());
                }
                controller.setup();
            } catch (Throwable t) {
                System.out.println("!! " + cls.getName() + " failed to start:");
                t.printStackTrace(System.out);
                break;
            }
            screens.add(controller);
            front = controller.get();
            openedBy.put(front, new Object[]{cleared ? null : inFront, code, below});
            below = null;
            inFront = front;
            settle();
            report(front);
            reap();
            intent = next();
        }
        return front;
    }

    /**
     * The user taps the shown view of that id name on the screen in front (swiping a pager to its last page when
     * the view is not on screen yet) with a touch down and up, or holds it (LONG:ID); then the app runs on, only a
     * tenth of a second when quick (a burst of taps); returns the screen in front afterwards.
     */
    private Activity click(Activity front, String name, boolean quick) throws Exception {
        boolean hold = name.startsWith("LONG:");
        View view = find(front, hold ? name.substring(5) : name);
        if (view == null) {
            System.out.println("!! no view " + name + " shown on " + front.getClass().getName());
            return front;
        }
        System.out.println("== " + (hold ? "long press " : "click ") + name + " on " + front.getClass().getName());
        View item = view;
        while (item.getParent() instanceof View && !(item.getParent() instanceof android.widget.AdapterView)) {
            item = (View) item.getParent();
        }
        if (!(hold ? view.isLongClickable() : view.hasOnClickListeners()) && item.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            if (!hold) {
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
            } else if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
            }
        } else {
            while (hold && !view.isLongClickable() && view.getParent() instanceof View && ((View) view.getParent()).isLongClickable()) {
                view = (View) view.getParent();
            }
            long now = android.os.SystemClock.uptimeMillis(); // a finger down, held a second for LONG:, and up
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            while (!view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
                    && view.getParent() instanceof View) { // a view that takes no touch leaves it to its parent
                x += view.getLeft();
                y += view.getTop();
                view = (View) view.getParent();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 1000 : 0));
            now = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        if (quick) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } else {
            settle();
        }
        toast();
        dialog();
        Intent next = next();
        Activity started = next == null ? null : follow(next);
        return back(started != null ? started : front);
    }

    /**
     * The shown view of that id name, text or drawable name on the screen in front, in a popup or dialog over it
     * first; NAME#N is the N-th of several.
     */
    private static View find(Activity front, String name) {
        Application app = RuntimeEnvironment.getApplication();
        nth = name.matches(".*#\\d+") ? Integer.parseInt(name.substring(name.lastIndexOf('#') + 1)) - 1 : 0;
        name = name.matches(".*#\\d+") ? name.substring(0, name.lastIndexOf('#')) : name;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = null;
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String root : windows.getViewRootNames()) { // a popup menu's (or the app's overlay) window over the screen comes first
            View popup = windows.getRootView(root);
            skip = nth;
            view = view != null || popup.getClass().getName().startsWith("com.android.internal") ? view : id != 0 ? findShown(popup, id, false) : findText(popup, name);
        }
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // then a dialog over it
        skip = nth;
        if (view == null && shown != null && shown.isShowing()) {
            view = id != 0 ? findShown(shown.getWindow().getDecorView(), id, false) : findText(shown.getWindow().getDecorView(), name);
        }
        skip = nth;
        view = view != null ? view : id != 0 ? findShown(front.getWindow().getDecorView(), id, true) : findText(front.getWindow().getDecorView(), name, true);
        skip = nth;
        view = view != null || id != 0 ? view : findText(front.getWindow().getDecorView(), name);
        skip = nth;
        view = view != null || id != 0 ? view : findImage(front.getWindow().getDecorView(), name);
        final String wanted = name;
        final View decor = front.getWindow().getDecorView();
        return view != null ? view : scrolled(decor, () -> id != 0 ? findShown(decor, id, false) : findText(decor, wanted));
    }

    /** A row of a list below the fold: the user scrolls the list down a row at a time until the view shows (null: never). */
    private static View scrolled(View view, java.util.function.Supplier<View> look) {
        int rows = view instanceof android.widget.AbsListView ? ((android.widget.AbsListView) view).getCount()
                : view instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) view).getAdapter() != null
                ? ((android.support.v7.widget.RecyclerView) view).getAdapter().getItemCount() : 0;
        for (int i = 0; i < rows; i++) {
            if (view instanceof android.widget.AbsListView) {
                ((android.widget.AbsListView) view).setSelection(i);
            } else {
                ((android.support.v7.widget.RecyclerView) view).scrollToPosition(i);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            skip = nth;
            View found = look.get();
            if (found != null) {
                return found;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = scrolled(((ViewGroup) view).getChildAt(i), look);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The back key on a dialog or popup shown over the screen, if any: it closes (false: none shown). */
    private static boolean backOnTop() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String root : windows.getViewRootNames()) {
            View popup = windows.getRootView(root);
            if (popup.getClass().getName().startsWith("android.widget.PopupWindow") && popup.isShown()) {
                System.out.println("== back key on a popup");
                popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                return true;
            }
        }
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (shown != null && shown.isShowing()) {
            System.out.println("== back key on the dialog " + shown.getClass().getName());
            shown.onBackPressed();
            return true;
        }
        return false;
    }

    /** Of the views that match, the one wanted (ID#N: N-1) and how many are still to pass over. */
    private static int nth, skip;

    /**
     * Another person on their own device (PEER:ADDR:ACTION=VALUE, ADDR one of -Dpeers): it logs ADDR in there and
     * calls the server as this app does: send=TEXT to the user (burn=TEXT burns after reading; ADDR@GROUP:send=TEXT into a group, by its name or
     * address), accept=GROUP an invitation, apply=GROUP to join, leave=GROUP, create=d.NAME@DOMAIN a d. group; this device gets what the server pushes.
     */
    private Activity peer(Activity front, String item) throws Exception {
        String[] part = item.split(":", 3);
        String who = part[1], action = part[2].substring(0, part[2].indexOf('=')), value = part[2].substring(part[2].indexOf('=') + 1);
        int second = who.indexOf('@', who.indexOf('@') + 1);
        String group = second > 0 ? who.substring(second + 1) : action.matches("send|burn|create") ? null : value;
        who = second > 0 ? who.substring(0, second) : who;
        String user = new com.garlatro.module.TmailInitManager().getTemails().get(0);
        com.garlatro.bean.chat.TNPGroupChat chat = null;
        for (com.garlatro.bean.chat.TNPGroupChat g : NativeApiServices.GroupServer.getMyAllGroupListFromLocal(user)) {
            chat = group != null && (group.equals(g.getGroupName()) || group.equals(g.getGroupTmail())) ? g : chat;
        }
        if (group != null && chat == null) {
            System.out.println("!! " + user + " has no group " + group);
            return front;
        }
        NativeApiServices.registerTemail(who);
        NativeApiServices.loginElsewhere(who);
        com.garlatro.service.entitys.CdtpError answer;
        if (action.matches("send|burn")) {
            com.garlatro.service.body.CommonBody.TextBody text = new com.garlatro.service.body.CommonBody.TextBody();
            text.setText(value);
            com.garlatro.service.message.CTNMessage message = new com.garlatro.service.message.TNMessage.Builder(chat == null ? 0 : chat.getChatType(),
                    who, chat == null ? user : chat.getGroupTmail(), null).content(text).build();
            StringBuilder at = new StringBuilder(); // the members he mentions (@name), as this app's "Send and mention" lists them
            for (com.garlatro.bean.chat.TNPGroupChatMember m : chat == null ? new ArrayList<com.garlatro.bean.chat.TNPGroupChatMember>() : chat.getMembers()) {
                if (value.contains("@" + m.getMemberTmail().substring(0, m.getMemberTmail().indexOf('@')))) {
                    at.append(at.length() > 0 ? "," : "").append(m.getMemberTmail());
                }
            }
            message.setAtTemails(at.length() > 0 ? at.toString() : null);
            message.setMsgType("burn".equals(action) ? 1 : 0); // burn=TEXT: burn after reading, as the helper's traceless message
            answer = NativeApiServices.ChatServer.sendMessage(message);
        } else if ("accept".equals(action)) {
            answer = NativeApiServices.GroupServer.replyJoinGroupInvitation(who, null, true, // with his default card, as this app answers
                    NativeApiServices.ContactServer.jGetDefultCard(who, false).getContent(), chat.getGroupTmail());
        } else if ("create".equals(action)) { // create=d.NAME@DOMAIN: a d. group at that address named NAME, he its owner and only member
            chat = new com.garlatro.bean.chat.TNPGroupChat();
            chat.setGroupTmail(value);
            chat.setGroupName(value.substring(2, value.indexOf('@')));
            chat.setCreatorTmail(who);
            answer = NativeApiServices.GroupServer.registerGroup(chat);
        } else if ("apply".equals(action)) {
            answer = NativeApiServices.GroupServer.applyToJoinGroup(who, chat.getGroupTmail(), null, who.substring(0, who.indexOf('@')), "", "", 4, "", System.currentTimeMillis());
        } else {
            answer = NativeApiServices.GroupServer.leaveGroup(who, chat.getGroupTmail());
        }
        System.out.println("== " + who + " on their device: " + action + " " + value + (group != null ? " (group " + chat.getGroupTmail() + ")" : "")
                + " -> " + answer.getErrorCode());
        return onward(front);
    }

    /** The user types the text into the shown view of that id name (ID=TEXT in -Dclick), then the app runs on. */
    private Activity type(Activity front, String name, String text) throws Exception {
        View view = find(front, name);
        if (view != null && !(view instanceof TextView)) { // a slider (ID=VALUE): the user drags it to that value
            for (java.lang.reflect.Method set : view.getClass().getMethods()) {
                if (set.getName().matches("setProgress|setIndex|setValue") && java.util.Arrays.equals(set.getParameterTypes(), new Class<?>[]{int.class})) {
                    System.out.println("== slide " + name + " to " + text + " on " + front.getClass().getName());
                    set.invoke(view, Integer.parseInt(text.trim()));
                    return onward(front);
                }
            }
        }
        if (!(view instanceof TextView)) {
            System.out.println("!! no text view " + name + " shown on " + front.getClass().getName());
            return front;
        }
        System.out.println("== type \"" + text + "\" into " + name + " on " + front.getClass().getName());
        typed = (TextView) view;
        typed.setText(text);
        return onward(front);
    }

    private TextView typed;

    /** The app runs on after an input: a toast or dialog is printed, a screen it starts is followed. */
    private Activity onward(Activity front) throws Exception {
        settle();
        toast();
        dialog();
        Intent next = next();
        Activity started = next == null ? null : follow(next);
        return back(started != null ? started : front);
    }

    /** Prints a toast that came up since the last one printed, and each notification posted since. */
    private static void toast() {
        List<android.app.Notification> posted = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (android.app.Notification n : posted.subList(Math.min(notified, posted.size()), posted.size())) {
            System.out.println("   notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        notified = posted.size();
        android.widget.Toast latest = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (latest != null && latest != shownToast) {
            shownToast = latest;
            System.out.println("   toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    private static android.widget.Toast shownToast;
    private static int notified;

    /** -Dsend=TEXT: another app shares the text into this one (ACTION_SEND text/plain), once. */
    private Activity share(Activity front) throws Exception {
        String text = System.getProperty("send");
        if (text == null || text.isEmpty() || shared) {
            return front;
        }
        shared = true;
        System.out.println("== another app shares \"" + text + "\"");
        inFront = null; // not started by a screen of this app
        asked = -1;
        Activity started = follow(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        toast();
        return started != null ? started : front;
    }

    private boolean shared;

    /**
     * -Djs=URL: the page in the web view in front sends the URL to the app's script bridge (the renderer runs no
     * script here), and what the bridge loads back into the page is printed.
     */
    private static void bridge(Activity front, String url) throws Exception {
        android.webkit.WebView web = find(front.getWindow().getDecorView(), android.webkit.WebView.class);
        if (web == null) {
            System.out.println("!! no web view on " + front.getClass().getName());
            return;
        }
        String page = shadowOf(web).getLastLoadedUrl();
        if (shadowOf(web).getWebViewClient() != null) { // the page the view loads has loaded, as its renderer tells
            System.out.println("== the page " + page + " has loaded");
            shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
            shadowOf(web).getWebViewClient().onPageFinished(web, page);
            settle();
        }
        java.util.Map<String, Object> bridges = org.robolectric.util.ReflectionHelpers.getField(shadowOf(web), "javascriptInterfaces");
        for (java.util.Map.Entry<String, Object> bridge : bridges.entrySet()) {
            for (java.lang.reflect.Method call : bridge.getValue().getClass().getDeclaredMethods()) {
                if (call.isAnnotationPresent(android.webkit.JavascriptInterface.class) && java.util.Arrays.equals(call.getParameterTypes(), new Class<?>[]{String.class})) {
                    System.out.println("== the page calls " + bridge.getKey() + "." + call.getName() + "(\"" + url + "\")");
                    call.setAccessible(true);
                    call.invoke(bridge.getValue(), url);
                }
            }
        }
        settle();
        System.out.println("   the bridge loads: " + shadowOf(web).getLastLoadedUrl());
    }

    /** The renderer fetches the page the web view loads (with its cookies) and tells the view's client it started and finished. */
    private static void render(android.webkit.WebView web, String url) throws Exception {
        if (url.startsWith("http")) {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            String cookie = android.webkit.CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                http.setRequestProperty("Cookie", cookie);
            }
            System.out.println("   the page answers " + http.getResponseCode());
        }
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        settle();
    }

    /** The first view of that type in the tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /**
     * The system's crop app (com.android.camera.action.CROP): the largest centred part of the picture with the
     * asked aspect, scaled to outputX x outputY, is written where EXTRA_OUTPUT says; the result is RESULT_OK.
     */
    private static void crop(Activity asking, int requestCode, Intent request) throws Exception {
        Bitmap picture = android.graphics.BitmapFactory.decodeFile(request.getData().getPath());
        int ax = request.getIntExtra("aspectX", 1), ay = request.getIntExtra("aspectY", 1);
        int w = Math.min(picture.getWidth(), picture.getHeight() * ax / ay), h = w * ay / ax;
        Bitmap part = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
        Bitmap out = Bitmap.createScaledBitmap(part, request.getIntExtra("outputX", w), request.getIntExtra("outputY", h), true);
        android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(output.getPath())) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        System.out.println("   cropped: " + request.getData().getPath() + " (" + picture.getWidth() + "x" + picture.getHeight() + ") to "
                + output.getPath() + " (" + out.getWidth() + "x" + out.getHeight() + ")");
        shadowOf(asking).internalCallDispatchActivityResult(null, requestCode, Activity.RESULT_OK, new Intent().setData(output));
        settle();
    }

    /** Prints the texts of a dialog that came up since the last one printed. */
    private static void dialog() {
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (latest != null && latest != shownDialog && latest.isShowing()) {
            shownDialog = latest;
            System.out.println("== dialog: " + latest.getClass().getName());
            List<String> texts = new ArrayList<>();
            collectTexts(latest.getWindow().getDecorView(), texts);
            for (String t : texts) {
                System.out.println("   text: " + t);
            }
        }
    }

    private static android.app.Dialog shownDialog;

    /** The tappable view that shows that text (for buttons without an id name, such as a navigation bar's). */
    private static View findText(View view, String text) {
        return findText(view, text, false);
    }

    /** The same, of the tappable ones only when tappable (a screen's title can read like a tab below it). */
    private static View findText(View view, String text, boolean tappable) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            View tapped = view;
            while (!tapped.isClickable() && tapped.getParent() instanceof View && !(tapped.getParent() instanceof android.widget.AdapterView)) { // a list's row is its list's item
                tapped = (View) tapped.getParent();
            }
            if ((tapped.isClickable() || !tappable) && skip-- == 0) {
                return tapped.isClickable() ? tapped : view;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text, tappable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown image that shows the drawable of that resource name (for icons without id name or text). */
    private static View findImage(View view, String drawable) {
        if (view instanceof android.widget.ImageView && view.isShown() && ((android.widget.ImageView) view).getDrawable() != null) {
            int res = shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
            if (res > 0 && drawable.equals(view.getResources().getResourceEntryName(res)) && skip-- == 0) {
                return view;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findImage(((ViewGroup) view).getChildAt(i), drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * When the screen in front finished, the screen that opened it gets its result under the request code it used
     * (none when opened with startActivity) and comes back to the front, or a screen the app started under it is
     * created now; a finished screen is destroyed.
     */
    private Activity back(Activity front) throws Exception {
        while (front.isFinishing() && openedBy.get(front) != null && (openedBy.get(front)[0] != null || openedBy.get(front)[2] != null)) {
            Object[] under = (Object[]) openedBy.get(front)[2];
            if (under != null) { // a screen started under it comes to the front: Android creates it now
                openedBy.get(front)[2] = null;
                inFront = (Activity) under[1];
                asked = (Integer) under[2];
                below = (Object[]) under[3];
                Activity started = follow((Intent) under[0]);
                front = started != null ? started : front;
                continue;
            }
            Activity opener = (Activity) openedBy.get(front)[0];
            int code = (Integer) openedBy.get(front)[1];
            if (!opener.isDestroyed()) { // else it finished too: its own opener comes back
                if (code >= 0) {
                    shadowOf(opener).internalCallDispatchActivityResult(null, code, shadowOf(front).getResultCode(), shadowOf(front).getResultIntent());
                }
                for (ActivityController<? extends Activity> controller : screens) {
                    if (controller.get() == opener) {
                        controller.pause().resume();
                    }
                }
                settle();
                System.out.println("== back to " + opener.getClass().getName());
                report(opener);
                toast();
                dialog(); // what the opener shows on the result
            }
            front = opener;
            inFront = front;
            reap();
            Intent next = next();
            if (next != null) { // a screen the opener starts on the result
                Activity started = follow(next);
                front = started != null ? started : front;
            }
        }
        reap();
        return front;
    }

    /** Each screen that finished is stopped and destroyed, as Android does once it is off the screen. */
    private void reap() {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed() && controller.get() != inFront) {
                System.out.println("   destroyed: " + controller.get().getClass().getName());
                controller.pause().stop().destroy();
            }
        }
    }

    /** The request code under which the last screen taken by next() was started (-1: with startActivity). */
    private int asked = -1;

    /** The activity the app started first of those not yet followed (null if none), its request code in asked. */
    private Intent next() {
        org.robolectric.shadows.ShadowInstrumentation device = shadowOf(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
        List<Intent> intents = org.robolectric.util.ReflectionHelpers.getField(device, "startedActivities"); // in the order started
        List<org.robolectric.shadows.ShadowActivity.IntentForResult> results = org.robolectric.util.ReflectionHelpers.getField(device, "startedActivitiesForResults");
        Intent intent = intents.isEmpty() ? null : intents.remove(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = results.isEmpty() ? null : results.remove(0);
        asked = intent == null || started == null ? -1 : started.requestCode;
        return intent;
    }

    private static View findShown(View view, int id, boolean swipe) {
        if (view.getId() == id && view.isShown() && skip-- == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id, swipe);
                if (found != null) {
                    return found;
                }
            }
        }
        if (swipe && view instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView pager = (android.support.v7.widget.RecyclerView) view;
            if (pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0) {
                pager.scrollToPosition(pager.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                skip = nth;
                return findShown(view, id, false);
            }
        }
        return null;
    }

    /** The system's picker (ACTION_GET_CONTENT): the user picks the file given by -Dpick=FILE; it comes back as content. */
    private static void pick(Activity front, int requestCode, final File file) throws InterruptedException {
        System.out.println("   picked: " + file);
        android.net.Uri uri = android.net.Uri.parse("content://picker/" + file.getName());
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("picker", new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public String getType(android.net.Uri u) { return java.net.URLConnection.guessContentTypeFromName(file.getName()); }
            @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
            @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(front).internalCallDispatchActivityResult(null, requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    /**
     * The device's address book (-Dcontacts=NAME:NUMBER,...), which the app may read: the system's contacts
     * provider answers its queries of contacts (id, name, no photo) and of their phone numbers, in the columns asked for; nothing else.
     */
    private static void addressBook(final String[] entries) {
        System.out.println("== address book: " + String.join(", ", entries));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY, new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public String getType(android.net.Uri u) { return null; }
            @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                boolean phones = uri.getPath().startsWith("/data/phones"); // else the contacts themselves
                String[] columns = phones ? new String[]{"data1", "contact_id", "display_name"} : new String[]{"_id", "display_name", "photo_id"};
                android.database.MatrixCursor rows = new android.database.MatrixCursor(projection != null ? projection : columns); // the columns asked for
                for (int i = 0; i < entries.length && (phones || uri.getPath().equals("/contacts")); i++) {
                    String id = String.valueOf(i + 1);
                    String[] entry = entries[i].split(":", 2);
                    if (selectionArgs == null || selectionArgs.length == 0 || id.equals(selectionArgs[0])) { // "_id = ?" or "contact_id = ?"
                        Object[] values = phones ? new Object[]{entry[1], id, entry[0]} : new Object[]{id, entry[0], null};
                        android.database.MatrixCursor.RowBuilder row = rows.newRow();
                        for (int c = 0; c < columns.length; c++) {
                            row.add(columns[c], values[c]);
                        }
                    }
                }
                return rows;
            }
            @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
            @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** The system's part of a permission request: the user allows each permission asked for. */
    private static void grantPermissions(Activity activity, org.robolectric.shadows.ShadowActivity.PermissionsRequest request) throws InterruptedException {
        System.out.println("   permissions granted: " + java.util.Arrays.toString(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** Runs the main looper and gives background threads time, advancing the clock for delayed work. */
    private static void settle() throws InterruptedException {
        long seconds = Long.getLong("settleSeconds", 8);
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            View decor = inFront == null ? null : inFront.getWindow().getDecorView();
            if (decor != null && decor.isDirty() && decor.getWidth() > 0) { // the screen draws its next frame (a drawer slides on)
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            Thread.sleep(250);
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    private void report(Activity activity) throws Exception {
        System.out.println("== screen " + (shot + 1) + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("   fragment: " + f.getClass().getName());
            }
        }
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        for (String t : texts) {
            System.out.println("   text: " + t);
        }
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("(hint) " + hint);
            }
        }
        if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL() != null) {
            String page = shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL().data; // the page's body, as loaded
            page = page.substring(Math.max(0, page.indexOf("<body"))).replaceAll("\\s+", " ");
            texts.add("(page) " + page.substring(0, Math.min(page.length(), 300)));
        }
        if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadedUrl() != null
                && !shadowOf((android.webkit.WebView) view).getLastLoadedUrl().startsWith("javascript:")) { // a script the bridge ran is no page
            String url = shadowOf((android.webkit.WebView) view).getLastLoadedUrl(); // the page's address, and its cookies
            texts.add("(url) " + url + " cookie: " + android.webkit.CookieManager.getInstance().getCookie(url));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Opens the URL as another module of the host app would: AndroidRouter.open(url, params), with the screen in
     * front under "activity" (query values of the URL become params too), and waits for the value or the error;
     * one that comes after is printed when it comes.
     */
    private static void openRoute(Activity from, String url) throws Exception {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("activity", from);
        final Object[] outcome = new Object[2]; // the answer, and whether the route has returned
        java.util.function.Consumer<String> answer = said -> {
            outcome[0] = said;
            if (outcome[1] != null) { // later, e.g. a chooser that answers when the user picks
                System.out.println("   route " + url + " answers: " + said);
            }
        };
        com.solbeto.router.AndroidRouter.open(url, params).<Object>call(value -> answer.accept("value: " + shown(value)),
                error -> answer.accept("rejected: " + error));
        settle();
        System.out.println("   route " + (outcome[0] == null ? "gave no answer yet" : outcome[0]));
        outcome[1] = true;
    }

    /** A route's value with its fields, as JSON; text as it is, and what Gson can't read (a Bundle) as toString. */
    private static Object shown(Object value) {
        if (value instanceof CharSequence) {
            return value;
        }
        try {
            return com.syvero.tutils.JsonConversionUtil.toJson(value);
        } catch (RuntimeException e) {
            return value;
        }
    }
}
