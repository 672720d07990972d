package com.lanretro.starmobile.engine.rules;

/**
 * Not rule class.
 *
 */
public final class NotRule implements Rule {
    private final Rule rule;
    private final Integer value;

    public NotRule(Rule rule, Integer num) {
        this.rule = rule;
        value = num;
    }

    @Override
    public final int getPriority() {
        // Takes the inner rule's priority unchanged.
        return rule.getPriority();
    }

    @Override
    public final boolean matches(RuleContext context) {
        boolean z = false;
        // Matches only when the inner rule does not, and then sets its own value if no result
        // exists yet.
        if (!rule.matches(context)) {
            z = true;
        }
        if (z && context.getResult() == null) {
            context.setResult(value);
        }
        return z;
    }
}
