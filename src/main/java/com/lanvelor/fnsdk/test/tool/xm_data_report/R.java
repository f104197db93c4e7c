package com.lanvelor.fnsdk.test.tool.xm_data_report;

public final class R {
    public static final class layout {
        public static final int fnsdk_demo_activity_main_v2 = 2131427379;
        public static final int fnsdk_demo_div_line = 2131427380;
        public static final int fnsdk_demo_panel_view = 2131427381;
        public static final int fnsdk_demo_panel_view_tab_btn = 2131427382;
        public static final int fnsdk_demo_trace_list_item = 2131427383;
    }

    public static final class drawable {
        public static final int fnsdk_demo_app_icon = 2130771968;

        private drawable() {
        }
    }

    public static final class string {
        public static final int fnsdk_demo_app_name = 2131558589;
    }
    public static final class xml {
    	public static final int fn_file_paths = 2131755010;
    }

    public static final class id {
        public static final int fn_btn_clear = 2131230954;
        public static final int fn_div_line_title = 2131230955;
        public static final int fn_layout_all = 2131230956;
        public static final int fn_layout_custom = 2131230957;
        public static final int fn_layout_trace = 2131230958;
        public static final int fn_line_for_horizontal = 2131230959;
        public static final int fn_line_for_vertical = 2131230960;
        public static final int fn_list = 2131230961;
        public static final int fn_panel_layout = 2131230962;
        public static final int fn_panel_layout_content = 2131230963;
        public static final int fn_panel_layout_title = 2131230964;
        public static final int fn_panel_layout_title_extra = 2131230965;
        public static final int fn_panel_layout_title_tab = 2131230966;
        public static final int fn_panel_tab_btn = 2131230967;
        public static final int fn_panel_tab_btn_bg = 2131230968;
        public static final int fn_title = 2131230970;
        public static final int fn_trace_tv_expand = 2131230971;
        public static final int fn_trace_tv_msg = 2131230972;
    }
}
