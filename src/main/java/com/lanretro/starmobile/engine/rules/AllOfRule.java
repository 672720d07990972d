/*
 * Matches only when every sub-rule matches, testing them in comparator order and stopping at the
 * first failure.
 */
package com.lanretro.starmobile.engine.rules;

import java.util.Arrays;
import java.util.List;

/**
 * AllOf rule class.
 *
 */
public final class AllOfRule implements Rule {

    private final Rule[] rules;
    private final Integer value;

    public AllOfRule(List list, Integer value) {
        rules = (Rule[]) list.toArray(new Rule[list.size()]);
        this.value = value;
        // After sorting, rules[0] is whichever rule RuleComparator puts first, and getPriority
        // reports that rule's priority.
        Arrays.sort(rules, RuleComparator.instance());
    }

    @Override
    public final int getPriority() {
        return rules.length == 0 ? 1 : rules[0].getPriority();
    }

    @Override
    public final boolean matches(RuleContext context) {
        for (Rule rule : rules) {
            if (!rule.matches(context)) {
                return false;
            }
        }
        // This rule's value is written only if no sub-rule or earlier rule has set a result
        // already.
        if (context.getResult() == null) {
            context.setResult(value);
        }
        return true;
    }
}
