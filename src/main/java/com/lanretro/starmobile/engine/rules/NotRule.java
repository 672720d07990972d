/*
 * Matches exactly when the wrapped rule does not, and reports the wrapped rule's priority.
 */
package com.lanretro.starmobile.engine.rules;

/**
 * Not rule class.
 *
 */
public final class NotRule implements Rule {
    private final Rule rule;
    private final Integer value;

    public NotRule(Rule rule, Integer value) {
        this.rule = rule;
        this.value = value;
    }

    @Override
    public final int getPriority() {
        return rule.getPriority();
    }

    @Override
    public final boolean matches(RuleContext context) {
        boolean matched = false;
        if (!rule.matches(context)) {
            matched = true;
        }
        // The value is written only on a match and only if no result is set yet.
        if (matched && context.getResult() == null) {
            context.setResult(value);
        }
        return matched;
    }
}
