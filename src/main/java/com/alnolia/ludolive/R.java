package com.alnolia.ludolive;

public final class R {
    public static final class attr {
        public static final int com_facebook_auxiliary_view_position = 2130771968;
        public static final int com_facebook_confirm_logout = 2130771969;
        public static final int com_facebook_foreground_color = 2130771970;
        public static final int com_facebook_horizontal_alignment = 2130771971;
        public static final int com_facebook_is_cropped = 2130771972;
        public static final int com_facebook_login_text = 2130771973;
        public static final int com_facebook_logout_text = 2130771974;
        public static final int com_facebook_object_id = 2130771975;
        public static final int com_facebook_object_type = 2130771976;
        public static final int com_facebook_preset_size = 2130771977;
        public static final int com_facebook_style = 2130771978;
        public static final int com_facebook_tooltip_mode = 2130771979;
    }

    public static final class color {
        public static final int com_facebook_blue = 2130837504;
        public static final int com_facebook_button_background_color = 2130837505;
        public static final int com_facebook_button_background_color_disabled = 2130837506;
        public static final int com_facebook_button_background_color_pressed = 2130837507;
        public static final int com_facebook_button_like_background_color_selected = 2130837508;
        public static final int com_facebook_button_login_silver_background_color = 2130837509;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2130837510;
        public static final int com_facebook_button_send_background_color = 2130837511;
        public static final int com_facebook_button_send_background_color_pressed = 2130837512;
        public static final int com_facebook_likeboxcountview_border_color = 2130837513;
        public static final int com_facebook_likeboxcountview_text_color = 2130837514;
        public static final int com_facebook_likeview_text_color = 2130837515;
        public static final int com_facebook_share_button_text_color = 2130837516;
    }

    public static final class dimen {
        public static final int com_facebook_likeboxcountview_border_radius = 2130903040;
        public static final int com_facebook_likeboxcountview_border_width = 2130903041;
        public static final int com_facebook_likeboxcountview_caret_height = 2130903042;
        public static final int com_facebook_likeboxcountview_caret_width = 2130903043;
        public static final int com_facebook_likeboxcountview_text_padding = 2130903044;
        public static final int com_facebook_likeboxcountview_text_size = 2130903045;
        public static final int com_facebook_likeview_edge_padding = 2130903046;
        public static final int com_facebook_likeview_internal_padding = 2130903047;
        public static final int com_facebook_likeview_text_size = 2130903048;
        public static final int com_facebook_profilepictureview_preset_size_large = 2130903049;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2130903050;
        public static final int com_facebook_profilepictureview_preset_size_small = 2130903051;
        public static final int com_facebook_share_button_compound_drawable_padding = 2130903052;
        public static final int com_facebook_share_button_padding_bottom = 2130903053;
        public static final int com_facebook_share_button_padding_left = 2130903054;
        public static final int com_facebook_share_button_padding_right = 2130903055;
        public static final int com_facebook_share_button_padding_top = 2130903056;
        public static final int com_facebook_share_button_text_size = 2130903057;
        public static final int com_facebook_tooltip_horizontal_padding = 2130903058;
    }

    public static final class drawable {
        public static final int app_banner = 2130968576;
        public static final int app_icon = 2130968577;
        public static final int com_facebook_button_background = 2130968578;
        public static final int com_facebook_button_icon = 2130968579;
        public static final int com_facebook_button_like_background = 2130968580;
        public static final int com_facebook_button_like_icon_selected = 2130968581;
        public static final int com_facebook_button_login_silver_background = 2130968582;
        public static final int com_facebook_button_send_background = 2130968583;
        public static final int com_facebook_button_send_icon = 2130968584;
        public static final int com_facebook_close = 2130968585;
        public static final int com_facebook_profile_picture_blank_portrait = 2130968586;
        public static final int com_facebook_profile_picture_blank_square = 2130968587;
        public static final int com_facebook_tooltip_black_background = 2130968588;
        public static final int com_facebook_tooltip_black_bottomnub = 2130968589;
        public static final int com_facebook_tooltip_black_topnub = 2130968590;
        public static final int com_facebook_tooltip_black_xout = 2130968591;
        public static final int com_facebook_tooltip_blue_background = 2130968592;
        public static final int com_facebook_tooltip_blue_bottomnub = 2130968593;
        public static final int com_facebook_tooltip_blue_topnub = 2130968594;
        public static final int com_facebook_tooltip_blue_xout = 2130968595;
        public static final int icon_app = 2130968596;
        public static final int icon_app_large = 2130968597;
        public static final int messenger_bubble_large_blue = 2130968598;
        public static final int messenger_bubble_large_white = 2130968599;
        public static final int messenger_bubble_small_blue = 2130968600;
        public static final int messenger_bubble_small_white = 2130968601;
        public static final int messenger_button_blue_bg_round = 2130968602;
        public static final int messenger_button_blue_bg_selector = 2130968603;
        public static final int messenger_button_send_round_shadow = 2130968604;
        public static final int messenger_button_white_bg_round = 2130968605;
        public static final int messenger_button_white_bg_selector = 2130968606;
    }

