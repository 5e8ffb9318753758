/*
 * Gives each text entry an int id so other code can name a string rather than a number. There are
 * 338 constants, running one apart from 2131361792 to 2131362129 in character-code order of their
 * names. Upper-case letters sort before the underscore, and the underscore sorts before lower-case
 * letters. As Java constant variables, these values are copied into the code that reads them when
 * that code is built, so changing one means rebuilding its users. The final class has only a
 * private constructor, so it serves as a namespace of static fields.
 */
package com.fw.gps.yczx;

public final class R$string {
  /**
   * This block starts at 2131361792, which is 65536 above keep in R$raw (2131296256) and 131072
   * above the first layout id. Each block therefore keeps clear of the others as long as it stays
   * under 65536 entries.
   */
  public static final int AlarmSetting = 2131361792;
  
  public static final int Bank = 2131361793;
  
  public static final int Bus = 2131361794;
  
  public static final int Command = 2131361795;
  
  public static final int DeviceInfo = 2131361796;
  
  public static final int DeviceList = 2131361797;
  
  public static final int DeviceMessage = 2131361798;
  
  public static final int Electronic = 2131361799;
  
  public static final int Food = 2131361800;
  
  /**
   * The weekday names sort by spelling, not by day of the week: Fri is 2131361801, Mon is
   * 2131361810 and Wed is 2131361826. A weekday's id can never be found by adding an offset to
   * another weekday's id.
   */
  public static final int Fri = 2131361801;
  
  public static final int GPS = 2131361802;
  
  public static final int History = 2131361803;
  
  public static final int Home = 2131361804;
  
  public static final int Hospital = 2131361805;
  
  public static final int Hotel = 2131361806;
  
  public static final int ICCID = 2131361807;
  
  public static final int LBS = 2131361808;
  
  public static final int Message = 2131361809;
  
  public static final int Mon = 2131361810;
  
  public static final int Monitoring = 2131361811;
  
  public static final int Navigation = 2131361812;
  
  public static final int OBDDiagnosis = 2131361813;
  
  public static final int Options = 2131361814;
  
  public static final int Parkinglot = 2131361815;
  
  public static final int Resort = 2131361816;
  
  public static final int Sat = 2131361817;
  
  public static final int Stations = 2131361818;
  
  public static final int Sun = 2131361819;
  
  public static final int Supermarket = 2131361820;
  
  public static final int Thr = 2131361821;
  
  public static final int Tracking = 2131361822;
  
  public static final int Tue = 2131361823;
  
  public static final int UserInfo = 2131361824;
  
  public static final int WIFI = 2131361825;
  
  public static final int Wed = 2131361826;
  
  /**
   * aMap (2131361827) follows Wed (2131361826) directly because every upper-case initial sorts
   * below every lower-case one, so the capitalised names fill the start of the range.
   */
  public static final int aMap = 2131361827;
  
  public static final int action = 2131361828;
  
  public static final int active_time = 2131361829;
  
  public static final int addElectronic = 2131361830;
  
  public static final int address = 2131361831;
  
  /**
   * The twelve agc_ names are used as they stand. They sort by the characters after the prefix,
   * with digits before upper-case letters, and take the ids from 2131361832 to 2131361843.
   */
  public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131361832;
  
  public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131361833;
  
  public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131361834;
  
  public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131361835;
  
  public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131361836;
  
  public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131361837;
  
  public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131361838;
  
  public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131361839;
  
  public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131361840;
  
  public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131361841;
  
  public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131361842;
  
  public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131361843;
  
  public static final int alarmAlert = 2131361844;
  
  public static final int alarmDisPower = 2131361845;
  
  public static final int alarmDisplacement = 2131361846;
  
  public static final int alarmExpire = 2131361847;
  
  public static final int alarmLowPower = 2131361848;
  
  public static final int alarmOffline = 2131361849;
  
  public static final int alarmSOS = 2131361850;
  
  public static final int alarmSpeeding = 2131361851;
  
  public static final int alarmType = 2131361852;
  
  public static final int alarmVibration = 2131361853;
  
  public static final int alarmZoneIn = 2131361854;
  
  public static final int alarmZoneOut = 2131361855;
  
  /**
   * alarm_type (2131361856) is a different id from alarmType (2131361852). It sits after
   * alarmZoneOut because the underscore sorts above upper-case letters, so the two names must not
   * be mixed up.
   */
  public static final int alarm_type = 2131361856;
  
