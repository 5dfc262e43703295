package ixdeza.connect4.extern.ui.android;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int invisible_sky_blue=0x7f060001;
        public static final int progress_wheel_background=0x7f060003;
        public static final int sky_blue=0x7f060000;
        public static final int widget_background=0x7f060002;
    }
    public static final class drawable {
        public static final int action_bar_background=0x7f020000;
        public static final int close=0x7f020001;
        public static final int clouds=0x7f020002;
        public static final int connect4_logo=0x7f020003;
        public static final int facebook_icon=0x7f020004;
        public static final int fully_muted=0x7f020005;
        public static final int ic_action_more_ads=0x7f020006;
        public static final int ic_action_new_game=0x7f020007;
        public static final int ic_button_facebook_feed=0x7f020008;
        public static final int ic_button_google_plus_1=0x7f020009;
        public static final int ic_button_twitter_tweet=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int ic_menu_colors=0x7f02000c;
        public static final int ic_menu_contact=0x7f02000d;
        public static final int ic_menu_credits=0x7f02000e;
        public static final int ic_menu_help=0x7f02000f;
        public static final int ic_menu_more_apps=0x7f020010;
        public static final int ic_menu_new_game=0x7f020011;
        public static final int ic_menu_settings=0x7f020012;
        public static final int ic_menu_upgrade_to_premium=0x7f020013;
        public static final int music_muted=0x7f020014;
        public static final int piece=0x7f020015;
        public static final int play_again_down=0x7f020016;
        public static final int play_again_up=0x7f020017;
        public static final int unmuted=0x7f020018;
    }
    public static final class id {
        public static final int ad_view_frame=0x7f0a0010;
        public static final int allow_shake_to_reset_game=0x7f0a0024;
        public static final int amazon_ad_layout=0x7f0a0012;
        public static final int board_color_label=0x7f0a0004;
        public static final int board_color_picker_bottom=0x7f0a0006;
        public static final int board_color_picker_top=0x7f0a0005;
        public static final int board_size_container=0x7f0a0026;
        public static final int cancel_button=0x7f0a0009;
        public static final int color_picker=0x7f0a0007;
        public static final int colors_action=0x7f0a002f;
        public static final int column_count_preview=0x7f0a002c;
        public static final int column_count_selector=0x7f0a002b;
        public static final int column_warning=0x7f0a002d;
        public static final int columns_label=0x7f0a002a;
        public static final int computer_color_label=0x7f0a0002;
        public static final int computer_color_picker=0x7f0a0003;
        public static final int computer_goes_first=0x7f0a0017;
        public static final int connect4_view=0x7f0a001f;
        public static final int contact_action=0x7f0a0033;
        public static final int feedback_email_address=0x7f0a000b;
        public static final int feedback_email_address_label=0x7f0a000a;
        public static final int feedback_message=0x7f0a000d;
        public static final int feedback_message_label=0x7f0a000c;
        public static final int feedback_send=0x7f0a000e;
        public static final int human_color_label=0x7f0a0000;
        public static final int human_color_picker=0x7f0a0001;
        public static final int human_goes_first=0x7f0a0016;
        public static final int logo=0x7f0a0013;
        public static final int more_ads_action=0x7f0a002e;
        public static final int ok_button=0x7f0a0008;
        public static final int orienting_layout=0x7f0a0021;
        public static final int play_game=0x7f0a001a;
        public static final int play_music=0x7f0a0023;
        public static final int play_sound=0x7f0a0022;
        public static final int play_view=0x7f0a001e;
        public static final int restart_game_action=0x7f0a0034;
        public static final int row_count_preview=0x7f0a0029;
        public static final int row_count_selector=0x7f0a0028;
        public static final int rows_label=0x7f0a0027;
        public static final int settings_action=0x7f0a0030;
        public static final int share_facebook_feed=0x7f0a001b;
        public static final int share_google_plus_one=0x7f0a001c;
        public static final int share_twitter_tweet=0x7f0a001d;
        public static final int show_frames_per_second=0x7f0a0025;
        public static final int skillPrompt=0x7f0a0018;
        public static final int skill_level=0x7f0a0019;
        public static final int tap_for_tap_banner=0x7f0a0011;
        public static final int task_in_progress=0x7f0a000f;
        public static final int view_copyright_action=0x7f0a0032;
        public static final int view_help_action=0x7f0a0031;
        public static final int web_view=0x7f0a0020;
        public static final int who_goes_first=0x7f0a0015;
        public static final int who_goes_first_prompt=0x7f0a0014;
    }
    public static final class layout {
        public static final int color_picker=0x7f030000;
        public static final int color_picker_dialogue=0x7f030001;
        public static final int contact_form=0x7f030002;
        public static final int game_launcher=0x7f030003;
        public static final int game_play=0x7f030004;
        public static final int html_viewer=0x7f030005;
        public static final int options=0x7f030006;
    }
    public static final class menu {
        public static final int launch_menu_bar=0x7f090000;
        public static final int options_menu_bar=0x7f090001;
        public static final int play_menu_bar=0x7f090002;
    }
    public static final class raw {
        public static final int boo=0x7f040000;
        public static final int button_click=0x7f040001;
        public static final int elevator_music=0x7f040002;
        public static final int failtrombone=0x7f040003;
        public static final int piece_click=0x7f040004;
        public static final int shatter=0x7f040005;
        public static final int victory_fanfare=0x7f040006;
    }
    public static final class string {
        public static final int amazon_app_store_uri=0x7f050048;
        public static final int amazon_app_store_web_uri=0x7f050049;
        public static final int android=0x7f05000f;
        public static final int app_name=0x7f050000;
        public static final int app_uri=0x7f050044;
        public static final int background_music_failed=0x7f05003b;
        public static final int board=0x7f050030;
        public static final int cancel=0x7f05000d;
        public static final int colors=0x7f050019;
        public static final int columns=0x7f050029;
        public static final int columns_warning=0x7f05002a;
        public static final int contact=0x7f050023;
        public static final int contact_the_developer=0x7f050024;
        public static final int contact_uri=0x7f05004a;
        public static final int copyright=0x7f05001b;
        public static final int copyright_html=0x7f050013;
        public static final int crash_toast=0x7f05003a;
        public static final int email_address=0x7f050002;
        public static final int facebook_error_from_dialog=0x7f050039;
        public static final int facebook_error_from_facebook=0x7f050038;
        public static final int facebook_feed_caption=0x7f050035;
        public static final int facebook_feed_description=0x7f050036;
        public static final int facebook_thank_you=0x7f050037;
        public static final int feedback_email_address_hint=0x7f050004;
        public static final int feedback_message_hint=0x7f050005;
        public static final int first_player_prompt=0x7f050017;
        public static final int frames_per_second=0x7f05002d;
        public static final int google_play_store_uri=0x7f050046;
        public static final int google_play_store_web_uri=0x7f050047;
        public static final int google_plus_1_uri=0x7f050042;
        public static final int help=0x7f05001d;
        public static final int help_html=0x7f050014;
        public static final int html_template=0x7f050012;
        public static final int icon_uri=0x7f050045;
        public static final int kindle=0x7f050010;
        public static final int later=0x7f050009;
        public static final int me=0x7f050018;
        public static final int message=0x7f050003;
        public static final int modify_colors=0x7f05001a;
        public static final int modify_game_settings=0x7f050022;
        public static final int more_apps=0x7f050025;
        public static final int music=0x7f050027;
        public static final int never=0x7f05000a;
        public static final int ok=0x7f05000c;
        public static final int pick_a_color=0x7f05000b;
        public static final int play_game=0x7f050016;
        public static final int purchase_failed=0x7f05003e;
        public static final int randomize=0x7f05002e;
        public static final int reset_to_defaults=0x7f05002f;
        public static final int restart=0x7f05001f;
        public static final int review_prompt_amazon=0x7f050007;
        public static final int review_prompt_google_play=0x7f050006;
        public static final int rows=0x7f05002b;
        public static final int send=0x7f050001;
        public static final int send_message_cancelled=0x7f050041;
        public static final int send_message_failure=0x7f050040;
        public static final int send_message_success=0x7f05003f;
        public static final int settings=0x7f050021;
        public static final int shake_to_reset_game=0x7f05002c;
        public static final int share_on_facebook=0x7f050034;
        public static final int share_on_google_plus=0x7f050031;
        public static final int share_on_twitter=0x7f050032;
        public static final int skill_prompt=0x7f050015;
        public static final int sound=0x7f050028;
        public static final int start_new_game=0x7f050020;
        public static final int suggested_apps=0x7f050026;
        public static final int tie_game=0x7f050011;
        public static final int too_easy=0x7f05003d;
        public static final int too_hard=0x7f05003c;
        public static final int twitter_tweet_text=0x7f050033;
        public static final int twitter_tweet_uri=0x7f050043;
        public static final int view_copyright=0x7f05001c;
        public static final int view_help=0x7f05001e;
        public static final int yes=0x7f050008;
        public static final int you=0x7f05000e;
    }
    public static final class style {
        public static final int Connect4ActionBar=0x7f080004;
        public static final int Connect4Default=0x7f080000;
        public static final int Connect4Dialog=0x7f080002;
        public static final int Connect4Html=0x7f080001;
        public static final int Connect4WidgetsBackground=0x7f080003;
    }
    public static final class array {
        public static final int skill_levels=0x7f070000;
    }
}