    public static final class id {
        public static final int automatic = 2131034112;
        public static final int bottom = 2131034113;
        public static final int box_count = 2131034114;
        public static final int button = 2131034115;
        public static final int center = 2131034116;
        public static final int com_facebook_body_frame = 2131034117;
        public static final int com_facebook_button_xout = 2131034118;
        public static final int com_facebook_fragment_container = 2131034119;
        public static final int com_facebook_login_activity_progress_bar = 2131034120;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131034121;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131034122;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131034123;
        public static final int display_always = 2131034124;
        public static final int inline = 2131034125;
        public static final int large = 2131034126;
        public static final int left = 2131034127;
        public static final int messenger_send_button = 2131034128;
        public static final int never_display = 2131034129;
        public static final int normal = 2131034130;
        public static final int open_graph = 2131034131;
        public static final int page = 2131034132;
        public static final int right = 2131034133;
        public static final int small = 2131034134;
        public static final int standard = 2131034135;
        public static final int top = 2131034136;
        public static final int unknown = 2131034137;
    }

    public static final class layout {
        public static final int com_facebook_activity_layout = 2131099648;
        public static final int com_facebook_login_fragment = 2131099649;
        public static final int com_facebook_tooltip_bubble = 2131099650;
        public static final int messenger_button_send_blue_large = 2131099651;
        public static final int messenger_button_send_blue_round = 2131099652;
        public static final int messenger_button_send_blue_small = 2131099653;
        public static final int messenger_button_send_white_large = 2131099654;
        public static final int messenger_button_send_white_round = 2131099655;
        public static final int messenger_button_send_white_small = 2131099656;
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int com_crashlytics_android_build_id = 2131165185;
        public static final int com_facebook_image_download_unknown_error = 2131165186;
        public static final int com_facebook_internet_permission_error_message = 2131165187;
        public static final int com_facebook_internet_permission_error_title = 2131165188;
        public static final int com_facebook_like_button_liked = 2131165189;
        public static final int com_facebook_like_button_not_liked = 2131165190;
        public static final int com_facebook_loading = 2131165191;
        public static final int com_facebook_loginview_cancel_action = 2131165192;
        public static final int com_facebook_loginview_log_in_button = 2131165193;
        public static final int com_facebook_loginview_log_in_button_long = 2131165194;
        public static final int com_facebook_loginview_log_out_action = 2131165195;
        public static final int com_facebook_loginview_log_out_button = 2131165196;
        public static final int com_facebook_loginview_logged_in_as = 2131165197;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131165198;
        public static final int com_facebook_send_button_text = 2131165199;
        public static final int com_facebook_share_button_text = 2131165200;
        public static final int com_facebook_tooltip_default = 2131165201;
        public static final int game_view_content_description = 2131165202;
        public static final int messenger_send_button_text = 2131165203;
    }

    public static final class styleable {
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 0;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 1;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 2;
        public static final int com_facebook_like_view_com_facebook_object_id = 3;
        public static final int com_facebook_like_view_com_facebook_object_type = 4;
        public static final int com_facebook_like_view_com_facebook_style = 5;
        public static final int[] com_facebook_like_view = {R.attr.com_facebook_auxiliary_view_position, R.attr.com_facebook_foreground_color, R.attr.com_facebook_horizontal_alignment, R.attr.com_facebook_object_id, R.attr.com_facebook_object_type, R.attr.com_facebook_style};
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int[] com_facebook_login_view = {R.attr.com_facebook_confirm_logout, R.attr.com_facebook_login_text, R.attr.com_facebook_logout_text, R.attr.com_facebook_tooltip_mode};
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 0;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 1;
        public static final int[] com_facebook_profile_picture_view = {R.attr.com_facebook_is_cropped, R.attr.com_facebook_preset_size};
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131230720;
        public static final int MessengerButton = 2131230721;
        public static final int MessengerButtonText = 2131230728;
        public static final int MessengerButtonText_Blue = 2131230729;
        public static final int MessengerButtonText_Blue_Large = 2131230730;
        public static final int MessengerButtonText_Blue_Small = 2131230731;
        public static final int MessengerButtonText_White = 2131230732;
        public static final int MessengerButtonText_White_Large = 2131230733;
        public static final int MessengerButtonText_White_Small = 2131230734;
        public static final int MessengerButton_Blue = 2131230722;
        public static final int MessengerButton_Blue_Large = 2131230723;
        public static final int MessengerButton_Blue_Small = 2131230724;
        public static final int MessengerButton_White = 2131230725;
        public static final int MessengerButton_White_Large = 2131230726;
        public static final int MessengerButton_White_Small = 2131230727;
        public static final int UnityThemeSelector = 2131230735;
        public static final int UnityThemeSelector_Translucent = 2131230736;
        public static final int com_facebook_button = 2131230737;
        public static final int com_facebook_button_like = 2131230738;
        public static final int com_facebook_button_send = 2131230739;
        public static final int com_facebook_button_share = 2131230740;
        public static final int com_facebook_loginview_default_style = 2131230741;
        public static final int com_facebook_loginview_silver_style = 2131230742;
        public static final int tooltip_bubble_text = 2131230743;
    }
}
