/*
 * Pins the mappings in DirectionIcons. directionIconId turns a heading into its compass-sector
 * string, and directionResourceId picks a drawable for each device type, status and heading.
 */
package com.fw.gps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.Resources;

import com.fw.gps.yczx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirectionIconsTest {
    @Test
    public void headingGivesItsCompassSector() {
        // The sector edges fall between whole degrees: 22 is still N and 23 is EN, while 337 is WN
        // and 338 is N again. The values 400 and -10 fix how out-of-range headings come out.
        int[][] cases = {{0, R.string.course_N}, {22, R.string.course_N}, {23, R.string.course_EN},
                {67, R.string.course_EN}, {68, R.string.course_E}, {112, R.string.course_E},
                {113, R.string.course_ES}, {158, R.string.course_S}, {203, R.string.course_WS},
                {248, R.string.course_W}, {293, R.string.course_WN}, {337, R.string.course_WN},
                {338, R.string.course_N}, {400, R.string.course_N}, {-10, R.string.course_WN}};
        for (int[] c : cases) {
            assertEquals("heading " + c[0], c[1], DirectionIcons.directionIconId(c[0]));
        }
    }

    @Test
    public void everyTypeStatusAndHeadingHasADeviceIcon() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Eleven type codes, statuses 0 to 4 and eight headings 45 degrees apart, so 440
        // combinations, each of which must name a drawable.
        for (int type : new int[] {2, 21, 22, 23, 24, 25, 26, 27, 30, 31, 99}) {
            for (int status = 0; status <= 4; status++) {
                for (int heading = 0; heading < 360; heading += 45) {
                    int id = DirectionIcons.directionResourceId(heading, status, type);
                    assertEquals("drawable", res.getResourceTypeName(id));
                    // getDrawable throws if the resource cannot be loaded, so the loop fails on
                    // any broken icon.
                    res.getDrawable(id, null);
                }
            }
        }
        // For type 22 at heading 90, status 1 and 3 must differ, and so must headings 90 and 180;
        // type 99 must reuse type 2's icon.
        assertNotEquals(DirectionIcons.directionResourceId(90, 1, 22), DirectionIcons.directionResourceId(90, 3, 22));
        assertNotEquals(DirectionIcons.directionResourceId(90, 1, 22), DirectionIcons.directionResourceId(180, 1, 22));
        assertEquals(DirectionIcons.directionResourceId(90, 1, 2), DirectionIcons.directionResourceId(90, 1, 99));
    }
}
