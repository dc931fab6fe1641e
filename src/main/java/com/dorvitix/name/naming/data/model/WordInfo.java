/*
 * A character's meaning; NameLoader sets id to its position in the reply.
 */
package com.dorvitix.name.naming.data.model;

public class WordInfo {
    public long id;
    public String name;
    public String description;
    public String nameStudy;
}
