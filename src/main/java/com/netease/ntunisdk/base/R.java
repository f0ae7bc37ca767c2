package com.netease.ntunisdk.base;

public final class R {
	public static final class style {
		public static int unisdk_webview_dialog = 2131296266;
		public static int unisdk_protocol_dialog = 2131296265;
	}
	
	public final static class id {
		// protocol dialog start
		public static int unisdk_protocol_top_layout = 2131427348;
		public static int unisdk_protocol_logo_iv = 2131427349;
		public static int unisdk_protocol_title_tv = 2131427350;
		public static int unisdk_protocol_page_tv = 2131427351;
		public static int unisdk_protocol_botttom_layout = 2131427352;
		public static int unisdk_protocol_confirm_ll = 2131427353;
		public static int unisdk_protocol_confirm_btn = 2131427354;
		public static int unisdk_protocol_reject_ll = 2131427355;
		public static int unisdk_protocol_reject_btn = 2131427356;
		public static int unisdk_protocol_accept_ll = 2131427357;
		public static int unisdk_protocol_accept_btn = 2131427358;
		public static int protocol_agree_tv = 2131427359;
		public static int protocol_center_layout = 2131427360;
		public static int unisdk_protocol_left_btn = 2131427361;
		public static int unisdk_protocol_right_btn = 2131427362;
		public static int unisdk_protocol_tv = 2131427363;
		// protocol dialog end
		public static int progressBar1 = 2131427364;
	}
	
	public static final class layout {
		// protocol dialog start 
		public static int unisdk_protocol_view = 2130903047;
		// protocol dialog end
		public static int unisdk_webview_progressdialog = 2130903048;
	}
	
	public final static class drawable {
		// protocol dialogstart 
		public static int unisdk_protocol_red_btn_selector = 2130837519;
		public static int unisdk_protocol_green_btn_selector = 2130837514;
		public static int unisdk_protocol_logo = 2130837518;
		public static int unisdk_protocol_line = 2130837517;
		public static int unisdk_protocol_left = 2130837515;
		public static int unisdk_protocol_left_white = 2130837516;
		public static int unisdk_protocol_right = 2130837520;
		public static int unisdk_protocol_right_white = 2130837521;
		public static int unisdk_webview_close = 2130837522;
	}

	public static final class dimen {
		public static int unisdk_protocol_view_bottom_height = 2131165186;
		public static int unisdk_protocol_view_btn_width = 2131165187;
		public static int unisdk_protocol_view_top_height = 2131165185;
	}

	public static final class color {
		public static int unisdk_protocol_color_dark_green = 2131099654;
		public static int unisdk_protocol_color_dark_red = 2131099656;
		public static int unisdk_protocol_color_light_green = 2131099653;
		public static int unisdk_protocol_color_light_red = 2131099655;
		public static int unisdk_protocol_color_white = 2131099652;
	}
	
	public static final class string {
		// protocol dialog start
		public static int unisdk_protocol_title = 2131230778;
		public static int unisdk_protocol_confirm = 2131230779;
		public static int unisdk_protocol_accept = 2131230780;
		public static int unisdk_protocol_reject = 2131230781;
		// protocol dialog end
	}

	public static final class bool {
		public static int unisdk_common_isTablet = 2131361792;
	}
}
