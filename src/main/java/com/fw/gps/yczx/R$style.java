/*
 * Gives each style or theme name an int id, running one apart from 2131427328 to 2131427344 (17
 * entries), in a final class with a private constructor.
 */
package com.fw.gps.yczx;

public final class R$style {
  /**
   * App_Button comes before AppBaseTheme even though B sorts below the underscore, so this list
   * does not follow the character-code order the other classes use. The ids are still consecutive.
   */
  public static final int App_Button = 2131427328;
  
  public static final int AppBaseTheme = 2131427329;
  
  public static final int AppTheme = 2131427330;
  
  public static final int Base_Translucent = 2131427331;
  
  public static final int TextAppearance_Compat_Notification = 2131427332;
  
  public static final int TextAppearance_Compat_Notification_Info = 2131427333;
  
  public static final int TextAppearance_Compat_Notification_Line2 = 2131427334;
  
  public static final int TextAppearance_Compat_Notification_Time = 2131427335;
  
  public static final int TextAppearance_Compat_Notification_Title = 2131427336;
  
  public static final int Widget_Compat_NotificationActionContainer = 2131427337;
  
  public static final int Widget_Compat_NotificationActionText = 2131427338;
  
  public static final int Widget_Support_CoordinatorLayout = 2131427339;
  
  public static final int amap_map3d_AppBaseTheme = 2131427340;
  
  public static final int amap_map3d_AppTheme = 2131427341;
  
  public static final int dialog = 2131427342;
  
  public static final int loading_dialog = 2131427343;
  
  public static final int transparentFrameWindowStyle = 2131427344;
  
  private R$style() {}
}
