package com.excel.mlearn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.view.LoginActivity;
import com.excel.mlearn.features.profile.view.SplashActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lmsserver.LmsServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric as Android would, against the stand-in LMS server. */
public final class AppDriver {
    /** The screens open() opened since the app's start. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private AppDriver() {
    }

    public static LmsServer server() {
        try {
            return LmsServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (server answers arrive on other threads); fails
     * after 60 s of real time (Robolectric's clock may stand still).
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 60_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() - end > 0) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The app's start in a new process on a new device: SplashActivity created, shown and given
     * window focus; no user in memory and no session left open on the server by an earlier test.
     */
    public static SplashActivity startApp() {
        waitUntil("the screens started before", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
        server().endSessions();
        User.setUserInstace(null);
        OPENED.clear();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.windowFocusChanged(true);
        return splash.get();
    }

    /**
     * Runs the test as a build for another app code (the Maven property app.code, which Constants holds
     * from the start) would run, then goes back to this build's app code.
     */
    public static void asBuildFor(String appCode, Runnable test) {
        String domain = Constants.APP_DOMAIN, code = Constants.APP_CODE;
        Constants.APP_DOMAIN = appCode.substring(0, appCode.indexOf('-') + 1);
        Constants.APP_CODE = appCode.substring(appCode.indexOf('-') + 1);
        try {
            test.run();
        } finally {
            Constants.APP_DOMAIN = domain;
            Constants.APP_CODE = code;
        }
    }

    /** Starts the app and logs the learner in on the login screen; returns the intent of the screen the login opens. */
    public static Intent logIn() {
        return logIn("learner", "Learner@123");
    }

    /** Starts the app and logs a user in on the login screen; returns the intent of the screen the login opens. */
    public static Intent logIn(String user, String password) {
        startApp();
        Activity login = open(nextStartedActivity());
        EditText userName = login.findViewById(R.id.userNameEditText);
        shadowOf(login).setCurrentFocus(userName);
        userName.setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        Intent next = nextStartedActivity();
        // a second start of the login screen by the splash screen of an earlier start is not the answer
        while (next.getComponent().getClassName().equals(LoginActivity.class.getName())) next = nextStartedActivity();
        return next;
    }

    /** A call to the stand-in LMS server, as another client or screen would make it. */
    public static JSONObject post(String service, String method, JSONObject body) {
        try {
            server();
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + LmsServer.PORT
                    + "/MobileServices/iSarasMobile/" + service + ".svc/" + method).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen that an intent of the app names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Android destroys the screens that have finished (and so ends their receivers)
            for (ActivityController<?> screen : OPENED) {
                if (screen.get().isFinishing() && !screen.get().isDestroyed()) screen.pause().stop().destroy();
            }
            OPENED.removeIf(screen -> screen.get().isDestroyed());
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            OPENED.add(screen);
            shadowOf(Looper.getMainLooper()).idle();
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns the device: Android re-creates a screen that open gave from its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T turn(T activity) {
        ActivityController<T> screen = (ActivityController<T>) OPENED.stream().filter(opened -> opened.get() == activity).findFirst().get();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** Pulls a list down to refresh it: the spinner shows and the screen's refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout refresh) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen as a person sees it: its class, title and the texts of its visible views. */
    public static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + " [" + activity.getTitle() + "] " + texts;
    }

    /** A dialog as a person sees it: the texts of its visible views. */
    public static String describe(android.app.Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return "dialog " + texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
            else if (hint != null && hint.length() > 0) texts.add("(" + hint + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