  public static final int alertSound = 2131361857;
  
  public static final int alertVibration = 2131361858;
  
  public static final int all = 2131361859;
  
  public static final int amap_map3d_app_name = 2131361860;
  
  public static final int app_name = 2131361861;
  
  public static final int arrears = 2131361862;
  
  public static final int back_superior = 2131361863;
  
  public static final int baiduMap = 2131361864;
  
  /**
   * The three boot_interval_setting names share a prefix and take 2131361865, 2131361866 and
   * 2131361867. The bare name comes first because a shorter prefix sorts before its extensions.
   */
  public static final int boot_interval_setting = 2131361865;
  
  public static final int boot_interval_setting_desc = 2131361866;
  
  public static final int boot_interval_setting_hint = 2131361867;
  
  public static final int cancel = 2131361868;
  
  public static final int carno_exists = 2131361869;
  
  public static final int center_number = 2131361870;
  
  /**
   * centernumber (2131361871) and center_number (2131361870) differ only by an underscore yet are
   * separate ids, and a reference resolves only to the exact spelling used.
   */
  public static final int centernumber = 2131361871;
  
  public static final int change_password = 2131361872;
  
  public static final int change_password_fail = 2131361873;
  
  public static final int change_password_success = 2131361874;
  
  public static final int checkGPS_PS = 2131361875;
  
  public static final int clean = 2131361876;
  
  public static final int clear_share = 2131361877;
  
  public static final int clear_share_PS = 2131361878;
  
  public static final int close = 2131361879;
  
  public static final int command_invalid = 2131361880;
  
  public static final int command_send_failed = 2131361881;
  
  public static final int command_sending = 2131361882;
  
  public static final int commandsave = 2131361883;
  
  public static final int commandsending = 2131361884;
  
  public static final int commandsendsuccess = 2131361885;
  
  public static final int commandsendtimeout = 2131361886;
  
  public static final int commandsendwaitresponse = 2131361887;
  
  public static final int commandwaitsend = 2131361888;
  
  /**
   * The fifteen common_google_play_services entries run from 2131361889 to 2131361903 in order of
   * their suffixes. For example, update_title (2131361901) precedes updating_text (2131361902)
   * because after "updat" the letter e sorts below i.
   */
  public static final int common_google_play_services_enable_button = 2131361889;
  
  public static final int common_google_play_services_enable_text = 2131361890;
  
  public static final int common_google_play_services_enable_title = 2131361891;
  
  public static final int common_google_play_services_install_button = 2131361892;
  
  public static final int common_google_play_services_install_text = 2131361893;
  
  public static final int common_google_play_services_install_title = 2131361894;
  
  public static final int common_google_play_services_notification_channel_name = 2131361895;
  
  public static final int common_google_play_services_notification_ticker = 2131361896;
  
  public static final int common_google_play_services_unknown_issue = 2131361897;
  
  public static final int common_google_play_services_unsupported_text = 2131361898;
  
  public static final int common_google_play_services_update_button = 2131361899;
  
  public static final int common_google_play_services_update_text = 2131361900;
  
  public static final int common_google_play_services_update_title = 2131361901;
  
  public static final int common_google_play_services_updating_text = 2131361902;
  
  public static final int common_google_play_services_wear_update_text = 2131361903;
  
  public static final int common_open_on_phone = 2131361904;
  
  public static final int common_signin_button_text = 2131361905;
  
  public static final int common_signin_button_text_long = 2131361906;
  
  public static final int confirm = 2131361907;
  
  public static final int confirm_password = 2131361908;
  
  public static final int confirm_password_error = 2131361909;
  
  public static final int contact = 2131361910;
  
  public static final int contactphone = 2131361911;
  
  public static final int copy = 2131361912;
  
  /**
   * course is followed by its eight suffixed forms. course_E (2131361914) comes before course_EN
   * (2131361915) because a name sorts directly ahead of its own longer extension.
   */
  public static final int course = 2131361913;
  
  public static final int course_E = 2131361914;
  
  public static final int course_EN = 2131361915;
  
  public static final int course_ES = 2131361916;
  
  public static final int course_N = 2131361917;
  
  public static final int course_S = 2131361918;
  
  public static final int course_W = 2131361919;
  
  public static final int course_WN = 2131361920;
  
  public static final int course_WS = 2131361921;
  
  public static final int createTime = 2131361922;
  
