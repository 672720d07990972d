/*
 * Gives rule evaluation a shared Integer result to read and set, and an acceptance test for Scored
 * items.
 */
package com.lanretro.starmobile.engine.rules;

/**
 * Matching context during rule evaluation.
 *
 */
public interface RuleContext {

    /**
     * Null means no rule has set a result yet; the rules here set one only then.
     */
    Integer getResult();

    void setResult(Integer num);

    boolean accepts(Scored scored);
}
