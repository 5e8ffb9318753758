/*
 * Checks two process-wide behaviours of Application, with AppDriver clearing its singletons first.
 * A device list saved from a server reply can still be read after its in-memory copy is cleared,
 * and the SDKs start only once privacy is accepted.
 */
package com.fw.gps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.fw.gps.yczx.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void savedDeviceListIsReadBackAfterTheProcessCopyIsGone() throws Exception {
        assertNull(Application.getDeviceArray());
        String text = "{\"state\":0,\"arr\":[{\"id\":7,\"name\":\"Car\"}]}";
        JSONArray arr = new JSONObject(text).getJSONArray("arr");
        Application.getInstance().saveDeviceArray(arr, text);
        // Nulling the static field by reflection acts like a new process, so getDeviceArray must
        // rebuild the list from what saveDeviceArray kept.
        Field copy = Application.class.getDeclaredField("deviceArray");
        copy.setAccessible(true);
        copy.set(null, null);
        assertEquals("Car", Application.getDeviceArray().getJSONObject(0).getString("name"));
    }

    @Test
    public void sdksStartOnlyOncePrivacyIsAccepted() {
        Application application = (Application) RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        application.initSdks();
        // Idling the main looper runs whatever initSdks posted there, so the checks below see its
        // full effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nm.getNotificationChannels().isEmpty());
        assertEquals("", app.config().getPushType());

        // Only the privacy flag changes between the two calls, so the four channels and the FCM
        // push id must come from accepting it.
        app.config().setPrivacy(true);
        application.initSdks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, nm.getNotificationChannels().size());
        assertEquals("FCM", app.config().getPushType());
        assertTrue(app.config().getPushId().length() > 0);
    }
}