  public static final int customer = 2131361923;
  
  public static final int customername = 2131361924;
  
  public static final int day = 2131361925;
  
  public static final int day_num = 2131361926;
  
  public static final int default_web_client_id = 2131361927;
  
  public static final int deleteElectronic = 2131361928;
  
  public static final int deleteFailed = 2131361929;
  
  /**
   * deleteSuccess (2131361930) and delete_success (2131361931) are adjacent, distinct ids. The
   * upper-case S sorts below the underscore, which fixes their order.
   */
  public static final int deleteSuccess = 2131361930;
  
  public static final int delete_success = 2131361931;
  
  public static final int device_notexist = 2131361932;
  
  public static final int device_offline = 2131361933;
  
  public static final int device_reboot = 2131361934;
  
  /**
   * devicecarno (2131361935) comes after device_reboot (2131361934) because the underscore sorts
   * below every lower-case letter.
   */
  public static final int devicecarno = 2131361935;
  
  public static final int deviceexpreid = 2131361936;
  
  public static final int deviceinfo = 2131361937;
  
  public static final int devicemodel = 2131361938;
  
  public static final int devicename = 2131361939;
  
  public static final int devicephone = 2131361940;
  
  public static final int devicesn = 2131361941;
  
  public static final int distance_between_you_and_car = 2131361942;
  
  public static final int down_load = 2131361943;
  
  public static final int editelEctronic = 2131361944;
  
  public static final int email = 2131361945;
  
  public static final int enable = 2131361946;
  
  public static final int fall_off_alarm = 2131361947;
  
  public static final int family_number = 2131361948;
  
  public static final int fcm_fallback_notification_channel_label = 2131361949;
  
  public static final int firebase_database_url = 2131361950;
  
  public static final int first_group = 2131361951;
  
  public static final int fourth_group = 2131361952;
  
  public static final int gcm_defaultSenderId = 2131361953;
  
  public static final int getdataerror = 2131361954;
  
  public static final int googleMap = 2131361955;
  
  public static final int google_api_key = 2131361956;
  
  public static final int google_app_id = 2131361957;
  
  public static final int google_crash_reporting_api_key = 2131361958;
  
  public static final int google_storage_bucket = 2131361959;
  
  /**
   * Digits in a name are compared as characters, not as amounts. gps_location_3600 (2131361960)
   * therefore precedes gps_location_60 (2131361961), and that precedes gps_location_600
   * (2131361962).
   */
  public static final int gps_location_3600 = 2131361960;
  
  public static final int gps_location_60 = 2131361961;
  
  public static final int gps_location_600 = 2131361962;
  
  public static final int hms_apk_not_installed_hints = 2131361963;
  
  public static final int hms_bindfaildlg_message = 2131361964;
  
  public static final int hms_bindfaildlg_title = 2131361965;
  
  public static final int hms_confirm = 2131361966;
  
  public static final int hms_is_spoof = 2131361967;
  
  public static final int hms_push_channel = 2131361968;
  
  public static final int hms_push_google = 2131361969;
  
  public static final int hms_push_vmall = 2131361970;
  
  public static final int hms_spoof_hints = 2131361971;
  
  public static final int hour = 2131361972;
  
  public static final int hours = 2131361973;
  
  public static final int icon = 2131361974;
  
  public static final int input_search_ps = 2131361975;
  
  public static final int install_navigation_app = 2131361976;
  
  public static final int intelligent_mode = 2131361977;
  
  public static final int intelligent_mode_hint = 2131361978;
  
  public static final int invisible = 2131361979;
  
  /**
   * languageAndTimeZone (2131361980) precedes language_cn and language_en because upper-case A
   * sorts below the underscore.
   */
  public static final int languageAndTimeZone = 2131361980;
  
  public static final int language_cn = 2131361981;
  
  public static final int language_en = 2131361982;
  
  public static final int lat = 2131361983;
  
  public static final int lng = 2131361984;
  
  public static final int load = 2131361985;
  
  public static final int loading = 2131361986;
  
  /**
   * login is 2131361987, loginbyPlate is 2131361988, loginbyUserName is 2131361989 and loging is
   * 2131361990. The order follows the first differing character, so b comes before g.
   */
  public static final int login = 2131361987;
  
  public static final int loginbyPlate = 2131361988;
  
  public static final int loginbyUserName = 2131361989;
  
  public static final int loging = 2131361990;
  
