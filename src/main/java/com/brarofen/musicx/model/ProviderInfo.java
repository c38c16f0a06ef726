/*
 * Music provider record made only of public fields, with no behavior. domains and openPatterns
 * each pack several comma-separated entries into one string, which callers must split themselves.
 */
package com.brarofen.musicx.model;

import java.io.Serializable;

/**
 * 音乐提供方的Model类
 *
 */
public class ProviderInfo implements Serializable {
    private static final long serialVersionUID = 7751637603713759926L;

    public long id;
    public String name;
    public String packageName;
    public String iconUrl;
    public String domains; // 匹配域名列表，用逗号分隔。
    public String openPatterns; // 用来检查跳转到此提供方的地址是否合法的正则表达式列表，用逗号分隔。
    public String filterLevel;
    public String sourceWeight; // 音乐源权重
    public int promotType; //tracking code
    public long creation;
    public String modification;

    public int openType;
    public int appVersionCode;
    public String appDownloadUrl;
    public boolean online;
}
