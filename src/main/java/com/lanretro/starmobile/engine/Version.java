package com.lanretro.starmobile.engine;

/**
 * The Version is used to track release versions.
 */
public class Version {
    
    /**
     * NAME must stay in step with MAJOR, MINOR, MP and BUILD below, which it spells out as
     * 3.1.0.11.
     */
    public static final String NAME = "3.1.0.11";
    
    /**
     * The major version.
     */
    public static final int MAJOR = 3;
    
    /**
     * The minor version.
     */
    public static final int MINOR = 1;

    /**
     * The maintenance version.
     */
    public static final int MP = 0;

    /**
     * The build version.
     */
    public static final int BUILD = 11;

    /**
     * The sequence number.
     */
    public static final int SEQUENCE = 2015071301;
}
