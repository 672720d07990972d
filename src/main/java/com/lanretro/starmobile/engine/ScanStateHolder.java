/*
 * Exposes an ApkScanner through the MseScanState interface, where integer property keys map to
 * scanner accessors: 3 to package info, 4 to certificates, 5 to the values from getSfSha2s and 7
 * to the verified flag. get, set and entrySet all route through the same four keys, and isOwner is
 * the gate that set checks before writing. Values are computed by the scanner when read, not
 * cached here.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lanretro.starmobile.engine.log.DebugMseLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanStateHolder implements MseScanState {
    private ApkScanner state;
    /**
     * Only cleanResource takes this lock; get, set and entrySet read and write the scanner without
     * it.
     */
    private Lock lock = new ReentrantLock();

    public ScanStateHolder(Context context, MseScanState baseline, int flags) {
        state = new ApkScanner(context, baseline, flags);
    }

    public final ApkScanner getState() {
        return state;
    }

    public final void cleanResource() {
        try {
            lock.lock();
            // release the scanner's resources.
            state.reset();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds a fresh map on every call and asks the scanner for all four properties, so each call
     * repeats their computation. A property whose computation throws MobileSecurityEngineException
     * is still present as a key, mapped to null.
     */
    public final Set entrySet() {
        Map mp = new HashMap();
        // calculate the property on demand.
        try {
            mp.put(3, state.getPackageInfo());
        } catch (MobileSecurityEngineException e) {
            mp.put(3, null);
        }
        try {
            mp.put(4, state.getCertificates());
        } catch (MobileSecurityEngineException e) {
            mp.put(4, null);
        }
        try {
            mp.put(5, state.getSfSha2s());
        } catch (MobileSecurityEngineException e) {
            mp.put(5, null);
        }
        mp.put(7, state.isVerified());

        return mp.entrySet();
    }

    /**
     * Returns null both for an unknown property, which is only logged, and for a failed
     * computation. A caller cannot tell either case from a property whose value is null.
     */
    @Override
    public final Object get(int property) {
        Object result = null;
        try {
            switch (property) {
                case 3:
                    result = state.getPackageInfo();
                    break;
                case 4:
                    result = state.getCertificates();
                    break;
                case 5:
                    result = state.getSfSha2s();
                    break;
                case 7:
                    result = state.isVerified();
                    break;
                default:
                    // ignore unkown property.
                    DebugMseLogger.getInstance().warn("mse scan state not support proerpty " + property);
                    break;
            }
        } catch (MobileSecurityEngineException e) {
            DebugMseLogger.getInstance().warn("failed to calculate property " + property + ", " + e.toString());
        }
        return result;
    }

    /**
     * Lists the same four keys that get and set handle, so adding a property means changing all
     * three switches.
     */
    public final boolean isOwner(int property) {
        boolean result = false;
        switch (property) {
            case 3:
            case 4:
            case 5:
            case 7:
                result = true;
                break;
            default:
                // ignore unkown property.
                break;
        }
        return result;
    }

    /**
     * The value is cast to the type the scanner setter takes. For example, setting 7 requires a
     * Boolean, and any other type fails with ClassCastException.
     */
    public final void set(int property, Object value) {
        if (!isOwner(property)) {
            throw new IllegalArgumentException("mse scan state is not the owner of peropery " + property);
        }
        switch (property) {
            case 3:
                state.setPackageInfo((PackageInfo) value);
                break;
            case 4:
                state.setCertificates((List) value);
                break;
            case 5:
                state.setSfSha2s((List) value);
                break;
            case 7:
                state.setVerified((Boolean) value);
                break;
            default:
                // ignore unkown property.
                break;
        }
    }
}
