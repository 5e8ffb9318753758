/*
 * Turns a heading in whole degrees into a string resource naming a compass direction, or into a
 * drawable for a device marker chosen by type, status and heading. Both methods test the heading
 * with the same eight-sector chain of ternaries, so a boundary changed in one copy has to change
 * in every copy to keep the text and the marker in step. Types 30 and 31 ignore the heading, and
 * any type without its own case reuses the type 2 images.
 */
package com.fw.gps.util;

import com.fw.gps.yczx.R;

/**
 * Picks the marker icon resource for a heading in degrees, split into eight compass sectors.
 */
public class DirectionIcons {
    /**
     * Maps a heading to one of eight 45-degree sectors centred on 0, 45, 90 and so on up to 315.
     * Each boundary belongs to the lower sector, so 22.5 is handled by the first check and 22.6 by
     * the next. For example, 45 falls in (22.5, 67.5] and returns the outermost else value,
     * R.string.course_EN. The values do not stand in sector order, so each sector's value has to
     * be matched where it sits in the nesting.
     */
    public static int directionIconId(int degree) {
        // The heading is never wrapped into 0 to 359. Any value above 337, such as 360 or 400,
        // passes the first test and gives course_N. 300 and 337 both reach the innermost test,
        // which is true for headings above 292.5, and give course_WN. 250 fails that last test and
        // gives course_W.
        return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.string.course_N :
                (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.string.course_WN : R.string.course_W : R.string.course_WS : R.string.course_S : R.string.course_ES : R.string.course_E : R.string.course_EN;
    }

    /**
     * Chooses an icon by device type, then by status, then by heading sector, using the same
     * sector boundaries as directionIconId. Every case returns, so nothing falls through between
     * cases.
     */
    public static int directionResourceId(int degree, int status, int type) {
        // Cases 2 and 21 to 27 pick among eight heading images per status. Cases 30 and 31 have a
        // single image per status. The default covers every other type value.
        switch (type) {
            case 2:
                // Each ternary below uses the same nesting order as directionIconId. The value in
                // the innermost true branch also covers negative headings.
                if (status == 3 || status == 0 || status == 4) {
                    // A status of 0, 3 or 4 selects the _off images. For a heading of 90, the
                    // second test is true (90 > 67.5) and the third is false (90 is neither at
                    // most 67.5 nor above 112.5), so device2_off_90 is returned.
                    return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device2_off_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device2_off_315 : R.drawable.device2_off_270 : R.drawable.device2_off_225 : R.drawable.device2_off_180 : R.drawable.device2_off_135 : R.drawable.device2_off_90 : R.drawable.device2_off_45;
                }
                // Any status other than 0, 3 or 4, including negative ones, selects the _on
                // images. A heading of 160 passes the fourth test (160 > 157.5) and fails the
                // fifth, so device2_on_180 is returned.
                return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device2_on_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device2_on_315 : R.drawable.device2_on_270 : R.drawable.device2_on_225 : R.drawable.device2_on_180 : R.drawable.device2_on_135 : R.drawable.device2_on_90 : R.drawable.device2_on_45;
            case 21:
                if (status == 3 || status == 0 || status == 4) {
                    // A heading of 22 passes the first test and gives device21_off_0. 23 fails
                    // both the first and the second test, so it returns the outermost else value,
                    // device21_off_45.
                    return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device21_off_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device21_off_315 : R.drawable.device21_off_270 : R.drawable.device21_off_225 : R.drawable.device21_off_180 : R.drawable.device21_off_135 : R.drawable.device21_off_90 : R.drawable.device21_off_45;
                }
                // A heading of 68 passes the second test (68 > 67.5) and fails the third, so the
                // result is device21_on_90.
                return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device21_on_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device21_on_315 : R.drawable.device21_on_270 : R.drawable.device21_on_225 : R.drawable.device21_on_180 : R.drawable.device21_on_135 : R.drawable.device21_on_90 : R.drawable.device21_on_45;
            case 22:
                if (status == 3 || status == 0 || status == 4) {
                    // A heading of 113 passes the third test (113 > 112.5) and fails the fourth
                    // (113 is not above 157.5), so the result is device22_off_135.
                    return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device22_off_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device22_off_315 : R.drawable.device22_off_270 : R.drawable.device22_off_225 : R.drawable.device22_off_180 : R.drawable.device22_off_135 : R.drawable.device22_off_90 : R.drawable.device22_off_45;
                }
                // A heading of 203 passes the fifth test (203 > 202.5) and fails the sixth, so the
                // result is device22_on_225.
                return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device22_on_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device22_on_315 : R.drawable.device22_on_270 : R.drawable.device22_on_225 : R.drawable.device22_on_180 : R.drawable.device22_on_135 : R.drawable.device22_on_90 : R.drawable.device22_on_45;
            case 23:
                if (status == 3 || status == 0 || status == 4) {
                    // A heading of 248 passes the sixth test (248 > 247.5) and fails the seventh
                    // (248 is not above 292.5), so the result is device23_off_270.
                    return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device23_off_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device23_off_315 : R.drawable.device23_off_270 : R.drawable.device23_off_225 : R.drawable.device23_off_180 : R.drawable.device23_off_135 : R.drawable.device23_off_90 : R.drawable.device23_off_45;
                }
                // A heading of 293 passes the seventh test, so the innermost true branch gives
                // device23_on_315.
                return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device23_on_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device23_on_315 : R.drawable.device23_on_270 : R.drawable.device23_on_225 : R.drawable.device23_on_180 : R.drawable.device23_on_135 : R.drawable.device23_on_90 : R.drawable.device23_on_45;
            case 24:
                if (status == 3 || status == 0 || status == 4) {
                    // A heading of 338 satisfies degree > 337.5 in the first test and gives
                    // device24_off_0 without reaching the nested tests.
                    return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device24_off_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device24_off_315 : R.drawable.device24_off_270 : R.drawable.device24_off_225 : R.drawable.device24_off_180 : R.drawable.device24_off_135 : R.drawable.device24_off_90 : R.drawable.device24_off_45;
                }
                // Headings above 360 are not reduced. 359, 360 and 720 all take the first branch
                // and give device24_on_0.
                return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device24_on_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device24_on_315 : R.drawable.device24_on_270 : R.drawable.device24_on_225 : R.drawable.device24_on_180 : R.drawable.device24_on_135 : R.drawable.device24_on_90 : R.drawable.device24_on_45;
            case 25:
                if (status == 3 || status == 0 || status == 4) {
                    // A heading of 112 passes the second test but fails the third (112 is not
                    // above 112.5), so it stays in the 90 sector: device25_off_90.
                    return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device25_off_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device25_off_315 : R.drawable.device25_off_270 : R.drawable.device25_off_225 : R.drawable.device25_off_180 : R.drawable.device25_off_135 : R.drawable.device25_off_90 : R.drawable.device25_off_45;
                }
                return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device25_on_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device25_on_315 : R.drawable.device25_on_270 : R.drawable.device25_on_225 : R.drawable.device25_on_180 : R.drawable.device25_on_135 : R.drawable.device25_on_90 : R.drawable.device25_on_45;
            case 26:
                if (status == 3 || status == 0 || status == 4) {
                    // 157 and 158 fall on either side of the 157.5 boundary: 157 fails the fourth
                    // test and gives device26_off_135, while 158 passes it and gives
                    // device26_off_180.
                    return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device26_off_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device26_off_315 : R.drawable.device26_off_270 : R.drawable.device26_off_225 : R.drawable.device26_off_180 : R.drawable.device26_off_135 : R.drawable.device26_off_90 : R.drawable.device26_off_45;
                }
                return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device26_on_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device26_on_315 : R.drawable.device26_on_270 : R.drawable.device26_on_225 : R.drawable.device26_on_180 : R.drawable.device26_on_135 : R.drawable.device26_on_90 : R.drawable.device26_on_45;
            case 27:
                if (status == 3 || status == 0 || status == 4) {
                    return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device21_off_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device21_off_315 : R.drawable.device21_off_270 : R.drawable.device21_off_225 : R.drawable.device21_off_180 : R.drawable.device21_off_135 : R.drawable.device21_off_90 : R.drawable.device21_off_45;
                }
                // A heading of 247 passes the fifth test (247 > 202.5) but fails the sixth (247 is
                // not above 247.5), so the result is device27_on_225.
                return ((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device27_on_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device27_on_315 : R.drawable.device27_on_270 : R.drawable.device27_on_225 : R.drawable.device27_on_180 : R.drawable.device27_on_135 : R.drawable.device27_on_90 : R.drawable.device27_on_45;
            case 30:
                // The heading is not read, so every degree value gives the same image for a given
                // status.
                return (status == 3 || status == 0 || status == 4) ? R.drawable.device30_off : R.drawable.device30_on;
            case 31:
                // As with type 30, only status decides: 0, 3 or 4 gives device31_off, and any
                // other value gives device31_on.
                return (status == 3 || status == 0 || status == 4) ? R.drawable.device31_off : R.drawable.device31_on;
            default:
                // The status test wraps two complete heading chains in parentheses, so it chooses
                // between the whole _off chain and the whole _on chain. A type of 0 or 99
                // therefore gets the same image that type 2 would get.
                return (status == 3 || status == 0 || status == 4) ? (((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device2_off_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device2_off_315 : R.drawable.device2_off_270 : R.drawable.device2_off_225 : R.drawable.device2_off_180 : R.drawable.device2_off_135 : R.drawable.device2_off_90 : R.drawable.device2_off_45) : (((degree >= 0 && degree <= 22.5d) || degree > 337.5d) ? R.drawable.device2_on_0 : (degree <= 22.5d || degree > 67.5d) ? (degree <= 67.5d || degree > 112.5d) ? (degree <= 112.5d || degree > 157.5d) ? (degree <= 157.5d || degree > 202.5d) ? (degree <= 202.5d || degree > 247.5d) ? (degree <= 247.5d || degree > 292.5d) ? R.drawable.device2_on_315 : R.drawable.device2_on_270 : R.drawable.device2_on_225 : R.drawable.device2_on_180 : R.drawable.device2_on_135 : R.drawable.device2_on_90 : R.drawable.device2_on_45);
        }
    }
}
