/*
 * A Robolectric test that logs in with a device account, opens the offline map screen from home,
 * downloads the first city and then deletes it. It runs in the zh-rCN locale, so city names appear
 * in Chinese. Rows are read as the adapters' string items, so each check compares the exact label:
 * name with size, download percentage or the downloaded state.
 */
package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.fw.gps.yczx.AppDriver;
import com.fw.gps.yczx.R;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OfflineMapTest {
    @Rule
    public AppDriver app = new AppDriver();

    private static String row(ListView list, int i) {
        return (String) list.getAdapter().getItem(i);
    }

    @Test
    public void downloadsACityShowingItsProgressAndRemovesIt() {
        Activity login = app.next(app.start(Loading.class));
        // Login type 1 with a device name and password, the same form the device login tests use.
        app.fillLogin(login, 1, "SZ-V102", "123456");
        ((Spinner) login.findViewById(R.id.language)).setSelection(1);
        login.findViewById(R.id.loginButton).performClick();
        Activity home = app.next(login);
        ArrayList<View> entries = new ArrayList<>();
        // The home entry is found by its visible offline map text rather than by a view id.
        home.getWindow().getDecorView().findViewsWithText(entries, home.getString(R.string.offline_map), View.FIND_VIEWS_WITH_TEXT);
        entries.get(0).performClick();
        OfflineMap screen = (OfflineMap) app.next(home);

        ListView cities = screen.findViewById(R.id.allcitylist), local = screen.findViewById(R.id.localmaplist);
        assertEquals(10, cities.getAdapter().getCount());
        assertEquals("北京市  62.0 MB", row(cities, 0));
        assertEquals(0, local.getAdapter().getCount());
        // Tapping a city starts its download; its row shows 0% at once, and the local list gains
        // the city when the download ends.
        shadowOf(cities).performItemClick(0);
        assertEquals("北京市  0%", row(cities, 0));
        app.waitFor(() -> local.getAdapter().getCount() == 1);
        assertEquals("北京市  Downloaded", row(cities, 0));
        assertEquals("北京市  62.0 MB", row(local, 0));

        // Tapping the local row opens a confirmation dialog; its positive button removes the map,
        // and the city row returns to its size label.
        shadowOf(local).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitFor(() -> local.getAdapter().getCount() == 0);
        assertEquals("北京市  62.0 MB", row(cities, 0));
    }
}
