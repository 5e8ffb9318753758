/*
 * Exercises WebServiceCall against a TrackingServer shared by the class on a free loopback port,
 * with a fresh Activity and server path for each test. Each test checks one delivery path:
 * executeAsync reaching every listener on the main thread while the dialog shows, executeWithLogin
 * reaching the listener on a worker thread that then ends, and an unreachable server giving null
 * data, with the error toast only when a progress text was given.
 */
package com.fw.gps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fw.gps.yczx.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.TrackingServer;

/** WebServiceCall against the tracking-server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceCallTest {
    private static TrackingServer server;
    private Activity activity;
    /** One entry per listener call: method, request code, data, calling thread. */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, which setUp reads back through server.port().
        server = TrackingServer.start(0, Paths.get("stubs/server/seed.txt"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before each test so that a test pointing at a closed port does not affect the next
        // one.
        serverAt(server.port());
    }

    private void serverAt(int port) {
        AppConfig.getInstance(activity).setServerPath("http://127.0.0.1:" + port + TrackingServer.ENDPOINT);
    }

    /** A call with one recording listener. */
    private WebServiceCall call(int code, String dialogText, String method) {
        WebServiceCall call = new WebServiceCall(activity, code, dialogText, method);
        call.addListener(recorder());
        return call;
    }

    private WebServiceCall.ResultListener recorder() {
        // The fifth element records whether the progress dialog was up at the moment the listener
        // ran.
        return (m, c, data) -> calls.add(new Object[]{m, c, data, Thread.currentThread(), showing()});
    }

    private static boolean showing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static HashMap<String, Object> login(String name, String pass) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("Name", name);
        p.put("Pass", pass);
        p.put("LoginType", 0);
        p.put("LoginAPP", "YCZX");
        p.put("GMT", "8:00");
        return p;
    }

    /** Runs the main looper until done holds (the worker posts its results there). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of about 20 ms each, roughly ten seconds, before giving up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails here, not later on an empty or short list.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void executeAsyncGivesEachListenerTheResultOnTheBuildingThreadWhileTheDialogShows() throws Exception {
        WebServiceCall call = call(7, "wait", "LoginByAndroid");
        // A second listener on the same call: both must get the same result.
        call.addListener(recorder());
        call.executeAsync(login("demo", "demo123"));

        // Both listeners ran and the dialog is gone after.
        idleUntil(() -> calls.size() == 2 && ShadowDialog.getLatestDialog() != null && !showing());
        for (Object[] c : calls) {
            assertEquals("LoginByAndroid", c[0]);
            assertEquals(7, c[1]);
            // The demo account's reply carries userInfo with userID 1.
            assertEquals(1, new JSONObject((String) c[2]).getJSONObject("userInfo").getInt("userID"));
            // The test thread is the main looper's thread, so a matching thread shows the result
            // was handed back to it.
            assertSame(Thread.currentThread(), c[3]);
            assertTrue("progress dialog shows until the result", (Boolean) c[4]);
        }
    }

    @Test
    public void executeWithLoginCallsTheListenerOnTheWorkerThread() throws Exception {
        // No dialog text and no looper idling below: executeWithLogin must deliver without the
        // main looper running.
        WebServiceCall call = call(1, null, "LoginByAndroid");
        call.executeWithLogin(login("demo", "wrong"));

        // A plain sleep loop of up to about ten seconds, since the worker needs no main-looper
        // idling.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, calls.size());
        assertNotSame(Thread.currentThread(), calls.get(0)[3]);
        // A wrong password gives state 1 in the reply.
        assertEquals(1, new JSONObject((String) calls.get(0)[2]).getInt("state"));
        // The worker ends once its call is done.
        Thread worker = (Thread) calls.get(0)[3];
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void unreachableServerGivesNullAndTheToastOnlyWithAProgressText() throws Exception {
        int closed;
        // Opening and then closing a socket on port 0 yields a port with no listener, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        serverAt(closed);
        call(0, null, "GetTracking").executeAsync(new HashMap<>());
        idleUntil(() -> calls.size() == 1);
        assertNull(calls.get(0)[2]);
        // Without a progress text, the failure shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        call(0, "wait", "GetTracking").executeAsync(new HashMap<>());
        // With a progress text, the failure shows exactly one toast and the dialog closes.
        idleUntil(() -> calls.size() == 2 && ShadowToast.shownToastCount() == 1 && !showing());
        assertNull(calls.get(1)[2]);
        assertEquals(activity.getString(R.string.connecterror), ShadowToast.getTextOfLatestToast());
    }
}
