/*
 * One key-value line; NameLoader sets id to its position in the reply.
 */
package com.dorvitix.name.naming.data.bean;

public class KeyValueItem {
    public long id;
    public String key;
    public String value;
}