  public static final int logout = 2131361991;
  
  public static final int long_audio = 2131361992;
  
  public static final int long_click_PS = 2131361993;
  
  public static final int loosen_load = 2131361994;
  
  public static final int mileage = 2131361995;
  
  public static final int minute = 2131361996;
  
  public static final int monitor_number = 2131361997;
  
  public static final int movement = 2131361998;
  
  public static final int name = 2131361999;
  
  public static final int name_empty = 2131362000;
  
  public static final int new_password = 2131362001;
  
  public static final int new_password_cannot_be_empty = 2131362002;
  
  public static final int new_password_length_error = 2131362003;
  
  public static final int no_panorama = 2131362004;
  
  public static final int no_result = 2131362005;
  
  /**
   * nocarnumber (2131362006) follows no_panorama and no_result because the underscore after "no"
   * sorts below c.
   */
  public static final int nocarnumber = 2131362006;
  
  public static final int nodevice = 2131362007;
  
  public static final int not_support_google_map = 2131362008;
  
  public static final int notenabled = 2131362009;
  
  public static final int notice = 2131362010;
  
  public static final int offline = 2131362011;
  
  public static final int offline_activation = 2131362012;
  
  public static final int offline_alarm_switch = 2131362013;
  
  public static final int offlinemap = 2131362014;
  
  public static final int oiloff = 2131362015;
  
  public static final int oilon = 2131362016;
  
  public static final int old_password = 2131362017;
  
  public static final int old_password_cannot_be_empty = 2131362018;
  
  public static final int once_a_day = 2131362019;
  
  public static final int online = 2131362020;
  
  public static final int only_servers = 2131362021;
  
  public static final int open = 2131362022;
  
  public static final int panorama = 2131362023;
  
  public static final int parkingTime = 2131362024;
  
  public static final int password = 2131362025;
  
  public static final int password_cannot_be_null = 2131362026;
  
  public static final int penetrate = 2131362027;
  
  /**
   * phoneNumber (2131362028) precedes phone_servers and phone_sms because upper-case N sorts below
   * the underscore.
   */
  public static final int phoneNumber = 2131362028;
  
  public static final int phone_servers = 2131362029;
  
  public static final int phone_sms = 2131362030;
  
  public static final int plate = 2131362031;
  
  public static final int plate_cannot_be_null = 2131362032;
  
  public static final int plate_or_password_error = 2131362033;
  
  public static final int point_empty = 2131362034;
  
  public static final int point_error = 2131362035;
  
  public static final int power_saving_mode = 2131362036;
  
  public static final int power_saving_mode_hint = 2131362037;
  
  public static final int privacy_agree = 2131362038;
  
  public static final int privacy_content = 2131362039;
  
  /**
   * privacy_content2 (2131362040) sorts ahead of privacy_content_check (2131362041) because the
   * digit 2 is below the underscore.
   */
  public static final int privacy_content2 = 2131362040;
  
  public static final int privacy_content_check = 2131362041;
  
  public static final int privacy_content_check_alert = 2131362042;
  
  public static final int privacy_disagree = 2131362043;
  
  public static final int privacy_title = 2131362044;
  
  public static final int process = 2131362045;
  
  public static final int project_id = 2131362046;
  
  public static final int push_cat_body = 2131362047;
  
  public static final int push_cat_head = 2131362048;
  
  public static final int query_parameters = 2131362049;
  
  public static final int quick_positioning_mode = 2131362050;
  
  public static final int radius = 2131362051;
  
  public static final int radius_empty = 2131362052;
  
  public static final int radius_error = 2131362053;
  
  /**
   * The digits in radius_error_100 are only part of its name. Its id is 2131362054, one above
   * radius_error.
   */
  public static final int radius_error_100 = 2131362054;
  
  public static final int refresh_timeout = 2131362055;
  
  public static final int remember = 2131362056;
  
  public static final int removeAlert = 2131362057;
  
  public static final int remove_alarm_set = 2131362058;
  
  public static final int removefence = 2131362059;
  
  public static final int responsetime = 2131362060;
  
  public static final int risk_management = 2131362061;
  
  /**
   * saveSucess is used exactly as spelled. It precedes savefailed (2131362062 then 2131362063)
   * because upper-case S sorts below lower-case f.
   */
  public static final int saveSucess = 2131362062;
  
  public static final int savefailed = 2131362063;
  
  public static final int search = 2131362064;
  
