package com.lanretro.starmobile.engine.rules;

/**
 * Base for values carrying a flag id and an optional weight; subclasses supply the priority.
 */
public abstract class AbstractScoredValue implements Scored {
    private final Integer weight;
    private final Object value;
    private final int flagId;

    public AbstractScoredValue(Object value, int flagId) {
        this(value, flagId, null);
    }

    public AbstractScoredValue(Object value, int flagId, Integer weight) {
        this.value = value;
        this.flagId = flagId;
        this.weight = weight;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int getFlagId() {
        return this.flagId;
    }

    @Override
    public final Integer getWeight() {
        return this.weight;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                equal = false;
            } else if (getClass() != obj.getClass()) {
                equal = false;
            } else {
                AbstractScoredValue abstractScoredValue = (AbstractScoredValue) obj;
                // Values are compared by identity, and weight is ignored, so two instances that
                // differ only in weight are equal.
                if (this.value != abstractScoredValue.value) {
                    equal = false;
                } else if (this.flagId != abstractScoredValue.flagId) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // For value hash h and flag id f this is (h + 31) * 31 + f; a null value gives 961 + f.
        return (((this.value == null ? 0 : this.value.hashCode()) + 31) * 31) + this.flagId;
    }
}
