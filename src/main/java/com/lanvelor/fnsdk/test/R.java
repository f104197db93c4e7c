package com.lanvelor.fnsdk.test;

public final class R {
	private R() {
	}

	public static final class layout {
		public static final int fnsdk_pop_webview_dialog = 0x7f040001;
		public static final int fnsdk_pop_webview_helper_include = 0x7f040002;

		private layout() {
		}
	}

	public static final class id {
		public static final int fn_webview_btn_back = 0x7f030000;
		public static final int fn_webview_btn_close = 0x7f030001;
		public static final int fn_webview_btn_forward = 0x7f030002;
		public static final int fn_webview_btn_refresh = 0x7f030003;
		public static final int fnsdk_pop_webview = 0x7f030004;
		public static final int fnsdk_progressbar = 0x7f030005;
		public static final int fnsdk_webview_frame = 0x7f030006;
		public static final int fnsdk_webview_helper = 0x7f030007;
		public static final int video_fullView = 0x7f030008;

		private id() {
		}
	}

	public static final class drawable {
		public static final int base_login_btn_refresh_red = 0x7f020000;

		public static final int exit_dlg_btn_close = 0x7f020001;
		public static final int fnsdk_pop_loading_circle = 0x7f020002;
		public static final int fnsdk_pop_loading_text = 0x7f020003;
		public static final int fnsdk_pop_webview_btn_back = 0x7f020004;
		public static final int fnsdk_pop_webview_btn_back_red = 0x7f020005;
		public static final int fnsdk_pop_webview_btn_back_selector = 0x7f020006;
		public static final int fnsdk_pop_webview_btn_back_white = 0x7f020007;
		public static final int fnsdk_pop_webview_btn_close_red = 0x7f020008;
		public static final int fnsdk_pop_webview_btn_close_selector = 0x7f020009;
		public static final int fnsdk_pop_webview_btn_close_white = 0x7f02000a;
		public static final int fnsdk_pop_webview_btn_forward = 0x7f02000b;
		public static final int fnsdk_pop_webview_btn_forward_red = 0x7f02000c;
		public static final int fnsdk_pop_webview_btn_forward_selector = 0x7f02000d;
		public static final int fnsdk_pop_webview_btn_forward_white = 0x7f02000e;
		public static final int fnsdk_pop_webview_btn_refresh = 0x7f02000f;
		public static final int fnsdk_pop_webview_btn_refresh_red = 0x7f020010;
		public static final int fnsdk_pop_webview_btn_refresh_selector = 0x7f020011;
		public static final int fnsdk_pop_webview_btn_refresh_white = 0x7f020012;
		public static final int fnsdk_pop_webview_progressbar = 0x7f020013;

		private drawable() {
		}
	}
}
