package com.fw.gps.util;

/**
 * Picks the marker icon resource for a heading in degrees, split into eight compass sectors.
 */
public class DirectionIcons {
    /**
     * Maps a heading to one of eight 45-degree sectors centred on 0, 45, 90 and so on up to 315.
     * Each boundary belongs to the lower sector, so 22.5 is handled by the first check and 22.6 by
     * the next. For example, 45 falls in (22.5, 67.5] and returns the outermost else value,
     * 2131361915. The returned IDs do not rise in sector order, so each sector's value has to be
     * matched where it sits in the nesting.
     */
    public static int directionIconId(int degree) {
        // The first test covers [0, 22.5] and anything above 337.5, which includes values over
        // 360; 400 returns the same icon as 10. A negative heading fails every test and falls
        // through to the innermost true branch, so -10 gets the same icon as 300. Callers that
        // need other behaviour must normalise to [0, 360) first.
        return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131361917 :
                (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131361920 : 2131361919 : 2131361921 : 2131361918 : 2131361916 : 2131361914 : 2131361915;
    }

    /**
     * Chooses an icon by device type, then by status, then by heading sector, using the same
     * sector boundaries as directionIconId. Every case returns, so nothing falls through between
     * cases.
     */
    public static int directionResourceId(int degree, int status, int type) {
        // Within each type, statuses 0, 3 and 4 share one icon set and every other status uses the
        // other set. Keep this status test the same in every case when adding a type.
        switch (type) {
            case 2:
                // Each ternary below uses the same nesting order as directionIconId. The value in
                // the innermost true branch also covers negative headings.
                if (status == 3 || status == 0 || status == 4) {
                    return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034480 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034485 : 2131034484 : 2131034483 : 2131034482 : 2131034481 : 2131034487 : 2131034486;
                }
                return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034500 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034505 : 2131034504 : 2131034503 : 2131034502 : 2131034501 : 2131034507 : 2131034506;
            case 21:
                // This first set is the same list of IDs as the one for type 27, so changing one
                // without the other makes the two types differ for statuses 0, 3 and 4.
                if (status == 3 || status == 0 || status == 4) {
                    return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034377 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034382 : 2131034381 : 2131034380 : 2131034379 : 2131034378 : 2131034384 : 2131034383;
                }
                return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034273 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034278 : 2131034277 : 2131034276 : 2131034275 : 2131034274 : 2131034280 : 2131034279;
            case 22:
                if (status == 3 || status == 0 || status == 4) {
                    return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034336 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034341 : 2131034340 : 2131034339 : 2131034338 : 2131034337 : 2131034343 : 2131034342;
                }
                return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034282 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034287 : 2131034286 : 2131034285 : 2131034284 : 2131034283 : 2131034289 : 2131034288;
            case 23:
                if (status == 3 || status == 0 || status == 4) {
                    return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034344 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034349 : 2131034348 : 2131034347 : 2131034346 : 2131034345 : 2131034351 : 2131034350;
                }
                return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034291 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034296 : 2131034295 : 2131034294 : 2131034293 : 2131034292 : 2131034298 : 2131034297;
            case 24:
                if (status == 3 || status == 0 || status == 4) {
                    return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034352 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034357 : 2131034356 : 2131034355 : 2131034354 : 2131034353 : 2131034359 : 2131034358;
                }
                return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034300 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034305 : 2131034304 : 2131034303 : 2131034302 : 2131034301 : 2131034307 : 2131034306;
            case 25:
                if (status == 3 || status == 0 || status == 4) {
                    return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034360 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034365 : 2131034364 : 2131034363 : 2131034362 : 2131034361 : 2131034367 : 2131034366;
                }
                return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034309 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034314 : 2131034313 : 2131034312 : 2131034311 : 2131034310 : 2131034316 : 2131034315;
            case 26:
                if (status == 3 || status == 0 || status == 4) {
                    return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034368 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034374 : 2131034373 : 2131034372 : 2131034371 : 2131034370 : 2131034376 : 2131034375;
                }
                return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034317 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034322 : 2131034321 : 2131034320 : 2131034319 : 2131034318 : 2131034324 : 2131034323;
            case 27:
                if (status == 3 || status == 0 || status == 4) {
                    return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034377 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034382 : 2131034381 : 2131034380 : 2131034379 : 2131034378 : 2131034384 : 2131034383;
                }
                return ((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034326 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034331 : 2131034330 : 2131034329 : 2131034328 : 2131034327 : 2131034333 : 2131034332;
            // Types 30 and 31 ignore the heading and return a single icon per status group.
            case 30:
                return (status == 3 || status == 0 || status == 4) ? 2131034385 : 2131034334;
            case 31:
                return (status == 3 || status == 0 || status == 4) ? 2131034386 : 2131034335;
            // Unknown types use the same two icon sets as type 2.
            default:
                // The status test comes first here, so the two sector chains are the type-2 chains
                // with the same IDs.
                return (status == 3 || status == 0 || status == 4) ? (((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034480 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034485 : 2131034484 : 2131034483 : 2131034482 : 2131034481 : 2131034487 : 2131034486) : (((degree >= 0 && ((double) degree) <= 22.5d) || ((double) degree) > 337.5d) ? 2131034500 : (((double) degree) <= 22.5d || ((double) degree) > 67.5d) ? (((double) degree) <= 67.5d || ((double) degree) > 112.5d) ? (((double) degree) <= 112.5d || ((double) degree) > 157.5d) ? (((double) degree) <= 157.5d || ((double) degree) > 202.5d) ? (((double) degree) <= 202.5d || ((double) degree) > 247.5d) ? (((double) degree) <= 247.5d || ((double) degree) > 292.5d) ? 2131034505 : 2131034504 : 2131034503 : 2131034502 : 2131034501 : 2131034507 : 2131034506);
        }
    }
}
