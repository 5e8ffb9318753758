/*
 * Maps each layout name to a distinct int id so other code can refer to a screen or item layout by
 * name instead of by number. The ids run one apart, from 2131230720 to 2131230795, and follow the
 * names in character-code order. Because each field is a static final int set to a literal, it is
 * a Java constant variable: code that reads it takes the number in when that code is built, so a
 * changed value here only reaches users once they are rebuilt. The class is final and its only
 * constructor is private, so it is used purely through its static fields.
 */
package com.fw.gps.yczx;

public final class R$layout {
  /**
   * The first id is 2131230720 and each later name gets the next integer, so webview ends at
   * 2131230720 + 75 = 2131230795, which means 76 entries with no gaps.
   */
  public static final int act_device_history_set = 2131230720;
  
  public static final int act_device_history_view_set = 2131230721;
  
  public static final int act_device_zone_point_set = 2131230722;
  
  public static final int act_devicetracking_set = 2131230723;
  
  public static final int act_monitoring_set = 2131230724;
  
  /**
   * activity_endisable_service follows act_devicetracking_set (2131230723 then 2131230725 after
   * act_monitoring_set) because after the shared "act" an underscore sorts below the letter i.
   */
  public static final int activity_endisable_service = 2131230725;
  
  public static final int alarmset = 2131230726;
  
  public static final int amap_map3d_expand_header = 2131230727;
  
  public static final int amap_map3d_mapdialog_layout = 2131230728;
  
  public static final int amap_map3d_offlinemap_child = 2131230729;
  
  public static final int amap_map3d_offlinemap_group = 2131230730;
  
  public static final int amap_map3d_service_offlinemap_layout = 2131230731;
  
  public static final int audio = 2131230732;
  
  public static final int audio_item_left = 2131230733;
  
  public static final int audio_item_right = 2131230734;
  
  public static final int custom_dialog = 2131230735;
  
  public static final int devicehistory = 2131230736;
  
  public static final int devicehistoryview = 2131230737;
  
  public static final int deviceinfo = 2131230738;
  
  public static final int devicelist = 2131230739;
  
  public static final int devicelist_item = 2131230740;
  
  public static final int devicemessage = 2131230741;
  
  public static final int devicetracking = 2131230742;
  
  public static final int devicezone = 2131230743;
  
  /**
   * The name is used exactly as spelled, so a reference must match this spelling to resolve to
   * 2131230744.
   */
  public static final int devicezone_eidt = 2131230744;
  
  public static final int devicezone_list_item = 2131230745;
  
  /**
   * devicezonepoint (2131230746) comes after devicezone_list_item (2131230745) because the
   * underscore sorts below the letter p, not because of any grouping by meaning.
   */
  public static final int devicezonepoint = 2131230746;
  
  public static final int dialog_share = 2131230747;
  
  public static final int fmapview = 2131230748;
  
  public static final int fmapview_baidu = 2131230749;
  
  public static final int fmapview_baidu_marker = 2131230750;
  
  public static final int fmapview_gaode = 2131230751;
  
  public static final int fmapview_google = 2131230752;
  
  public static final int fmapview_google_marker = 2131230753;
  
  public static final int fmapview_pop_view = 2131230754;
  
  public static final int head_cus_listview = 2131230755;
  
  public static final int home = 2131230756;
  
  public static final int home_left = 2131230757;
  
  public static final int home_right = 2131230758;
  
  public static final int hwpush_trans_activity = 2131230759;
  
  public static final int loading = 2131230760;
  
  public static final int login = 2131230761;
  
  public static final int main = 2131230762;
  
  public static final int main_tab_item_view = 2131230763;
  
  public static final int message = 2131230764;
  
  public static final int message_list_item = 2131230765;
  
  public static final int monitoring = 2131230766;
  
  public static final int navigation = 2131230767;
  
  public static final int navigationview = 2131230768;
  
  public static final int notification_action = 2131230769;
  
  public static final int notification_action_tombstone = 2131230770;
  
  public static final int notification_template_custom_big = 2131230771;
  
  public static final int notification_template_icon_group = 2131230772;
  
  public static final int notification_template_part_chronometer = 2131230773;
  
  public static final int notification_template_part_time = 2131230774;
  
  public static final int offlinemap = 2131230775;
  
  public static final int offlinemap_all_item = 2131230776;
  
  public static final int offlinemap_loc_item = 2131230777;
  
  public static final int pano_sdk_helper_view = 2131230778;
  
  public static final int pano_view = 2131230779;
  
  public static final int pano_viewg = 2131230780;
  
  public static final int password = 2131230781;
  
  public static final int pop_view = 2131230782;
  
  /**
   * pop_view2 takes 2131230783, one above pop_view, because a name that extends another by extra
   * characters sorts directly after it.
   */
  public static final int pop_view2 = 2131230783;
  
  public static final int progressdialog = 2131230784;
  
  public static final int search_device = 2131230785;
  
  public static final int search_device_item = 2131230786;
  
  public static final int setting = 2131230787;
  
  public static final int setting_item = 2131230788;
  
  public static final int settingrecord = 2131230789;
  
  public static final int settingrecord_list_item = 2131230790;
  
  public static final int tab_item_view = 2131230791;
  
  public static final int user_list = 2131230792;
  
  public static final int user_list_item = 2131230793;
  
  public static final int userinfo = 2131230794;
  
  public static final int webview = 2131230795;
  
  /**
   * Blocks instantiation. The final class also cannot be subclassed, so the static fields are the
   * class's only use.
   */
  private R$layout() {}
}