  public static final int search_device = 2131362065;
  
  public static final int second = 2131362066;
  
  public static final int second_group = 2131362067;
  
  public static final int selectpoint = 2131362068;
  
  public static final int send_SMS = 2131362069;
  
  public static final int sendtime = 2131362070;
  
  /**
   * server (2131362071) and server_cannot_be_null come before serviceName and servicePhone because
   * after "serv" the letter e sorts below i.
   */
  public static final int server = 2131362071;
  
  public static final int server_cannot_be_null = 2131362072;
  
  public static final int serviceName = 2131362073;
  
  public static final int servicePhone = 2131362074;
  
  public static final int set_master_number = 2131362075;
  
  public static final int setfence = 2131362076;
  
  public static final int share = 2131362077;
  
  public static final int share_tracking_description = 2131362078;
  
  public static final int share_tracking_title = 2131362079;
  
  public static final int shock_alarm_set = 2131362080;
  
  public static final int show_lbs = 2131362081;
  
  public static final int show_wifi = 2131362082;
  
  public static final int shutdown = 2131362083;
  
  public static final int single_job_setting = 2131362084;
  
  public static final int single_job_setting_desc = 2131362085;
  
  public static final int single_job_setting_hint = 2131362086;
  
  public static final int smart_model = 2131362087;
  
  public static final int sms_servers = 2131362088;
  
  public static final int sosnumber = 2131362089;
  
  public static final int speed = 2131362090;
  
  public static final int stationary = 2131362091;
  
  public static final int status_bar_notification_info_overflow = 2131362092;
  
  public static final int submit = 2131362093;
  
  public static final int successful_copy = 2131362094;
  
  public static final int superior_service_provider = 2131362095;
  
  public static final int sure_send_command = 2131362096;
  
  public static final int sure_to_delete = 2131362097;
  
  public static final int sure_to_exit = 2131362098;
  
  public static final int sure_to_logout = 2131362099;
  
  public static final int third_group = 2131362100;
  
  /**
   * time, timeZone, time_select and timing_mode take 2131362101, 2131362102, 2131362103 and
   * 2131362104. The bare name comes first, upper-case Z comes before the underscore, and "time"
   * comes before "timi".
   */
  public static final int time = 2131362101;
  
  public static final int timeZone = 2131362102;
  
  public static final int time_select = 2131362103;
  
  public static final int timing_mode = 2131362104;
  
  public static final int timing_mode_hint = 2131362105;
  
  public static final int today = 2131362106;
  
  public static final int upload_interval = 2131362107;
  
  public static final int upload_interval_ps = 2131362108;
  
  public static final int user_list = 2131362109;
  
  public static final int userinfo = 2131362110;
  
  /**
   * username (2131362111) is followed by username2 and then username_cannot_be_null, because the
   * digit 2 sorts below the underscore.
   */
  public static final int username = 2131362111;
  
  public static final int username2 = 2131362112;
  
  public static final int username_cannot_be_null = 2131362113;
  
  public static final int username_or_password_error = 2131362114;
  
  public static final int voice_monitoring = 2131362115;
  
  /**
   * waring and its three suffixed forms take 2131362116 to 2131362119. The suffixes after
   * "waring_" order as i, s, t.
   */
  public static final int waring = 2131362116;
  
  public static final int waring_internet_error = 2131362117;
  
  public static final int waring_start_time_is_after_end = 2131362118;
  
  public static final int waring_time = 2131362119;
  
  public static final int whitelist = 2131362120;
  
  /**
   * The nine work_pattern names take 2131362121 to 2131362129. Each base name comes directly
   * before its _dis or _hint forms.
   */
  public static final int work_pattern = 2131362121;
  
  public static final int work_pattern_clock = 2131362122;
  
  public static final int work_pattern_clock_dis = 2131362123;
  
  public static final int work_pattern_interval = 2131362124;
  
  public static final int work_pattern_interval_dis = 2131362125;
  
  public static final int work_pattern_interval_hint = 2131362126;
  
  public static final int work_pattern_week = 2131362127;
  
  public static final int work_pattern_week_dis = 2131362128;
  
  /**
   * The last id, 2131362129, equals 2131361792 + 337. That matches 338 names numbered one apart
   * with no gaps.
   */
  public static final int yesterday = 2131362129;
  
  /**
   * Blocks instantiation, so the constants are read only through the class name.
   */
  private R$string() {}
}
