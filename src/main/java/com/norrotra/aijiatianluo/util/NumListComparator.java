/*
 * Orders building names by the first run of digits in each, compared as numbers, so "2幢" precedes
 * "10幢". Names with digits come before names without, and ties or digit-free pairs fall back to
 * plain string order.
 */
package com.norrotra.aijiatianluo.util;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 楼栋名排序：按名称中的第一个数字比较（"2幢" 在 "10幢" 前），没有数字的按文字比较并排在后面
 */
public class NumListComparator implements Comparator<String> {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    @Override
    public int compare(String a, String b) {
        Matcher ma = NUMBER.matcher(a);
        Matcher mb = NUMBER.matcher(b);
        boolean hasA = ma.find();
        boolean hasB = mb.find();
        if (hasA && hasB) {
            // On equal numbers, as in "3幢A" and "3幢B", the full strings decide so the order stays
            // total. A digit run too long for a long makes Long.parseLong throw
            // NumberFormatException out of compare.
            int c = Long.compare(Long.parseLong(ma.group()), Long.parseLong(mb.group()));
            return c != 0 ? c : a.compareTo(b);
        }
        if (hasA != hasB) {
            return hasA ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
