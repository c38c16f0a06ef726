/*
 * Search fields shared by albums and singers. current starts at -1 until it is set.
 */
package com.brarofen.musicx.model;

import java.io.Serializable;

/**
 * 补充搜索需要的字段
 */
public class BaseSearchItem implements Serializable{
    private static final long serialVersionUID = 3322463266230171000L;

    public String sessionId;
    public int current = -1;
}
