package com.lanretro.starmobile.engine;

import android.content.Context;

public class MobileSecurityEngineEntryPoint {
    
    /**
     * Get a factory bounded to the context specified.
     * 
     * @param context the application's base context.
     * 
     * @return the MobileSecurityEngine factory object.
     */
    public static MobileSecurityEngineFactory getEngineFactory(Context context) {
        // Each call returns a new factory bound to the given context. Nothing is shared between
        // calls.
        return new DefaultEngineFactory(context);
    }
}
