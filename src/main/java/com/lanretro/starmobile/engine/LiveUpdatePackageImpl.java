/*
 * Holds the product, sequence number, version and language of a live-update package as plain
 * mutable values. It stores and returns them through its setters and getters without checking or
 * converting anything.
 */
package com.lanretro.starmobile.engine;

/**
 *
 * The implementation of LiveUpdatePackage.
 *
 */
public final class LiveUpdatePackageImpl implements LiveUpdatePackage {

  private String product;

  /**
   * Stays 0 until setSequenceNumber is called, and the three strings stay null until they are set.
   */
  private long sequenceNumber;

  private String version;

  private String language;

  public String getLanguage() {
    return language;
  }

  @Override
  public String getProduct() {
    return product;
  }

  @Override
  public long getSequenceNumber() {
    return sequenceNumber;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public void setLanguage(String language) {
    this.language = language;
  }

  @Override
  public void setProduct(String product) {
    this.product = product;
  }

  @Override
  public void setSequenceNumber(long sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  @Override
  public void setVersion(String version) {
    this.version = version;
  }
}
