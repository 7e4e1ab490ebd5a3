package io.tormera.sdk;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int pg_banner_background_color = 2131100387;
        public static final int pg_banner_on_background_color = 2131100388;
        public static final int pg_banner_on_primary_color = 2131100389;
        public static final int pg_banner_primary_color = 2131100390;

        private color() {
        }
    }

    public static final class dimen {
        public static final int banner_ad_height = 2131165277;
        public static final int banner_ad_view_get_text_size = 2131165278;
        public static final int banner_ad_view_get_vertical_margin = 2131165279;
        public static final int banner_ad_view_icon_size = 2131165280;
        public static final int banner_ad_view_margin = 2131165281;
        public static final int banner_ad_view_rounded_corners = 2131165282;
        public static final int banner_ad_view_text_size = 2131165283;
        public static final int banner_ad_width = 2131165284;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int baseline_chevron_left = 2131230882;
        public static final int baseline_close = 2131230883;
        public static final int baseline_notification = 2131230884;
        public static final int close = 2131230898;
        public static final int info = 2131231094;
        public static final int next_reward = 2131231290;
        public static final int no_connection = 2131231291;
        public static final int tormera_ad_rounded = 2131231306;
        public static final int reward = 2131231308;
        public static final int reward_circle = 2131231309;
        public static final int round_button_bg = 2131231310;
        public static final int rounded_outline = 2131231311;
        public static final int skip = 2131231313;
        public static final int sound = 2131231339;
        public static final int sound_off = 2131231340;

        private drawable() {
        }
    }

    public static final class id {
        public static final int app_icon_tv = 2131361882;
        public static final int app_name_tv = 2131361883;
        public static final int get_fl = 2131362102;
        public static final int get_iv = 2131362103;
        public static final int get_tv = 2131362104;
        public static final int pg_banner_root_view = 2131362491;

        private id() {
        }
    }

    public static final class layout {
        public static final int tormera_ad_view = 2131558628;

        private layout() {
        }
    }

    public static final class plurals {
        public static final int claim_rewards = 2131755008;
        public static final int claim_rewards_earned = 2131755009;

        private plurals() {
        }
    }

    public static final class raw {
        public static final int confetti = 2131820548;
        public static final int confetti_landscape = 2131820549;
        public static final int htmljsbridge = 2131820553;

        private raw() {
        }
    }

    public static final class string {
        public static final int browser_no_connection = 2131886197;
        public static final int buy = 2131886198;
        public static final int buy_for = 2131886199;
        public static final int claim_reward_online = 2131886207;
        public static final int claim_reward_unavailable_message = 2131886208;
        public static final int claim_reward_unavailable_title = 2131886209;
        public static final int claim_rewards_error_ad_showing = 2131886210;
        public static final int claim_rewards_error_force_closed_by_application = 2131886211;
        public static final int claim_rewards_error_force_closed_by_system = 2131886212;
        public static final int claim_rewards_error_internal_error = 2131886213;
        public static final int claim_rewards_error_no_connection = 2131886214;
        public static final int claim_rewards_error_no_unclaimed_rewards = 2131886215;
        public static final int claim_rewards_error_not_initialized = 2131886216;
        public static final int close_and_lose_reward = 2131886218;
        public static final int continue_watching = 2131886266;
        public static final int device_type = 2131886273;
        public static final int init_error_internal_error = 2131886413;
        public static final int init_error_invalid_ads = 2131886414;
        public static final int init_error_invalid_api_key_for_bundle_id = 2131886415;
        public static final int init_error_invalid_api_key_format = 2131886416;
        public static final int init_error_invalid_response = 2131886417;
        public static final int install = 2131886418;
        public static final int lose_reward = 2131886420;
        public static final int no_thank_you = 2131886556;
        public static final int ok = 2131886571;
        public static final int privacy_first = 2131886581;
        public static final int privacy_last = 2131886582;
        public static final int privacy_policy = 2131886583;
        public static final int privacy_policy_link = 2131886584;
        public static final int purchase_after_claim = 2131886586;
        public static final int purchase_no_internet_connection_dialog_cancel_button = 2131886587;
        public static final int purchase_no_internet_connection_dialog_message = 2131886588;
        public static final int purchase_no_internet_connection_dialog_positive_button = 2131886589;
        public static final int purchase_no_internet_connection_dialog_title = 2131886590;
        public static final int reward_granted = 2131886593;
        public static final int show_error_already_showing = 2131886603;
        public static final int show_error_claim_reward_screen_showing = 2131886604;
        public static final int show_error_error_while_showing = 2131886605;
        public static final int show_error_force_closed_by_application = 2131886606;
        public static final int show_error_force_closed_by_system = 2131886607;
        public static final int show_error_internal_error = 2131886608;
        public static final int show_error_media_file_not_found = 2131886609;
        public static final int show_error_media_player_error = 2131886610;
        public static final int show_error_no_ad_available = 2131886611;
        public static final int show_error_not_initialized = 2131886612;
        public static final int show_error_offline_ads_disabled = 2131886613;
        public static final int show_error_online_ads_disabled = 2131886614;
        public static final int show_error_skipped = 2131886615;
        public static final int user_acquisition_no_internet_connection_dialog_cancel_button = 2131886754;
        public static final int user_acquisition_no_internet_connection_dialog_message = 2131886755;
        public static final int user_acquisition_no_internet_connection_dialog_positive_button = 2131886756;
        public static final int user_acquisition_no_internet_connection_dialog_title = 2131886757;
        public static final int watch_to_end = 2131886760;
        public static final int welcome_back_online = 2131886762;

        private string() {
        }
    }
}
