/*
 * Plain get and set pairs. ExampleHost sets the product and sequence number before handing a
 * package to onLiveUpdate.
 */
package com.lanretro.starmobile.engine;

/**
 * A live update package handed to {@link MobileSecurityScanner#onLiveUpdate}.
 */
public interface LiveUpdatePackage {

    String getLanguage();

    String getProduct();

    long getSequenceNumber();

    String getVersion();

    void setLanguage(String language);

    void setProduct(String product);

    void setSequenceNumber(long sequenceNumber);

    void setVersion(String version);
}
