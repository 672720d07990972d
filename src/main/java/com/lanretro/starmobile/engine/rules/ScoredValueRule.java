package com.lanretro.starmobile.engine.rules;

/**
 * Rule that matches a single scored value.
 *
 */
public final class ScoredValueRule implements Rule {
    private final Scored scored;

    public ScoredValueRule(Scored scored) {
        this.scored = scored;
    }

    @Override
    public final int getPriority() {
        return scored.getPriority();
    }

    @Override
    public final boolean matches(RuleContext context) {
        boolean accepts = context.accepts(scored);
        if (accepts && context.getResult() == null) {
            // The weight is null for values built without one, which leaves the result unset for
            // later rules.
            context.setResult(scored.getWeight());
        }
        return accepts;
    }
}
