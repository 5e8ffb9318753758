package com.fw.gps.yczx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;


import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.yczx.activity.Loading;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.TrackingServer;

/**
 * Drives the app as a user would, against the tracking-server stand-in that it starts on loopback
 * for each test. Robolectric keeps static fields from one test to the next, so the app's
 * process-wide singletons are cleared first, as a new process would have them.
 */
public class AppDriver extends ExternalResource {
    public TrackingServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The server address a user types on Login. */
    public String address;

    @Override
    protected void before() throws Throwable {
        // Nulls the static fields so each test starts as a new process would.
        clear(AppConfig.class, "instance");
        clear(Application.class, "deviceArray");
        Application.deviceList.clear();
        Application.deviceMap.clear();
        Application.historyReply = null;
        // Port 0 picks a free port; the address has no scheme because the user types only host and
        // port.
        server = TrackingServer.start(0, Paths.get("stubs/server/seed.txt"));
        address = "127.0.0.1:" + server.port();
    }

    /** Ends the screens the test opened, as the system would, so none polls into the next test. */
    @Override
    protected void after() {
        for (ActivityController<?> screen : screens) {
            try {
                // Walks the remaining lifecycle steps in the system's order.
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyEnded) {
                // Finished or destroyed by the test itself.
            }
        }
        server.stop();
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The null target means the field must be static; on an instance field this throws.
        f.set(null, null);
    }

    public AppConfig config() {
        return AppConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (and its delayed messages) until the condition holds. */
    public void waitFor(BooleanSupplier condition) {
        // Overall deadline of 15 s for the condition.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idleFor moves the looper clock on by 50 ms so delayed messages come due; the sleep
            // gives worker threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the final step posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Kept so after() can end it.
        screens.add(controller);
        return controller.setup().get();
    }

    /** Waits until the activity starts another one, and gives its intent. */
    public Intent started(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity hands each intent out only once, so it is kept in the array.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until the activity starts another one, then builds that one. */
    public Activity next(Activity from) {
        return startIntent(started(from));
    }

    @SuppressWarnings("unchecked")
    public Activity startIntent(Intent intent) {
        try {
            // Needs an explicit component in the intent; an intent without one fails here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From Loading through Login, on the tab given (0 account, 1 device), to the screen it opens. */
    public Activity login(int tab, String user, String password) {
        // Loading opens Login by itself, so Login is the next started screen.
        Activity login = next(start(Loading.class));
        fillLogin(login, tab, user, password);
        login.findViewById(R.id.loginButton).performClick();
        Activity opened = next(login);
        assertNotNull(opened);
        return opened;
    }

    /** Types into Login's form and ticks the agreement, as a user does before pressing login. */
    public void fillLogin(Activity login, int tab, String user, String password) {
        ((TabActivity) login).getTabHost().setCurrentTab(tab);
        ((EditText) login.findViewById(R.id.serverField)).setText(address);
        ((EditText) login.findViewById(R.id.userField)).setText(user);
        ((EditText) login.findViewById(R.id.passwordField)).setText(password);
        ((CheckBox) login.findViewById(R.id.agreeCheck)).setChecked(true);
    }
}
