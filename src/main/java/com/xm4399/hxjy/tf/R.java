package com.xm4399.hxjy.tf;

public final class R {

	public static final class color {
		public static final int tm = 0x7f0500ad;
	}

	public static final class drawable {
		public static final int base_login_btn_refresh_red = 0x7f070087;
		public static final int exit_dlg_btn_close = 0x7f070097;
		public static final int fnsdk_pop_loading_circle = 0x7f07009a;
		public static final int fnsdk_pop_loading_text = 0x7f07009b;
		public static final int fnsdk_pop_webview_btn_back = 0x7f07009c;
		public static final int fnsdk_pop_webview_btn_back_red = 0x7f07009d;
		public static final int fnsdk_pop_webview_btn_back_selector = 0x7f07009e;
		public static final int fnsdk_pop_webview_btn_back_white = 0x7f07009f;
		public static final int fnsdk_pop_webview_btn_close_red = 0x7f0700a0;
		public static final int fnsdk_pop_webview_btn_close_selector = 0x7f0700a1;
		public static final int fnsdk_pop_webview_btn_close_white = 0x7f0700a2;
		public static final int fnsdk_pop_webview_btn_forward = 0x7f0700a3;
		public static final int fnsdk_pop_webview_btn_forward_red = 0x7f0700a4;
		public static final int fnsdk_pop_webview_btn_forward_selector = 0x7f0700a5;
		public static final int fnsdk_pop_webview_btn_forward_white = 0x7f0700a6;
		public static final int fnsdk_pop_webview_btn_refresh = 0x7f0700a7;
		public static final int fnsdk_pop_webview_btn_refresh_red = 0x7f0700a8;
		public static final int fnsdk_pop_webview_btn_refresh_selector = 0x7f0700a9;
		public static final int fnsdk_pop_webview_btn_refresh_white = 0x7f0700aa;
		public static final int fnsdk_pop_webview_progressbar = 0x7f0700ab;
	}

	public static final class id {
		public static final int fn_webview_btn_back = 0x7f0800fd;
		public static final int fn_webview_btn_close = 0x7f0800fe;
		public static final int fn_webview_btn_forward = 0x7f0800ff;
		public static final int fn_webview_btn_refresh = 0x7f080100;
		public static final int fnsdk_pop_webview = 0x7f080101;
		public static final int fnsdk_progressbar = 0x7f080102;
		public static final int fnsdk_webview_frame = 0x7f080103;
		public static final int fnsdk_webview_helper = 0x7f080104;
		public static final int video_fullView = 0x7f0802ad;
	}

	public static final class string {
		public static final int app_name = 0x7f0d001b;
		public static final int hours_ago = 0x7f0d00c2;
		public static final int identifier_hiad_str_2 = 0x7f0d00c3;
		public static final int identifier_hiad_str_3 = 0x7f0d00c4;
		public static final int just_now = 0x7f0d00c6;
		public static final int minutes_ago = 0x7f0d02d8;
	}

	public static final class layout {
		public static final int fnsdk_pop_webview_dialog = 0x7f0b0038;
		public static final int fnsdk_pop_webview_helper_include = 0x7f0b0039;
	}
}
