package com.netease.mpay.oversea.scan;

public final class R {
  public static final class attr {
  }

  public static final class bool {
    public static final int unisdk_common_isTablet = 0x7f0a0000;
  }

  public static final class color {
    public static final int unisdk_protocol_color_white = 0x7f060004;
    public static final int unisdk_protocol_color_light_green = 0x7f060005;
    public static final int unisdk_protocol_color_dark_green = 0x7f060006;
    public static final int unisdk_protocol_color_light_red = 0x7f060007;
    public static final int unisdk_protocol_color_dark_red = 0x7f060008;
    public static final int netease_mpay_codescanner__background_color_title_bar = 0x7f060081;
    public static final int netease_mpay_codescanner__background_color_title_bar_pressed = 0x7f060082;
    public static final int netease_mpay_codescanner__scanner_mask = 0x7f060083;
    public static final int netease_mpay_codescanner__titlebar_confirm_background_pressed = 0x7f060084;
    public static final int netease_mpay_codescanner__titlebar_confirm_end_color = 0x7f060085;
    public static final int netease_mpay_codescanner__titlebar_confirm_font_color = 0x7f060086;
    public static final int netease_mpay_codescanner__titlebar_confirm_start_color = 0x7f060087;
    public static final int netease_mpay_codescanner__titlebar_scanner_background = 0x7f060088;
    public static final int netease_mpay_codescanner__titlebar_scanner_background_pressed = 0x7f060089;
    public static final int netease_mpay_codescanner__titlebar_scanner_font_color = 0x7f06008a;
    public static final int netease_mpay_oversea__codescanner_alert_background_color = 0x7f06008b;
    public static final int netease_mpay_oversea__codescanner_alert_btn_font_color = 0x7f06008c;
    public static final int netease_mpay_oversea__codescanner_alert_divider = 0x7f06008d;
    public static final int netease_mpay_oversea__codescanner_alert_font_color = 0x7f06008e;
    public static final int netease_mpay_oversea__codescanner_background_color_black_transparent = 0x7f06008f;
    public static final int netease_mpay_oversea__codescanner_background_color_finder_transparent = 0x7f060090;
    public static final int netease_mpay_oversea__codescanner_confirm_btn_background_normal = 0x7f060091;
    public static final int netease_mpay_oversea__codescanner_confirm_btn_background_pressed = 0x7f060092;
    public static final int netease_mpay_oversea__codescanner_confirm_btn_negative_color = 0x7f060093;
    public static final int netease_mpay_oversea__codescanner_confirm_btn_positive_color = 0x7f060094;
    public static final int netease_mpay_oversea__codescanner_confirm_msg_font_color = 0x7f060095;
    public static final int netease_mpay_oversea__codescanner_font_color_white = 0x7f060096;
  }

  public static final class dimen {
    public static final int unisdk_protocol_view_top_height = 0x7f070001;
    public static final int unisdk_protocol_view_bottom_height = 0x7f070002;
    public static final int unisdk_protocol_view_btn_width = 0x7f070003;
    public static final int netease_mpay_oversea__codescanner_padding_20 = 0x7f070095;
    public static final int netease_mpay_oversea__codescanner_padding_45 = 0x7f070096;
    public static final int netease_mpay_oversea__codescanner_radius_3 = 0x7f070097;
    public static final int netease_mpay_oversea__codescanner_button_height_53 = 0x7f070089;
    public static final int netease_mpay_oversea__codescanner_alert_width = 0x7f070088;
    public static final int netease_mpay_oversea__codescanner_alert_height = 0x7f070087;
    public static final int netease_mpay_oversea__codescanner_alert_font_size = 0x7f070086;
    public static final int netease_mpay_oversea__codescanner_alert_divider = 0x7f070085;
    public static final int netease_mpay_oversea__codescanner_title_bar_height = 0x7f07009b;
    public static final int netease_mpay_oversea__codescanner_title_bar_back_margin = 0x7f070098;
    public static final int netease_mpay_oversea__codescanner_title_bar_back_size = 0x7f070099;
    public static final int netease_mpay_oversea__codescanner_title_bar_font_size = 0x7f07009a;
    public static final int netease_mpay_oversea__codescanner_confirm_btn_height = 0x7f07008b;
    public static final int netease_mpay_oversea__codescanner_confrim_btn_horizontal_margin = 0x7f070094;
    public static final int netease_mpay_oversea__codescanner_confirm_btn_negative_top_margin = 0x7f07008d;
    public static final int netease_mpay_oversea__codescanner_confirm_btn_negative_bottom_margin = 0x7f07008c;
    public static final int netease_mpay_oversea__codescanner_confirm_btn_top_margin = 0x7f07008e;
    public static final int netease_mpay_oversea__codescanner_confirm_btn_font_size = 0x7f07008a;
    public static final int netease_mpay_oversea__codescanner_confirm_icon_height = 0x7f07008f;
    public static final int netease_mpay_oversea__codescanner_confirm_icon_width = 0x7f070091;
    public static final int netease_mpay_oversea__codescanner_confirm_icon_top_margin = 0x7f070090;
    public static final int netease_mpay_oversea__codescanner_confirm_msg_top_margin = 0x7f070093;
    public static final int netease_mpay_oversea__codescanner_confirm_msg_font_size = 0x7f070092;
    public static final int netease_mpay_oversea__codescanner_viewfinder_container_height = 0x7f07009c;
    public static final int netease_mpay_oversea__codescanner_viewfinder_height = 0x7f07009d;
  }

