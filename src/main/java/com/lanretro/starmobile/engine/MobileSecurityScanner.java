/*
 * As ExampleHost uses it, initialize takes the storage directory first. Definitions and
 * configuration then arrive through onLiveUpdate or loadDefinitions, and malwareScanFile returns
 * one map per detection for a coordinator holding the path under key 1.
 */
package com.lanretro.starmobile.engine;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The scanner that a {@link MobileSecurityEngineFactory} creates.
 */
public interface MobileSecurityScanner {

    long getDefinitionSequenceNumber(int mask);

    Map getGreywareDetails(String language, String name);

    void initialize(File storageDir);

    Object getProperty(int property);

    void onLiveUpdate(LiveUpdatePackage pkg, File directory);

    void loadDefinitions(File directory);

    void loadDefinitions(List directories);

    void setSetting(int setting, Object value);

    Object getSetting(int setting);

    List malwareScanFile(Map coordinator);

    List refineBehaviors(List input);
}
