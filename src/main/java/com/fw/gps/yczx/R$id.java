package com.fw.gps.yczx;

/**
 * Each value packs three fields as 0xPPTTEEEE: package 0x7f, type 0x06 for ids, and an entry
 * index. Button_share, index 0, is 0x7f060000 = 2131099648.
 */
public final class R$id {
	private R$id() {
	}
	// aapt resource value: 0x7f060000
	public static final int Button_share = 2131099648;
	// aapt resource value: 0x7f060001
	public static final int EditText_lat = 2131099649;
	// aapt resource value: 0x7f060002
	public static final int EditText_lng = 2131099650;
	// aapt resource value: 0x7f060003
	public static final int EditText_radius = 2131099651;
	// aapt resource value: 0x7f060004
	public static final int RelativeLayout1 = 2131099652;
	// aapt resource value: 0x7f060005
	public static final int TextView02 = 2131099653;
	// aapt resource value: 0x7f060006
	public static final int TextView03 = 2131099654;
	// aapt resource value: 0x7f060007
	public static final int accessibility_action_clickable_span = 2131099655;
	// aapt resource value: 0x7f060008
	public static final int accessibility_custom_action_0 = 2131099656;
	// aapt resource value: 0x7f060009
	public static final int accessibility_custom_action_1 = 2131099657;
	// aapt resource value: 0x7f06000a
	public static final int accessibility_custom_action_10 = 2131099658;
	// aapt resource value: 0x7f06000b
	public static final int accessibility_custom_action_11 = 2131099659;
	// aapt resource value: 0x7f06000c
	public static final int accessibility_custom_action_12 = 2131099660;
	// aapt resource value: 0x7f06000d
	public static final int accessibility_custom_action_13 = 2131099661;
	// aapt resource value: 0x7f06000e
	public static final int accessibility_custom_action_14 = 2131099662;
	// aapt resource value: 0x7f06000f
	public static final int accessibility_custom_action_15 = 2131099663;
	// aapt resource value: 0x7f060010
	public static final int accessibility_custom_action_16 = 2131099664;
	// aapt resource value: 0x7f060011
	public static final int accessibility_custom_action_17 = 2131099665;
	// aapt resource value: 0x7f060012
	public static final int accessibility_custom_action_18 = 2131099666;
	// aapt resource value: 0x7f060013
	public static final int accessibility_custom_action_19 = 2131099667;
	// aapt resource value: 0x7f060014
	public static final int accessibility_custom_action_2 = 2131099668;
	// aapt resource value: 0x7f060015
	public static final int accessibility_custom_action_20 = 2131099669;
	// aapt resource value: 0x7f060016
	public static final int accessibility_custom_action_21 = 2131099670;
	// aapt resource value: 0x7f060017
	public static final int accessibility_custom_action_22 = 2131099671;
	// aapt resource value: 0x7f060018
	public static final int accessibility_custom_action_23 = 2131099672;
	// aapt resource value: 0x7f060019
	public static final int accessibility_custom_action_24 = 2131099673;
	// aapt resource value: 0x7f06001a
	public static final int accessibility_custom_action_25 = 2131099674;
	// aapt resource value: 0x7f06001b
	public static final int accessibility_custom_action_26 = 2131099675;
	// aapt resource value: 0x7f06001c
	public static final int accessibility_custom_action_27 = 2131099676;
	// aapt resource value: 0x7f06001d
	public static final int accessibility_custom_action_28 = 2131099677;
	// aapt resource value: 0x7f06001e
	public static final int accessibility_custom_action_29 = 2131099678;
	// aapt resource value: 0x7f06001f
	public static final int accessibility_custom_action_3 = 2131099679;
	// aapt resource value: 0x7f060020
	public static final int accessibility_custom_action_30 = 2131099680;
	// aapt resource value: 0x7f060021
	public static final int accessibility_custom_action_31 = 2131099681;
	// aapt resource value: 0x7f060022
	public static final int accessibility_custom_action_4 = 2131099682;
	// aapt resource value: 0x7f060023
	public static final int accessibility_custom_action_5 = 2131099683;
	// aapt resource value: 0x7f060024
	public static final int accessibility_custom_action_6 = 2131099684;
	// aapt resource value: 0x7f060025
	public static final int accessibility_custom_action_7 = 2131099685;
	// aapt resource value: 0x7f060026
	public static final int accessibility_custom_action_8 = 2131099686;
	// aapt resource value: 0x7f060027
	public static final int accessibility_custom_action_9 = 2131099687;
	// aapt resource value: 0x7f060028
	public static final int action_container = 2131099688;
	// aapt resource value: 0x7f060029
	public static final int action_divider = 2131099689;
	// aapt resource value: 0x7f06002a
	public static final int action_image = 2131099690;
	// aapt resource value: 0x7f06002b
	public static final int action_text = 2131099691;
	// aapt resource value: 0x7f06002c
	public static final int actions = 2131099692;
	// aapt resource value: 0x7f06002d
	public static final int adjust_height = 2131099693;
	// aapt resource value: 0x7f06002e
	public static final int adjust_width = 2131099694;
	// aapt resource value: 0x7f06002f
	public static final int all = 2131099695;
	// aapt resource value: 0x7f060030
	public static final int allcitylist = 2131099696;
	// aapt resource value: 0x7f060031
	public static final int amap_map3d_city_header = 2131099697;
	// aapt resource value: 0x7f060032
	public static final int amap_map3d_city_header_image = 2131099698;
	// aapt resource value: 0x7f060033
	public static final int amap_map3d_city_listview = 2131099699;
	// aapt resource value: 0x7f060034
	public static final int amap_map3d_dialog_cancle = 2131099700;
	// aapt resource value: 0x7f060035
	public static final int amap_map3d_dialog_delete = 2131099701;
	// aapt resource value: 0x7f060036
	public static final int amap_map3d_dialog_status = 2131099702;
	// aapt resource value: 0x7f060037
	public static final int amap_map3d_dialog_title = 2131099703;
	// aapt resource value: 0x7f060038
	public static final int amap_map3d_divider1 = 2131099704;
	// aapt resource value: 0x7f060039
	public static final int amap_map3d_download_header = 2131099705;
	// aapt resource value: 0x7f06003a
	public static final int amap_map3d_download_header_image = 2131099706;
	// aapt resource value: 0x7f06003b
	public static final int amap_map3d_download_header_text = 2131099707;
	// aapt resource value: 0x7f06003c
	public static final int amap_map3d_download_listview = 2131099708;
	// aapt resource value: 0x7f06003d
	public static final int amap_map3d_download_progress_status = 2131099709;
	// aapt resource value: 0x7f06003e
	public static final int amap_map3d_download_status_image = 2131099710;
	// aapt resource value: 0x7f06003f
	public static final int amap_map3d_download_status_layout = 2131099711;
	// aapt resource value: 0x7f060040
	public static final int amap_map3d_download_title_back = 2131099712;
	// aapt resource value: 0x7f060041
	public static final int amap_map3d_download_title_layout = 2131099713;
	// aapt resource value: 0x7f060042
	public static final int amap_map3d_download_title_text = 2131099714;
	// aapt resource value: 0x7f060043
	public static final int amap_map3d_footer = 2131099715;
	// aapt resource value: 0x7f060044
	public static final int amap_map3d_group_image = 2131099716;
	// aapt resource value: 0x7f060045
	public static final int amap_map3d_group_text = 2131099717;
	// aapt resource value: 0x7f060046
	public static final int amap_map3d_header = 2131099718;
	// aapt resource value: 0x7f060047
	public static final int amap_map3d_name = 2131099719;
	// aapt resource value: 0x7f060048
	public static final int amap_map3d_name_size = 2131099720;
	// aapt resource value: 0x7f060049
	public static final int amap_map3d_progress = 2131099721;
	// aapt resource value: 0x7f06004a
	public static final int amap_map3d_search_input = 2131099722;
	// aapt resource value: 0x7f06004b
	public static final int amap_map3d_search_input_clean = 2131099723;
	// aapt resource value: 0x7f06004c
	public static final int amap_map3d_search_input_searchimg = 2131099724;
	// aapt resource value: 0x7f06004d
	public static final int amap_map3d_search_listview = 2131099725;
	// aapt resource value: 0x7f06004e
	public static final int async = 2131099726;
	// aapt resource value: 0x7f06004f
	public static final int auto = 2131099727;
	// aapt resource value: 0x7f060050
	public static final int banner_view = 2131099728;
	// aapt resource value: 0x7f060051
	public static final int bdMapView = 2131099729;
	// aapt resource value: 0x7f060052
	public static final int blocking = 2131099730;
	// aapt resource value: 0x7f060053
	public static final int bmapsView = 2131099731;
	// aapt resource value: 0x7f060054
	public static final int bottom = 2131099732;
	// aapt resource value: 0x7f060055
	public static final int btn_a = 2131099733;
	// aapt resource value: 0x7f060056
	public static final int btn_b = 2131099734;
	// aapt resource value: 0x7f060057
	public static final int btn_command = 2131099735;
	// aapt resource value: 0x7f060058
	public static final int btn_left = 2131099736;
	// aapt resource value: 0x7f060059
	public static final int btn_mlocat = 2131099737;
	// aapt resource value: 0x7f06005a
	public static final int btn_panoview = 2131099738;
	// aapt resource value: 0x7f06005b
	public static final int btn_refresh = 2131099739;
	// aapt resource value: 0x7f06005c
	public static final int btn_right = 2131099740;
	// aapt resource value: 0x7f06005d
	public static final int btn_rigth = 2131099741;
	// aapt resource value: 0x7f06005e
	public static final int btn_search = 2131099742;
	// aapt resource value: 0x7f06005f
	public static final int btn_watchlocat = 2131099743;
	// aapt resource value: 0x7f060060
	public static final int button_add = 2131099744;
	// aapt resource value: 0x7f060061
	public static final int button_all = 2131099745;
	// aapt resource value: 0x7f060062
	public static final int button_back = 2131099746;
	// aapt resource value: 0x7f060063
	public static final int button_bank = 2131099747;
	// aapt resource value: 0x7f060064
	public static final int button_bus = 2131099748;
	// aapt resource value: 0x7f060065
	public static final int button_carandperson = 2131099749;
	// aapt resource value: 0x7f060066
	public static final int button_food = 2131099750;
	// aapt resource value: 0x7f060067
	public static final int button_hospital = 2131099751;
	// aapt resource value: 0x7f060068
	public static final int button_hotel = 2131099752;
	// aapt resource value: 0x7f060069
	public static final int button_increase = 2131099753;
	// aapt resource value: 0x7f06006a
	public static final int button_list = 2131099754;
	// aapt resource value: 0x7f06006b
	public static final int button_location = 2131099755;
	// aapt resource value: 0x7f06006c
	public static final int button_login = 2131099756;
	// aapt resource value: 0x7f06006d
	public static final int button_offline = 2131099757;
	// aapt resource value: 0x7f06006e
	public static final int button_oiloff = 2131099758;
	// aapt resource value: 0x7f06006f
	public static final int button_oilon = 2131099759;
	// aapt resource value: 0x7f060070
	public static final int button_online = 2131099760;
	// aapt resource value: 0x7f060071
	public static final int button_parkinglot = 2131099761;
	// aapt resource value: 0x7f060072
	public static final int button_reduce = 2131099762;
	// aapt resource value: 0x7f060073
	public static final int button_refresh = 2131099763;
	// aapt resource value: 0x7f060074
	public static final int button_removefence = 2131099764;
	// aapt resource value: 0x7f060075
	public static final int button_resort = 2131099765;
	// aapt resource value: 0x7f060076
	public static final int button_right = 2131099766;
	// aapt resource value: 0x7f060077
	public static final int button_save = 2131099767;
	// aapt resource value: 0x7f060078
	public static final int button_setfence = 2131099768;
	// aapt resource value: 0x7f060079
	public static final int button_stations = 2131099769;
	// aapt resource value: 0x7f06007a
	public static final int button_supermarket = 2131099770;
	// aapt resource value: 0x7f06007b
	public static final int button_zoomin = 2131099771;
	// aapt resource value: 0x7f06007c
	public static final int button_zoomout = 2131099772;
	// aapt resource value: 0x7f06007d
	public static final int cb_lbs = 2131099773;
	// aapt resource value: 0x7f06007e
	public static final int cb_privacy = 2131099774;
	// aapt resource value: 0x7f06007f
	public static final int cb_wifi = 2131099775;
	// aapt resource value: 0x7f060080
	public static final int center = 2131099776;
	// aapt resource value: 0x7f060081
	public static final int center_horizontal = 2131099777;
	// aapt resource value: 0x7f060082
	public static final int center_vertical = 2131099778;
	// aapt resource value: 0x7f060083
	public static final int checkBox_Remember = 2131099779;
	// aapt resource value: 0x7f060084
	public static final int checkBox_alarmAlert = 2131099780;
	// aapt resource value: 0x7f060085
	public static final int checkBox_alarmDisPower = 2131099781;
	// aapt resource value: 0x7f060086
	public static final int checkBox_alarmDisplacement = 2131099782;
	// aapt resource value: 0x7f060087
	public static final int checkBox_alarmExpire = 2131099783;
	// aapt resource value: 0x7f060088
	public static final int checkBox_alarmLowPower = 2131099784;
	// aapt resource value: 0x7f060089
	public static final int checkBox_alarmOffline = 2131099785;
	// aapt resource value: 0x7f06008a
	public static final int checkBox_alarmSOS = 2131099786;
	// aapt resource value: 0x7f06008b
	public static final int checkBox_alarmSpeeding = 2131099787;
	// aapt resource value: 0x7f06008c
	public static final int checkBox_alarmVibration = 2131099788;
	// aapt resource value: 0x7f06008d
	public static final int checkBox_alarmZoneIn = 2131099789;
	// aapt resource value: 0x7f06008e
	public static final int checkBox_alarmZoneOut = 2131099790;
	// aapt resource value: 0x7f06008f
	public static final int checkBox_alertSound = 2131099791;
	// aapt resource value: 0x7f060090
	public static final int checkBox_alertVibration = 2131099792;
	// aapt resource value: 0x7f060091
	public static final int checkBox_lk = 2131099793;
	// aapt resource value: 0x7f060092
	public static final int checkBox_maptype = 2131099794;
	// aapt resource value: 0x7f060093
	public static final int checkBox_play = 2131099795;
	// aapt resource value: 0x7f060094
	public static final int chronometer = 2131099796;
	// aapt resource value: 0x7f060095
	public static final int citylist_layout = 2131099797;
	// aapt resource value: 0x7f060096
	public static final int clButton = 2131099798;
	// aapt resource value: 0x7f060097
	public static final int clip_horizontal = 2131099799;
	// aapt resource value: 0x7f060098
	public static final int clip_vertical = 2131099800;
	// aapt resource value: 0x7f060099
	public static final int dark = 2131099801;
	// aapt resource value: 0x7f06009a
	public static final int devicelist_item_textView_name = 2131099802;
	// aapt resource value: 0x7f06009b
	public static final int devicelist_item_textView_status = 2131099803;
	// aapt resource value: 0x7f06009c
	public static final int devicezone_listView = 2131099804;
	// aapt resource value: 0x7f06009d
	public static final int dialog_button = 2131099805;
	// aapt resource value: 0x7f06009e
	public static final int dialog_view = 2131099806;
	// aapt resource value: 0x7f06009f
	public static final int editText_Password = 2131099807;
	// aapt resource value: 0x7f0600a0
	public static final int editText_Server = 2131099808;
	// aapt resource value: 0x7f0600a1
	public static final int editText_UserName = 2131099809;
	// aapt resource value: 0x7f0600a2
	public static final int editText_devicecarno = 2131099810;
	// aapt resource value: 0x7f0600a3
	public static final int editText_devicecontact = 2131099811;
	// aapt resource value: 0x7f0600a4
	public static final int editText_devicecontactphone = 2131099812;
	// aapt resource value: 0x7f0600a5
	public static final int editText_devicename = 2131099813;
	// aapt resource value: 0x7f0600a6
	public static final int editText_devicephone = 2131099814;
	// aapt resource value: 0x7f0600a7
	public static final int editText_name = 2131099815;
	// aapt resource value: 0x7f0600a8
	public static final int editText_newpassword = 2131099816;
	// aapt resource value: 0x7f0600a9
	public static final int editText_newpassword2 = 2131099817;
	// aapt resource value: 0x7f0600aa
	public static final int editText_password = 2131099818;
	// aapt resource value: 0x7f0600ab
	public static final int enable_service_text = 2131099819;
	// aapt resource value: 0x7f0600ac
	public static final int end = 2131099820;
	// aapt resource value: 0x7f0600ad
	public static final int error = 2131099821;
	// aapt resource value: 0x7f0600ae
	public static final int et_search = 2131099822;
	// aapt resource value: 0x7f0600af
	public static final int fMapView = 2131099823;
	// aapt resource value: 0x7f0600b0
	public static final int fill = 2131099824;
	// aapt resource value: 0x7f0600b1
	public static final int fill_horizontal = 2131099825;
	// aapt resource value: 0x7f0600b2
	public static final int fill_vertical = 2131099826;
	// aapt resource value: 0x7f0600b3
	public static final int forever = 2131099827;
	// aapt resource value: 0x7f0600b4
	public static final int gdMapView = 2131099828;
	// aapt resource value: 0x7f0600b5
	public static final int ggMapView = 2131099829;
	// aapt resource value: 0x7f0600b6
	public static final int home_tableLayout_left = 2131099830;
	// aapt resource value: 0x7f0600b7
	public static final int home_tableLayout_right = 2131099831;
	// aapt resource value: 0x7f0600b8
	public static final int hybrid = 2131099832;
	// aapt resource value: 0x7f0600b9
	public static final int ib_icon2 = 2131099833;
	// aapt resource value: 0x7f0600ba
	public static final int ib_icon21 = 2131099834;
	// aapt resource value: 0x7f0600bb
	public static final int ib_icon22 = 2131099835;
	// aapt resource value: 0x7f0600bc
	public static final int ib_icon23 = 2131099836;
	// aapt resource value: 0x7f0600bd
	public static final int ib_icon24 = 2131099837;
	// aapt resource value: 0x7f0600be
	public static final int ib_icon25 = 2131099838;
	// aapt resource value: 0x7f0600bf
	public static final int ib_icon26 = 2131099839;
	// aapt resource value: 0x7f0600c0
	public static final int ib_icon27 = 2131099840;
	// aapt resource value: 0x7f0600c1
	public static final int ib_icon30 = 2131099841;
	// aapt resource value: 0x7f0600c2
	public static final int ib_icon31 = 2131099842;
	// aapt resource value: 0x7f0600c3
	public static final int icon = 2131099843;
	// aapt resource value: 0x7f0600c4
	public static final int icon_group = 2131099844;
	// aapt resource value: 0x7f0600c5
	public static final int icon_only = 2131099845;
	// aapt resource value: 0x7f0600c6
	public static final int imageView1 = 2131099846;
	// aapt resource value: 0x7f0600c7
	public static final int imageView2 = 2131099847;
	// aapt resource value: 0x7f0600c8
	public static final int imageView_download = 2131099848;
	// aapt resource value: 0x7f0600c9
	public static final int imageView_map_item = 2131099849;
	// aapt resource value: 0x7f0600ca
	public static final int img = 2131099850;
	// aapt resource value: 0x7f0600cb
	public static final int info = 2131099851;
	// aapt resource value: 0x7f0600cc
	public static final int italic = 2131099852;
	// aapt resource value: 0x7f0600cd
	public static final int iv = 2131099853;
	// aapt resource value: 0x7f0600ce
	public static final int iv1 = 2131099854;
	// aapt resource value: 0x7f0600cf
	public static final int iv_chatcontent = 2131099855;
	// aapt resource value: 0x7f0600d0
	public static final int iv_head = 2131099856;
	// aapt resource value: 0x7f0600d1
	public static final int iv_select = 2131099857;
	// aapt resource value: 0x7f0600d2
	public static final int left = 2131099858;
	// aapt resource value: 0x7f0600d3
	public static final int light = 2131099859;
	// aapt resource value: 0x7f0600d4
	public static final int line1 = 2131099860;
	// aapt resource value: 0x7f0600d5
	public static final int line3 = 2131099861;
	// aapt resource value: 0x7f0600d6
	public static final int linearLayout = 2131099862;
	// aapt resource value: 0x7f0600d7
	public static final int linearLayout1 = 2131099863;
	// aapt resource value: 0x7f0600d8
	public static final int linearLayout3 = 2131099864;
	// aapt resource value: 0x7f0600d9
	public static final int linearLayout_address = 2131099865;
	// aapt resource value: 0x7f0600da
	public static final int linearLayout_bottom = 2131099866;
	// aapt resource value: 0x7f0600db
	public static final int linearLayout_distance = 2131099867;
	// aapt resource value: 0x7f0600dc
	public static final int linearlayout_alarm = 2131099868;
	// aapt resource value: 0x7f0600dd
	public static final int listView = 2131099869;
	// aapt resource value: 0x7f0600de
	public static final int list_item_textView_Command = 2131099870;
	// aapt resource value: 0x7f0600df
	public static final int list_item_textView_Name = 2131099871;
	// aapt resource value: 0x7f0600e0
	public static final int list_item_textView_ReTime = 2131099872;
	// aapt resource value: 0x7f0600e1
	public static final int list_item_textView_SendTime = 2131099873;
	// aapt resource value: 0x7f0600e2
	public static final int list_item_textView_Status = 2131099874;
	// aapt resource value: 0x7f0600e3
	public static final int listview = 2131099875;
	// aapt resource value: 0x7f0600e4
	public static final int ll = 2131099876;
	// aapt resource value: 0x7f0600e5
	public static final int ll_a = 2131099877;
	// aapt resource value: 0x7f0600e6
	public static final int ll_c = 2131099878;
	// aapt resource value: 0x7f0600e7
	public static final int ll_icon2 = 2131099879;
	// aapt resource value: 0x7f0600e8
	public static final int ll_icon21 = 2131099880;
	// aapt resource value: 0x7f0600e9
	public static final int ll_icon22 = 2131099881;
	// aapt resource value: 0x7f0600ea
	public static final int ll_icon23 = 2131099882;
	// aapt resource value: 0x7f0600eb
	public static final int ll_icon24 = 2131099883;
	// aapt resource value: 0x7f0600ec
	public static final int ll_icon25 = 2131099884;
	// aapt resource value: 0x7f0600ed
	public static final int ll_icon26 = 2131099885;
	// aapt resource value: 0x7f0600ee
	public static final int ll_icon27 = 2131099886;
	// aapt resource value: 0x7f0600ef
	public static final int ll_icon30 = 2131099887;
	// aapt resource value: 0x7f0600f0
	public static final int ll_icon31 = 2131099888;
	// aapt resource value: 0x7f0600f1
	public static final int ll_privacy = 2131099889;
	// aapt resource value: 0x7f0600f2
	public static final int loadingImageView = 2131099890;
	// aapt resource value: 0x7f0600f3
	public static final int localButton = 2131099891;
	// aapt resource value: 0x7f0600f4
	public static final int localmap_layout = 2131099892;
	// aapt resource value: 0x7f0600f5
	public static final int localmaplist = 2131099893;
	// aapt resource value: 0x7f0600f6
	public static final int login_layout_plate = 2131099894;
	// aapt resource value: 0x7f0600f7
	public static final int login_layout_user = 2131099895;
	// aapt resource value: 0x7f0600f8
	public static final int lv = 2131099896;
	// aapt resource value: 0x7f0600f9
	public static final int mapView = 2131099897;
	// aapt resource value: 0x7f0600fa
	public static final int mychildhistory_button = 2131099898;
	// aapt resource value: 0x7f0600fb
	public static final int mychildhistory_editText_enddate = 2131099899;
	// aapt resource value: 0x7f0600fc
	public static final int mychildhistory_editText_endtime = 2131099900;
	// aapt resource value: 0x7f0600fd
	public static final int mychildhistory_editText_startdate = 2131099901;
	// aapt resource value: 0x7f0600fe
	public static final int mychildhistory_editText_starttime = 2131099902;
	// aapt resource value: 0x7f0600ff
	public static final int mylocation_button_back = 2131099903;
	// aapt resource value: 0x7f060100
	public static final int myzone_list_item_textView_lat = 2131099904;
	// aapt resource value: 0x7f060101
	public static final int myzone_list_item_textView_lng = 2131099905;
	// aapt resource value: 0x7f060102
	public static final int myzone_list_item_textView_name = 2131099906;
	// aapt resource value: 0x7f060103
	public static final int myzone_list_item_textView_radius = 2131099907;
	// aapt resource value: 0x7f060104
	public static final int none = 2131099908;
	// aapt resource value: 0x7f060105
	public static final int normal = 2131099909;
	// aapt resource value: 0x7f060106
	public static final int notification_background = 2131099910;
	// aapt resource value: 0x7f060107
	public static final int notification_main_column = 2131099911;
	// aapt resource value: 0x7f060108
	public static final int notification_main_column_container = 2131099912;
	// aapt resource value: 0x7f060109
	public static final int panorama = 2131099913;
	// aapt resource value: 0x7f06010a
	public static final int radioButton_customer = 2131099914;
	// aapt resource value: 0x7f06010b
	public static final int radioButton_today = 2131099915;
	// aapt resource value: 0x7f06010c
	public static final int radioButton_yesterday = 2131099916;
	// aapt resource value: 0x7f06010d
	public static final int ratio = 2131099917;
	// aapt resource value: 0x7f06010e
	public static final int rbtn_d1 = 2131099918;
	// aapt resource value: 0x7f06010f
	public static final int rbtn_d15 = 2131099919;
	// aapt resource value: 0x7f060110
	public static final int rbtn_d2 = 2131099920;
	// aapt resource value: 0x7f060111
	public static final int rbtn_d3 = 2131099921;
	// aapt resource value: 0x7f060112
	public static final int rbtn_d7 = 2131099922;
	// aapt resource value: 0x7f060113
	public static final int rbtn_h1 = 2131099923;
	// aapt resource value: 0x7f060114
	public static final int rbtn_h10 = 2131099924;
	// aapt resource value: 0x7f060115
	public static final int rbtn_h2 = 2131099925;
	// aapt resource value: 0x7f060116
	public static final int rbtn_h3 = 2131099926;
	// aapt resource value: 0x7f060117
	public static final int rbtn_h5 = 2131099927;
	// aapt resource value: 0x7f060118
	public static final int relativeLayout1 = 2131099928;
	// aapt resource value: 0x7f060119
	public static final int relativeLayout_alarmtype = 2131099929;
	// aapt resource value: 0x7f06011a
	public static final int relativeLayout_bank = 2131099930;
	// aapt resource value: 0x7f06011b
	public static final int relativeLayout_bus = 2131099931;
	// aapt resource value: 0x7f06011c
	public static final int relativeLayout_food = 2131099932;
	// aapt resource value: 0x7f06011d
	public static final int relativeLayout_hospital = 2131099933;
	// aapt resource value: 0x7f06011e
	public static final int relativeLayout_hotel = 2131099934;
	// aapt resource value: 0x7f06011f
	public static final int relativeLayout_map = 2131099935;
	// aapt resource value: 0x7f060120
	public static final int relativeLayout_parkinglot = 2131099936;
	// aapt resource value: 0x7f060121
	public static final int relativeLayout_resort = 2131099937;
	// aapt resource value: 0x7f060122
	public static final int relativeLayout_stations = 2131099938;
	// aapt resource value: 0x7f060123
	public static final int relativeLayout_supermarket = 2131099939;
	// aapt resource value: 0x7f060124
	public static final int relativeLayout_title = 2131099940;
	// aapt resource value: 0x7f060125
	public static final int remove = 2131099941;
	// aapt resource value: 0x7f060126
	public static final int rg_time_a = 2131099942;
	// aapt resource value: 0x7f060127
	public static final int rg_time_b = 2131099943;
	// aapt resource value: 0x7f060128
	public static final int right = 2131099944;
	// aapt resource value: 0x7f060129
	public static final int right_icon = 2131099945;
	// aapt resource value: 0x7f06012a
	public static final int right_side = 2131099946;
	// aapt resource value: 0x7f06012b
	public static final int rl = 2131099947;
	// aapt resource value: 0x7f06012c
	public static final int rl_bg = 2131099948;
	// aapt resource value: 0x7f06012d
	public static final int rl_icon = 2131099949;
	// aapt resource value: 0x7f06012e
	public static final int rl_map = 2131099950;
	// aapt resource value: 0x7f06012f
	public static final int rl_tab = 2131099951;
	// aapt resource value: 0x7f060130
	public static final int rl_title = 2131099952;
	// aapt resource value: 0x7f060131
	public static final int satellite = 2131099953;
	// aapt resource value: 0x7f060132
	public static final int scrollView1 = 2131099954;
	// aapt resource value: 0x7f060133
	public static final int seekBar_Radius = 2131099955;
	// aapt resource value: 0x7f060134
	public static final int seekBar_Speed = 2131099956;
	// aapt resource value: 0x7f060135
	public static final int seekBar_play = 2131099957;
	// aapt resource value: 0x7f060136
	public static final int shader_view = 2131099958;
	// aapt resource value: 0x7f060137
	public static final int spinner_mapType = 2131099959;
	// aapt resource value: 0x7f060138
	public static final int standard = 2131099960;
	// aapt resource value: 0x7f060139
	public static final int start = 2131099961;
	// aapt resource value: 0x7f06013a
	public static final int tab_item_view_imageview = 2131099962;
	// aapt resource value: 0x7f06013b
	public static final int tab_item_view_textview = 2131099963;
	// aapt resource value: 0x7f06013c
	public static final int tablelayout = 2131099964;
	// aapt resource value: 0x7f06013d
	public static final int tag_accessibility_actions = 2131099965;
	// aapt resource value: 0x7f06013e
	public static final int tag_accessibility_clickable_spans = 2131099966;
	// aapt resource value: 0x7f06013f
	public static final int tag_accessibility_heading = 2131099967;
	// aapt resource value: 0x7f060140
	public static final int tag_accessibility_pane_title = 2131099968;
	// aapt resource value: 0x7f060141
	public static final int tag_screen_reader_focusable = 2131099969;
	// aapt resource value: 0x7f060142
	public static final int tag_transition_group = 2131099970;
	// aapt resource value: 0x7f060143
	public static final int tag_unhandled_key_event_manager = 2131099971;
	// aapt resource value: 0x7f060144
	public static final int tag_unhandled_key_listeners = 2131099972;
	// aapt resource value: 0x7f060145
	public static final int terrain = 2131099973;
	// aapt resource value: 0x7f060146
	public static final int text = 2131099974;
	// aapt resource value: 0x7f060147
	public static final int text2 = 2131099975;
	// aapt resource value: 0x7f060148
	public static final int textView1 = 2131099976;
	// aapt resource value: 0x7f060149
	public static final int textView2 = 2131099977;
	// aapt resource value: 0x7f06014a
	public static final int textView3 = 2131099978;
	// aapt resource value: 0x7f06014b
	public static final int textView4 = 2131099979;
	// aapt resource value: 0x7f06014c
	public static final int textView_Title = 2131099980;
	// aapt resource value: 0x7f06014d
	public static final int textView_address = 2131099981;
	// aapt resource value: 0x7f06014e
	public static final int textView_alarm = 2131099982;
	// aapt resource value: 0x7f06014f
	public static final int textView_alarmOffline = 2131099983;
	// aapt resource value: 0x7f060150
	public static final int textView_alarmVibration = 2131099984;
	// aapt resource value: 0x7f060151
	public static final int textView_bank = 2131099985;
	// aapt resource value: 0x7f060152
	public static final int textView_bus = 2131099986;
	// aapt resource value: 0x7f060153
	public static final int textView_contact = 2131099987;
	// aapt resource value: 0x7f060154
	public static final int textView_contactphone = 2131099988;
	// aapt resource value: 0x7f060155
	public static final int textView_copy = 2131099989;
	// aapt resource value: 0x7f060156
	public static final int textView_customername = 2131099990;
	// aapt resource value: 0x7f060157
	public static final int textView_devicecarno = 2131099991;
	// aapt resource value: 0x7f060158
	public static final int textView_devicecontact = 2131099992;
	// aapt resource value: 0x7f060159
	public static final int textView_devicecontactphone = 2131099993;
	// aapt resource value: 0x7f06015a
	public static final int textView_deviceexpreid = 2131099994;
	// aapt resource value: 0x7f06015b
	public static final int textView_deviceinfo_1 = 2131099995;
	// aapt resource value: 0x7f06015c
	public static final int textView_deviceinfo_11 = 2131099996;
	// aapt resource value: 0x7f06015d
	public static final int textView_deviceinfo_12 = 2131099997;
	// aapt resource value: 0x7f06015e
	public static final int textView_deviceinfo_2 = 2131099998;
	// aapt resource value: 0x7f06015f
	public static final int textView_deviceinfo_21 = 2131099999;
	// aapt resource value: 0x7f060160
	public static final int textView_deviceinfo_22 = 2131100000;
	// aapt resource value: 0x7f060161
	public static final int textView_deviceinfo_31 = 2131100001;
	// aapt resource value: 0x7f060162
	public static final int textView_deviceinfo_32 = 2131100002;
	// aapt resource value: 0x7f060163
	public static final int textView_deviceinfo_41 = 2131100003;
	// aapt resource value: 0x7f060164
	public static final int textView_deviceinfo_42 = 2131100004;
	// aapt resource value: 0x7f060165
	public static final int textView_deviceinfo_51 = 2131100005;
	// aapt resource value: 0x7f060166
	public static final int textView_deviceinfo_52 = 2131100006;
	// aapt resource value: 0x7f060167
	public static final int textView_devicemodel = 2131100007;
	// aapt resource value: 0x7f060168
	public static final int textView_devicename = 2131100008;
	// aapt resource value: 0x7f060169
	public static final int textView_devicephone = 2131100009;
	// aapt resource value: 0x7f06016a
	public static final int textView_devicesn = 2131100010;
	// aapt resource value: 0x7f06016b
	public static final int textView_distance = 2131100011;
	// aapt resource value: 0x7f06016c
	public static final int textView_email = 2131100012;
	// aapt resource value: 0x7f06016d
	public static final int textView_food = 2131100013;
	// aapt resource value: 0x7f06016e
	public static final int textView_hotel = 2131100014;
	// aapt resource value: 0x7f06016f
	public static final int textView_map_item = 2131100015;
	// aapt resource value: 0x7f060170
	public static final int textView_name = 2131100016;
	// aapt resource value: 0x7f060171
	public static final int textView_process = 2131100017;
	// aapt resource value: 0x7f060172
	public static final int textView_radius = 2131100018;
	// aapt resource value: 0x7f060173
	public static final int textView_resort = 2131100019;
	// aapt resource value: 0x7f060174
	public static final int textView_size = 2131100020;
	// aapt resource value: 0x7f060175
	public static final int textView_speed = 2131100021;
	// aapt resource value: 0x7f060176
	public static final int textView_supermarket = 2131100022;
	// aapt resource value: 0x7f060177
	public static final int textView_text_devicecarno = 2131100023;
	// aapt resource value: 0x7f060178
	public static final int textView_text_devicecontact = 2131100024;
	// aapt resource value: 0x7f060179
	public static final int textView_text_devicecontactphone = 2131100025;
	// aapt resource value: 0x7f06017a
	public static final int textView_text_deviceexpreid = 2131100026;
	// aapt resource value: 0x7f06017b
	public static final int textView_text_devicemodel = 2131100027;
	// aapt resource value: 0x7f06017c
	public static final int textView_text_devicename = 2131100028;
	// aapt resource value: 0x7f06017d
	public static final int textView_text_devicephone = 2131100029;
	// aapt resource value: 0x7f06017e
	public static final int textView_text_devicesn = 2131100030;
	// aapt resource value: 0x7f06017f
	public static final int textView_timeout = 2131100031;
	// aapt resource value: 0x7f060180
	public static final int textView_title = 2131100032;
	// aapt resource value: 0x7f060181
	public static final int textView_username = 2131100033;
	// aapt resource value: 0x7f060182
	public static final int textcache = 2131100034;
	// aapt resource value: 0x7f060183
	public static final int textview_hospital = 2131100035;
	// aapt resource value: 0x7f060184
	public static final int textview_parkinglot = 2131100036;
	// aapt resource value: 0x7f060185
	public static final int textview_stations = 2131100037;
	// aapt resource value: 0x7f060186
	public static final int time = 2131100038;
	// aapt resource value: 0x7f060187
	public static final int tipTextView = 2131100039;
	// aapt resource value: 0x7f060188
	public static final int title = 2131100040;
	// aapt resource value: 0x7f060189
	public static final int toast_image = 2131100041;
	// aapt resource value: 0x7f06018a
	public static final int toast_layout = 2131100042;
	// aapt resource value: 0x7f06018b
	public static final int toast_view = 2131100043;
	// aapt resource value: 0x7f06018c
	public static final int top = 2131100044;
	// aapt resource value: 0x7f06018d
	public static final int tv = 2131100045;
	// aapt resource value: 0x7f06018e
	public static final int tv_ICCID = 2131100046;
	// aapt resource value: 0x7f06018f
	public static final int tv_ICCID_text = 2131100047;
	// aapt resource value: 0x7f060190
	public static final int tv_clear = 2131100048;
	// aapt resource value: 0x7f060191
	public static final int tv_icon = 2131100049;
	// aapt resource value: 0x7f060192
	public static final int tv_length = 2131100050;
	// aapt resource value: 0x7f060193
	public static final int tv_name = 2131100051;
	// aapt resource value: 0x7f060194
	public static final int tv_no_panorama = 2131100052;
	// aapt resource value: 0x7f060195
	public static final int tv_privacy = 2131100053;
	// aapt resource value: 0x7f060196
	public static final int tv_sendtime = 2131100054;
	// aapt resource value: 0x7f060197
	public static final int tv_serviceName = 2131100055;
	// aapt resource value: 0x7f060198
	public static final int tv_serviceName_text = 2131100056;
	// aapt resource value: 0x7f060199
	public static final int tv_servicePhone = 2131100057;
	// aapt resource value: 0x7f06019a
	public static final int tv_servicePhone_text = 2131100058;
	// aapt resource value: 0x7f06019b
	public static final int tv_status = 2131100059;
	// aapt resource value: 0x7f06019c
	public static final int tv_textcache = 2131100060;
	// aapt resource value: 0x7f06019d
	public static final int tv_title = 2131100061;
	// aapt resource value: 0x7f06019e
	public static final int txtHeadTip = 2131100062;
	// aapt resource value: 0x7f06019f
	public static final int update = 2131100063;
	// aapt resource value: 0x7f0601a0
	public static final int viewFlipper = 2131100064;
	// aapt resource value: 0x7f0601a1
	public static final int webView = 2131100065;
	// aapt resource value: 0x7f0601a2
	public static final int wide = 2131100066;
}
