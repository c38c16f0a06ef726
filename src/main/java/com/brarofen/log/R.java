package com.brarofen.log;

public final class R {
  public static final class string {
    public static final int app_name = 0x7f0b0008;
    public static final int seperator_mark = 0x7f0b00e7;
    public static final int and_so_on = 0x7f0b0007;

    public static final int ago = 0x7f0b0002;
    public static final int days_ago = 0x7f0b000e;
    public static final int one_month = 0x7f0b0087;
    public static final int one_week = 0x7f0b0088;

    public final static int last_week_prefix = 0x7f0b0048;
    public static final int monday = 0x7f0b0050;
    public static final int tuesday = 0x7f0b0114;
    public static final int wednesday = 0x7f0b0119;
    public static final int thursday = 0x7f0b010b;
    public static final int friday = 0x7f0b003a;
    public static final int saturday = 0x7f0b00d9;
    public static final int sunday = 0x7f0b0105;

    public final static int two_weeks = 0x7f0b0115;

    public static final int today = 0x7f0b010f;
    public static final int yesterday = 0x7f0b011d;

    public static final int num_split_level_base = 0x7f0b0083;
    public static final int num_split_level_base_one = 0x7f0b0084;
    public static final int num_split_level_base_two = 0x7f0b0086;
    public static final int num_split_level_base_three = 0x7f0b0085;

    public static final int days_later = 0x7f0b000f;

  }

  public static final class raw {
    public static final int wdjssl = 0x7f060000;
  }

  public static final class drawable {
    public static final int bg_explore_card_normal = 0x7f020012;
  }

  public static final class id {
    public static final int tag_log_card_show_action = 0x7f0a0014;
    public static final int tag_log_extra_packages = 0x7f0a0015;
    public static final int tag_log_forbidden_page_show = 0x7f0a0016;
    public static final int tag_log_module = 0x7f0a0018;
    public static final int tag_log_index_packages = 0x7f0a0017;
    public static final int tag_log_page_uri = 0x7f0a0019;
    public static final int tag_log_page_uri_anchor = 0x7f0a001a;
    public static final int tag_log_page_uri_params = 0x7f0a001b;
    public static final int tag_log_page_vertical = 0x7f0a001c;
    public static final int tag_log_view_enable_card_show = 0x7f0a001d;
    public static final int tag_log_view_packages = 0x7f0a001e;
  }
}
