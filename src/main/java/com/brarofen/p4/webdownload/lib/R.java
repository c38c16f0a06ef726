package com.brarofen.p4.webdownload.lib;

public final class R
{
    public static final class layout
    {
        public static final int web_download_layout = 0x7f030029;
    }

    public static final class id
    {
        public static final int select_src = 0x7f0a00dc;

        public static final int refresh = 0x7f0a00dd;

        public static final int offline = 0x7f0a00db;

        public static final int download = 0x7f0a00da;

        public static final int container = 0x7f0a00d9;

        public static final int parent = 0x7f0a00d8;


        public static final int tag_log_page_uri = 0x7f0a0019;

        public static final int tag_log_forbidden_page_show = 0x7f0a0016;

        public static final int tag_log_module = 0x7f0a0018;

        public static final int tag_log_extra_packages = 0x7f0a0015;

        public static final int tag_log_card_show_action = 0x7f0a0014;

        public static final int tag_log_index_packages = 0x7f0a0017;

        public static final int tag_log_view_packages = 0x7f0a001e;

        public static final int tag_log_page_vertical = 0x7f0a001c;

        public static final int tag_log_page_uri_anchor = 0x7f0a001a;

        public static final int tag_log_view_enable_card_show = 0x7f0a001d;

        public static final int tag_log_page_uri_params = 0x7f0a001b;
    }

    public static final class drawable
    {
        public static final int bg_explore_card_normal = 0x7f020012;
    }

    public static final class string {

        public static final int app_name = 0x7f0b0008;

        public static final int and_so_on = 0x7f0b0007;

        public static final int thursday = 0x7f0b0109;

        public static final int days_later = 0x7f0b000f;

        public static final int wednesday = 0x7f0b0117;

        public static final int saturday = 0x7f0b00d7;

        public static final int friday = 0x7f0b0038;

        public static final int two_weeks = 0x7f0b0113;

        public static final int one_month = 0x7f0b0085;

        public static final int one_week = 0x7f0b0086;

        public static final int days_ago = 0x7f0b000e;

        public static final int last_week_prefix = 0x7f0b0046;

        public static final int seperator_mark = 0x7f0b00e5;

        public static final int yesterday = 0x7f0b011b;

        public static final int num_split_level_base_three = 0x7f0b0083;

        public static final int num_split_level_base_one = 0x7f0b0082;

        public static final int sunday = 0x7f0b0103;

        public static final int tuesday = 0x7f0b0112;

        public static final int num_split_level_base = 0x7f0b0081;

        public static final int ago = 0x7f0b0002;

        public static final int num_split_level_base_two = 0x7f0b0084;

        public static final int today = 0x7f0b010d;

        public static final int monday = 0x7f0b004e;

    }

    public static final class raw {
        public static final int wdjssl = 0x7f060000;
    }
}
