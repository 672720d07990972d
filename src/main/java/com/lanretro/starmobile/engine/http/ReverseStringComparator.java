/*
 * Swaps the arguments to String.compareTo, so "TLSv1.2" sorts ahead of "TLSv1"; non-String input
 * throws ClassCastException.
 */
package com.lanretro.starmobile.engine.http;

import java.util.Comparator;

// Simple comparator that sorts strings in descending order.
final class ReverseStringComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        return ((String) b).compareTo((String) a);
    }
}