  public static final class drawable {
    public static final int unisdk_protocol_left = 0x7f02000b;
    public static final int unisdk_protocol_right = 0x7f020010;
    public static final int unisdk_protocol_red_btn_selector = 0x7f02000f;
    public static final int unisdk_protocol_green_btn_selector = 0x7f02000a;
    public static final int unisdk_protocol_left_white = 0x7f02000c;
    public static final int unisdk_protocol_right_white = 0x7f020011;
    public static final int unisdk_protocol_line = 0x7f02000d;
    public static final int unisdk_protocol_logo = 0x7f02000e;
    public static final int unisdk_webview_close = 0x7f020012;
    public static final int netease_mpay_oversea_codescanner__confirm_titlbar_background = 0x7f0200a7;
    public static final int netease_mpay_oversea_codescanner__confirm_back_background = 0x7f0200a5;
    public static final int netease_mpay_oversea_codescanner__scanner_back_background = 0x7f0200aa;
    public static final int netease_mpay_oversea_codescanner__confirm_icon = 0x7f0200a6;
    public static final int netease_mpay_oversea_codescanner__ic_back = 0x7f0200a8;
    public static final int netease_mpay_oversea_codescanner__ic_back_black = 0x7f0200a9;
    public static final int netease_mpay_oversea_codescanner__scanner_confirm_btn_selector = 0x7f0200ab;
    public static final int netease_mpay_oversea_codescanner__scanner_line_icon = 0x7f0200ac;
    public static final int netease_mpay_oversea_codescanner__scanner_rectangle_icon = 0x7f0200ad;
    public static final int netease_mpay_oversea_codescanner__title_bar_back = 0x7f0200ae;
    public static final int netease_mpay_oversea_codescanner__alert_dialog_background = 0x7f0200a4;
  }

