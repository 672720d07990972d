package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.mud2.MudOperator;

/**
 *
 * This is a condition which consists of an operator and a numeric value.
 *
 */
public final class IntegralCondition {

  private MudOperator operator;

  private int value;

  /**
   * Creates IntegralCondition instance with the operator and value.
   *
   * @param operator comparison operator
   * @param value comparing value
   */
  public IntegralCondition(MudOperator operator, int value) {
    this.operator = operator;
    this.value = value;
  }

  /**
   * Checks whether this <code>IntegralCondition</code> regard the provided value as valid
   * according to its operator and value.
   *
   * @param intValue comparison value
   * @return <code>true</code> if passes the comparison, otherwise, <code>false</code>
   */
  public boolean matches(int intValue) {
    // Each case rejects values that fail its comparison; with GREATER_THAN and 5, 6 passes but 5
    // fails. A null operator throws NullPointerException here.
    switch (operator) {
      case EQUAL:
        if (intValue != value) {
          return false;
        }
        break;
      case NOT_EQUAL:
        if (intValue == value) {
          return false;
        }
        break;
      case GREATER_THAN:
        if (intValue <= value) {
          return false;
        }
        break;
      case GREATER_OR_EQUAL:
        if (intValue < value) {
          return false;
        }
        break;
      case LESS_THAN:
        if (intValue >= value) {
          return false;
        }
        break;
      case LESS_OR_EQUAL:
        if (intValue > value) {
          return false;
        }
        break;
      // Reached only for an operator constant not listed above.
      default:
        throw new IllegalArgumentException("Unknown integral expression operator: " + operator);
    }
    return true;
  }

  /**
   * Equal when operator and value both match, which agrees with hashCode().
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    IntegralCondition other = (IntegralCondition) obj;
    if (operator != other.operator) {
      return false;
    } else if (value != other.value) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null operator contributes 0, so hashCode() works even without an operator.
    result = prime * result + ((operator == null) ? 0 : operator.hashCode());
    result = prime * result + value;
    return result;
  }
}
