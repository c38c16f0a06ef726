/*
 * Holds one strategy as the strategy API returns it: identity, version, source, and the rules
 * still as an unparsed string.
 */
package com.brarofen.p4.webdownload.strategy;

import java.io.Serializable;

/**
 * 加速策略API请求响应所对应的数据模型
 *
 */
public class DynamicStrategyApiModel implements Serializable
{
    private static final long serialVersionUID = -6842313957528592353L;
    /** 标志加速器的字符串 */
    public String identity;
    /** 加速策略发布的版本号 */
    public String version;
    /** 加速器加速规则内容，原始字符串 */
    public String rules;
    /** 加速策略的来源 */
    public String source;
}