  public static final class id {
    public static final int unisdk_protocol_top_layout = 0x7f0b0014;
    public static final int unisdk_protocol_logo_iv = 0x7f0b0015;
    public static final int unisdk_protocol_title_tv = 0x7f0b0016;
    public static final int unisdk_protocol_page_tv = 0x7f0b0017;
    public static final int unisdk_protocol_botttom_layout = 0x7f0b0018;
    public static final int unisdk_protocol_confirm_ll = 0x7f0b0019;
    public static final int unisdk_protocol_confirm_btn = 0x7f0b001a;
    public static final int unisdk_protocol_reject_ll = 0x7f0b001b;
    public static final int unisdk_protocol_reject_btn = 0x7f0b001c;
    public static final int unisdk_protocol_accept_ll = 0x7f0b001d;
    public static final int unisdk_protocol_accept_btn = 0x7f0b001e;
    public static final int protocol_agree_tv = 0x7f0b001f;
    public static final int protocol_center_layout = 0x7f0b0020;
    public static final int unisdk_protocol_left_btn = 0x7f0b0021;
    public static final int unisdk_protocol_right_btn = 0x7f0b0022;
    public static final int unisdk_protocol_tv = 0x7f0b0023;
    public static final int progressBar1 = 0x7f0b0024;
    public static final int progress = 0x7f0b00c3;
    public static final int right = 0x7f0b00c7;
    public static final int left = 0x7f0b00c6;
    public static final int root_view = 0x7f0b002b;
    public static final int netease_mpay__login_codescanner_root = 0x7f0b00c4;
    public static final int netease_mpay__scanner_codescanner_preview = 0x7f0b00c5;
    public static final int netease_mpay__scanner_codescanner_frame = 0x7f0b00c8;
    public static final int netease_mpay_oversea__codescanner_alert_message = 0x7f0b00bb;
    public static final int netease_mpay_oversea__codescanner_alert_btn_negative = 0x7f0b00be;
    public static final int netease_mpay_oversea__codescanner_alert_sep = 0x7f0b00bd;
    public static final int netease_mpay_oversea__codescanner_alert_btn_positive = 0x7f0b00bc;
    public static final int netease_mpay_oversea__codescanner_titlebar = 0x7f0b00bf;
    public static final int netease_mpay_oversea__codescanner_confirm_tip = 0x7f0b00c0;
    public static final int netease_mpay_oversea__codescanner_confirm_positive = 0x7f0b00c1;
    public static final int netease_mpay_oversea__codescanner_confirm_negative = 0x7f0b00c2;
    public static final int netease_mpay__login_codescan_status_msg = 0x7f0b00c9;
    public static final int netease_mpay_oversea__codescanner_titlebar_root = 0x7f0b00ca;
    public static final int netease_mpay_oversea__codescanner_title_bar_back = 0x7f0b00cb;
    public static final int netease_mpay_oversea__codescanner_title_bar_back_ic = 0x7f0b00cc;
    public static final int netease_mpay_oversea__codescanner_title_bar_title = 0x7f0b00cd;
  }

  public static final class layout {
    public static final int unisdk_protocol_view = 0x7f030007;
    public static final int unisdk_webview_progressdialog = 0x7f030008;
    public static final int netease_mpay_oversea_codescanner__alert_dialog = 0x7f030040;
    public static final int netease_mpay_oversea_codescanner__confirm_login_layout = 0x7f030041;
    public static final int netease_mpay_oversea_codescanner__scanner_layout = 0x7f030042;
    public static final int netease_mpay_oversea_codescanner__title_bar = 0x7f030043;
  }

  public static final class raw {
    public static final int netease_mpay_codescanner_scanner_shutter = 0x7f050001;
  }

  public static final class string {
    public static final int unisdk_protocol_title = 0x7f08003a;
    public static final int unisdk_protocol_confirm = 0x7f08003b;
    public static final int unisdk_protocol_accept = 0x7f08003c;
    public static final int unisdk_protocol_reject = 0x7f08003d;
    public static final int netease_mpay_oversea__codescanner_confirm_cancel = 0x7f0800b1;
    public static final int netease_mpay_oversea__codescanner_confirm_login = 0x7f0800b2;
    public static final int netease_mpay_oversea__codescanner_confirm_tip = 0x7f0800b3;
    public static final int netease_mpay_oversea__codescanner_err = 0x7f0800b4;
    public static final int netease_mpay_oversea__codescanner_login_confirm = 0x7f0800b5;
    public static final int netease_mpay_oversea__codescanner_network_err_no_perr_certificate = 0x7f0800b6;
    public static final int netease_mpay_oversea__codescanner_network_err_no_perr_certificate_date_error = 0x7f0800b7;
    public static final int netease_mpay_oversea__codescanner_network_err_others = 0x7f0800b8;
    public static final int netease_mpay_oversea__codescanner_ok = 0x7f0800b9;
    public static final int netease_mpay_oversea__codescanner_outdated_qrcode = 0x7f0800ba;
    public static final int netease_mpay_oversea__codescanner_scan = 0x7f0800bb;
    public static final int netease_mpay_oversea__codescanner_scan_error = 0x7f0800bc;
    public static final int netease_mpay_oversea__codescanner_scan_error_illegal_param = 0x7f0800bd;
    public static final int netease_mpay_oversea__codescanner_scan_repeat = 0x7f0800be;
    public static final int netease_mpay_oversea__codescanner_status_msg = 0x7f0800bf;
  }

  public static final class style {
    public static final int unisdk_protocol_dialog = 0x7f090009;
    public static final int unisdk_webview_dialog = 0x7f09000a;
    public static final int CodeScanner_Normal = 0x7f090145;
  }
}
