package com.fw.gps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fw.gps.yczx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DirectionIconsTest {
    @Test
    public void headingGivesCompassString() {
        assertEquals(R.string.course_N, DirectionIcons.directionIconId(0));
        assertEquals(R.string.course_N, DirectionIcons.directionIconId(22));
        assertEquals(R.string.course_EN, DirectionIcons.directionIconId(23));
        Context c = RuntimeEnvironment.getApplication();
        assertNotNull(c.getDrawable(DirectionIcons.directionResourceId(90, 1, 2)));
    }
}
