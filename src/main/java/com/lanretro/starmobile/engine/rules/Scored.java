package com.lanretro.starmobile.engine.rules;

/**
 * Value with the flag id it sets and an associated weight.
 *
 */
public interface Scored {
    Object getValue();

    int getFlagId();

    /**
     * May be null; ScoredValueRule passes it on as the result unchanged.
     */
    Integer getWeight();

    int getPriority();
}
