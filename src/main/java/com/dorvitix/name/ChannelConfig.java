/*
 * A public mutable static, so any code may change it at runtime.
 */
package com.dorvitix.name;

public class ChannelConfig {
    // The distribution channel sent with the version check.
    public static String channel = "official";
}
