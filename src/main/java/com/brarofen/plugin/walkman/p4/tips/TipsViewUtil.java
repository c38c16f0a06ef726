/*
 * Declares a utility class that has no members.
 */
package com.brarofen.plugin.walkman.p4.tips;

public class TipsViewUtil {
}
