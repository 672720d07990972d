package com.lanretro.starmobile.engine.rules;

/**
 * Base for values carrying a weight and an optional extra; subclasses supply the priority.
 */
public abstract class AbstractScoredValue implements Scored {
    private final Integer extra;
    private final Object value;
    private final int weight;

    public AbstractScoredValue(Object obj, int i) {
        this(obj, i, null);
    }

    public AbstractScoredValue(Object obj, int i, Integer num) {
        this.value = obj;
        this.weight = i;
        this.extra = num;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int getType() {
        return this.weight;
    }

    @Override
    public final Integer getExtra() {
        return this.extra;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            if (obj == null) {
                z = false;
            } else if (getClass() != obj.getClass()) {
                z = false;
            } else {
                AbstractScoredValue abstractScoredValue = (AbstractScoredValue) obj;
                // Values are compared by identity, and extra is ignored, so two instances that
                // differ only in extra are equal.
                if (this.value != abstractScoredValue.value) {
                    z = false;
                } else if (this.weight != abstractScoredValue.weight) {
                    z = false;
                }
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // For value hash h and weight w this is (h + 31) * 31 + w; a null value gives 961 + w.
        return (((this.value == null ? 0 : this.value.hashCode()) + 31) * 31) + this.weight;
    }
}
