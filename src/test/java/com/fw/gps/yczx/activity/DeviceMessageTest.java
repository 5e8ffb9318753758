/*
 * Checks the alarm message list: opened from Home's warning bar after a device login, paged on an
 * upward drag, sent back to its first page by refresh, and opened for one device through the
 * deviceId extra, where a long press asks before deleting. row renders a list position as name and
 * alarm text, list finds the pull-to-refresh list, and waitRows polls the adapter's count because
 * rows arrive from the server later. Two screens over the same device show how a delete the server
 * refuses leaves the other screen's rows unchanged.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceMessageTest {
    @Rule
    public AppDriver app = new AppDriver();

    /** Name and alarm text of a row as the list shows it. */
    static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.text1)).getText() + "|" + ((TextView) v.findViewById(R.id.text4)).getText();
    }

    static ListView list(Activity screen) {
        return screen.findViewById(R.id.pull_refresh_list);
    }

    private void waitRows(ListView list, int rows) {
        app.waitFor(() -> list.getAdapter().getCount() == rows);
    }

    /** A finger drags the list up by far more than it holds and lets go. */
    private void swipeUp(ListView list) {
        // Forty moves of 200 px take the finger from y 400 to y -7600, and it is released there
        // 5000 ms after the press, far past the list's end.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int i = 1; i <= 40; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, 400 - i * 200, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, 400 - 8000, 0));
    }

    @Test
    public void warningBarOpensPagesOfThirtyMoreOnScrollRefreshReloads() {
        Activity home = app.login(1, "SZ-T101", "123456");
        View bar = home.findViewById(R.id.warn_layout);
        app.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        ListView list = list(app.next(home));
        // The first page holds 30 rows.
        waitRows(list, 30);
        assertEquals("Truck 01|SOS alarm", row(list, 0));
        swipeUp(list);
        // The drag loads the next page; 43 rows means the server had 13 more.
        waitRows(list, 43);
        assertEquals("Truck 01|Vibration alarm", row(list, 42));
        list.getRootView().findViewById(R.id.refresh_button).performClick();
        waitRows(list, 30);
        List<Map<String, String>> pages = app.server.calls("GetWarnList");
        // The refresh asks for page 1 again, seen as PageNo in the last recorded request, and the
        // list falls back to 30 rows.
        assertEquals("1", pages.get(pages.size() - 1).get("PageNo"));
    }

    /** Long-presses the first row and confirms the delete. */
    private static void delete(ListView list) {
        // Long-pressing the first child view opens the confirm dialog.
        list.getChildAt(0).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.MsgConfirmPrompt),
                shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deviceIdExtraListsThatDeviceLongPressAsksThenDeletes() {
        app.login(0, "demo", "demo123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceMessage.class).putExtra("deviceId", 102);
        ListView list = list(app.start(DeviceMessage.class, intent));
        // A second screen for the same device loads the same two rows; the first screen's delete
        // leaves it stale.
        ListView stale = list(app.start(DeviceMessage.class, intent));
        waitRows(list, 2);
        waitRows(stale, 2);
        assertEquals("Van 02|Displacement alarm", row(list, 0));
        delete(list);
        waitRows(list, 1);
        // The server refuses to delete it again, so the other screen keeps the row.
        int[] changed = {0};
        stale.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        delete(stale);
        // The observer counts data-change notices, so the wait ends once the stale screen has
        // handled the reply to its refused delete.
        app.waitFor(() -> changed[0] > 0);
        assertEquals(2, stale.getAdapter().getCount());
        list.getRootView().findViewById(R.id.refresh_button).performClick();
        // A layout before the reply (a touch, a scroll) must find the list told of the change.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Three list requests: one per screen on opening, plus the refresh.
        app.waitFor(() -> app.server.calls("GetWarnList").size() == 3);
        waitRows(list, 1);
        // After the delete and the refresh, only the low-battery alarm remains.
        assertEquals("Van 02|Low battery alarm 10%", row(list, 0));
    }
}
