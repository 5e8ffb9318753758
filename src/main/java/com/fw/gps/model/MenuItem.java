/*
 * Holds a menu entry's title and icon resource ids and its click handler.
 */
package com.fw.gps.model;

import android.view.View;

public class MenuItem {
    public int titleRes;
    public int iconRes;
    public View.OnClickListener clickListener;
}
