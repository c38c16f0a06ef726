/*
 * Lists the UI module names used in log records. Each constant carries the lower-case string that
 * getModule returns. Most strings are the constant name in lower case, but a few differ, so code
 * that logs or parses these values must use getModule() and not name().
 */
package com.brarofen.musicx.manager.log.ui;

public enum LogModule {
    ACTION_BAR("action_bar"),
    START_PAGE_COVER("start_page_cover"),
    TAB("tab"),
    TAG("tag"),
    SEARCH("search"),
    CATEGORY("category"),
    SUB_CATEGORY("sub_category"),
    FILTER("filter"),
    DETAIL("detail"),
    POPUP_DETAIL("popup_detail"),

    CARD("card"),
    HISTORY("history"),

    // search
    SEARCH_VANE("search_vane"),
    SEARCH_HISTORY("search_history"),
    SEARCH_SUGGESTION("search_suggestion"),

    ITEM("item"),

    BANNER("banner"),
    HEADER("header"),

    POPUP("popup"),
    POPUP_RECOMMEND("popup_recommend"),
    POPUP_SELECT("popup_select"),

    RECOMMEND("recommend"),
    GAME_EXTENSION("game_extension"),
    MY_GIFT("my_gift"),
    CATALOG("catalog"),
    TOOL_BAR("tool_bar"),

    COMMENT_BAR("comment_bar"),

    // Music
    PLAY_TAB("play_tab"),
    DOWNLOAD_TAB("download_tab"),
    CONTROL("control"),
    IAS("ias"),
    /**
     * Uses a dot rather than an underscore, as ONEBOX_CARD does.
     */
    IAS_CARD("ias.card"),
    ONEBOX_CARD("onebox.card"),
    DIALOG("dialog"),
    PLAYLIST("playlist"),
    SECTION("section"),
    ITEM_CARD("item_card"),
    FLOATING_TIPS("floating_tips"),
    RELATED_PERSONS("related_persons"),
    INTRODUCTION("introduction"),
    PICTURES("pictures"),
    LIST("list"),
    SUBSCRIBE("subscribe"),
    FOOTER("footer"),
    CONTROLLER("controller"),
    PROVIDER("provider"),
    COUNT_DOWN("count_down"),


    /**
     * The logged string is "none_scene", which does not match the constant name.
     */
    NON_SCENE("none_scene");

    /**
     * Assigned only in the constructor, so each constant's value stays fixed.
     */
    private String module;

    LogModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }
}
