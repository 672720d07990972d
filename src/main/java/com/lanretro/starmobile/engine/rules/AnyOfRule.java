/*
 * Matches when any sub-rule matches, trying them in comparator order and returning at the first
 * match.
 */
package com.lanretro.starmobile.engine.rules;

import com.lanretro.starmobile.engine.MobileSecurityEngineException;

import java.util.Arrays;
import java.util.List;

/**
 * Any of rule class.
 *
 */
public final class AnyOfRule implements Rule {
    private final Rule[] rules;
    private final Integer value;
    private int priority;

    public AnyOfRule(List list, Integer value) {
        rules = (Rule[]) list.toArray(new Rule[list.size()]);
        this.value = value;
        Arrays.sort(rules, RuleComparator.instance());
        // Priority is the largest sub-rule priority, never less than 1. Sub-rules with priorities
        // 10 and 40 give 40, and an empty list gives 1.
        this.priority = 1;
        for (Object rule : list) {
            priority = Math.max(priority, ((Rule) rule).getPriority());
        }
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    @Override
    public final boolean matches(RuleContext context) {
        MobileSecurityEngineException lastError = null;
        for (Rule rule : rules) {
            try {
                if (rule.matches(context)) {
                    if (context.getResult() == null) {
                        context.setResult(value);
                    }
                    return true;
                }
            } catch (MobileSecurityEngineException e) {
                // A failing sub-rule does not stop the search. A later match still returns true,
                // and the last error is rethrown only when nothing matched.
                lastError = e;
            }
        }
        // No rule matched; report the last failure, if any.
        if (lastError != null) {
            throw lastError;
        }
        return false;
    }
}
