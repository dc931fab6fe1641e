/*
 * All four lists start empty, so a failed or partial parse leaves them empty or part-filled, never
 * null.
 */
package com.dorvitix.name.naming.data.bean;

import com.dorvitix.name.naming.data.model.WordInfo;
import com.dorvitix.name.naming.data.model.WugeInfo;

import java.util.ArrayList;

/**
 * The server's analysis of one name: a meaning per character, 三才, 五格 and 五行.
 */
public class NameAnalysis {
    public ArrayList<WordInfo> meanings = new ArrayList<>();
    public ArrayList<KeyValueItem> sancai = new ArrayList<>();
    public ArrayList<WugeInfo> wuge = new ArrayList<>();
    public ArrayList<KeyValueItem> wuxing = new ArrayList<>();
}
