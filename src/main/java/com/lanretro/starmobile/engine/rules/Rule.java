package com.lanretro.starmobile.engine.rules;

/**
 * Decision rule evaluated against a matching context.
 *
 */
public interface Rule {
    int getPriority();

    /**
     * May set the context result; the rules here set theirs only while it is still null.
     */
    boolean matches(RuleContext context);
}
