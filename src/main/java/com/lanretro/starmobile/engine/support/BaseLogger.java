/*
 * Implements the Logger level methods on top of android.util.Log, leaving the tag and enabled
 * state to subclasses through getTag and isEnabled, which are read on every call.
 */
package com.lanretro.starmobile.engine.support;

import android.util.Log;

public abstract class BaseLogger implements Logger {

    @Override
    public final void info(String msg, Throwable tr) {
        // Both info overloads log regardless of isEnabled, so info messages are written even while
        // the logger is disabled.
        Log.i(getTag(), msg, tr);
    }

    @Override
    public final void info(String msg) {
        Log.i(getTag(), msg);
    }

    @Override
    public final void error(String msg, Throwable tr) {
        String tag;

        tag = getTag();
        // The remaining levels consult isEnabled on each call, so toggling it affects later
        // messages immediately.
        if (isEnabled()) {
            Log.e(tag, msg, tr);
        }
    }

    @Override
    public final void warn(String msg) {
        String tag;

        tag = getTag();
        if (isEnabled()) {
            Log.w(tag, msg);
        }
    }
    
    @Override
    public final void warn(String msg, Throwable tr) {
        String tag;

        tag = getTag();
        if (isEnabled()) {
            Log.w(tag, msg, tr);
        }
    }

    @Override
    public final void verbose(String msg) {
        String tag;

        tag = getTag();
        if (isEnabled()) {
            Log.v(tag, msg);
        }
    }

    @Override
    public final void debug(String msg, Throwable tr) {
        String tag;

        tag = getTag();
        if (isEnabled()) {
            Log.d(tag, msg, tr);
        }
    }

    @Override
    public final void debug(String msg) {
        String tag;

        tag = getTag();
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }
}
