/*
 * Compares two rules only by getPriority, lower first, through one shared stateless instance;
 * equal priorities compare as 0.
 */
package com.lanretro.starmobile.engine.rules;

import java.util.Comparator;

/**
 * Orders rules by ascending priority, so the cheapest checks are evaluated first.
 */
public final class RuleComparator implements Comparator<Rule> {
    private static final RuleComparator INSTANCE = new RuleComparator();

    private RuleComparator() {
    }

    public static RuleComparator instance() {
        return INSTANCE;
    }

    @Override
    public int compare(Rule a, Rule b) {
        // Integer.compare cannot overflow the way a subtraction could, for example MIN_VALUE minus
        // 1.
        return Integer.compare(a.getPriority(), b.getPriority());
    }
}
