/*
 * Logging contract: a tag and an enabled flag that implementations expose, plus info, error, warn,
 * verbose and debug methods with an optional Throwable.
 */
package com.lanretro.starmobile.engine.support;

public interface Logger {

    void setTag(String tag);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    String getTag();

    void info(String msg);
    
    void info(String msg, Throwable tr);
    
    void error(String msg, Throwable tr);

    void warn(String msg);

    void warn(String msg, Throwable tr);
    
    void verbose(String msg);

    void debug(String msg, Throwable tr);

    void debug(String msg);

}
