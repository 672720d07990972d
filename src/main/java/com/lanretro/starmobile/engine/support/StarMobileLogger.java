/*
 * Process-wide Logger singleton that keeps its tag and enabled flag in fields, starting with the
 * STARMOBILE tag and disabled.
 */
package com.lanretro.starmobile.engine.support;

public final class StarMobileLogger extends BaseLogger {

    private static Logger instance = null;

    private String tag;
    private boolean enabled;

    private StarMobileLogger() {
        this.tag = "STARMOBILE";
        // Disabled by default, so only info messages reach the log until setEnabled(true) is
        // called.
        this.enabled = false;
    }

    /**
     * Synchronized lazy creation makes concurrent first calls share one instance.
     */
    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new StarMobileLogger();
        }

        return instance;
    }

    @Override
    public final void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getTag() {
        return tag;
    }

}
