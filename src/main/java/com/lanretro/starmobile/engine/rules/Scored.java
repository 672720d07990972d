package com.lanretro.starmobile.engine.rules;

/**
 * Value with an associated weight and priority.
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
