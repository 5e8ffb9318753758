package com.fw.gps.yczx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fw.gps.yczx.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void accountLoginOpensMain() {
        Activity main = app.login(0, "demo", "demo123");
        assertTrue(main instanceof Main);
        assertEquals(1, app.config().getUserId());
    }

    @Test
    public void deviceLoginOpensHome() {
        Activity home = app.login(1, "SZ-V102", "123456");
        assertTrue(home instanceof Home);
        assertEquals(102, app.config().getSelectedDevice());
    }
}
