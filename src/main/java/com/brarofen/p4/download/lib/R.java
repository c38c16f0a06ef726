package com.brarofen.p4.download.lib;

public final class R {
    public static final class raw {
        public static final int wdjssl = 2131099648;
    }

    public static final class drawable {
        public static final int bg_explore_card_normal = 2130837522;
    }

    public static final class id {
        public static final int tag_log_card_show_action = 2131361812;

        public static final int tag_log_extra_packages = 2131361813;

        public static final int tag_log_forbidden_page_show = 2131361814;

        public static final int tag_log_index_packages = 2131361815;

        public static final int tag_log_module = 2131361816;

        public static final int tag_log_page_uri = 2131361817;

        public static final int tag_log_page_uri_anchor = 2131361818;

        public static final int tag_log_page_uri_params = 2131361819;

        public static final int tag_log_page_vertical = 2131361820;

        public static final int tag_log_view_enable_card_show = 2131361821;

        public static final int tag_log_view_packages = 2131361822;
    }

    public static final class string {
        public static final int ago = 2131427330;

        public static final int and_so_on = 2131427335;

        public static final int app_name = 2131427336;

        public static final int days_ago = 2131427342;

        public static final int days_later = 2131427343;

        public static final int friday = 2131427386;

        public static final int last_week_prefix = 2131427400;

        public static final int monday = 2131427408;

        public static final int num_split_level_base = 2131427459;

        public static final int num_split_level_base_one = 2131427460;

        public static final int num_split_level_base_three = 2131427461;

        public static final int num_split_level_base_two = 2131427462;

        public static final int one_month = 2131427463;

        public static final int one_week = 2131427464;

        public static final int saturday = 2131427545;

        public static final int seperator_mark = 2131427559;

        public static final int sunday = 2131427589;

        public static final int thursday = 2131427595;

        public static final int today = 2131427599;

        public static final int tuesday = 2131427604;

        public static final int two_weeks = 2131427605;

        public static final int wednesday = 2131427609;

        public static final int yesterday = 2131427613;
    }
}
