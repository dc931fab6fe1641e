/*
 * One 五格 item; NameLoader sets id to its position in the reply.
 */
package com.dorvitix.name.naming.data.model;

public class WugeInfo {
    public long id;
    public String name;
    public int number;
    public String title;
}
