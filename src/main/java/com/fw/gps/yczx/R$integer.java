package com.fw.gps.yczx;

/**
 * Integer resources use type byte 0x07, so 0x7f070000 is 2131165184.
 */
public final class R$integer {
	private R$integer() {
	}
	// aapt resource value: 0x7f070000
	public static final int google_play_services_version = 2131165184;
	// aapt resource value: 0x7f070001
	public static final int status_bar_notification_info_maxnum = 2131165185;
}
