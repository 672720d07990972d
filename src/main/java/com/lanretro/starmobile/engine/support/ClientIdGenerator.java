/*
 * Builds a client identifier from a random UUID, prefixed with the hex SHA-1 of the telephony
 * device ID when one is available, then drops separator characters.
 */
package com.lanretro.starmobile.engine.support;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.UUID;

public final class ClientIdGenerator {

	private ClientIdGenerator() {
		
	}
	
    public static String createClientId(Context context) {
        String clientId;

        // The random UUID is the fallback and is used alone when no device ID can be read.
        clientId = UUID.randomUUID().toString();
        
        // IMEI support
        try {

            TelephonyManager tm;
            String deviceId;

            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
                if (deviceId != null) {
                    MessageDigest dgt;

                    dgt = MessageDigest.getInstance("SHA1");
                    // getBytes uses the platform default charset.
                    dgt.update(deviceId.getBytes());
                    clientId = IoUtils.toHex(dgt.digest()) + clientId;
                }
            }

        } catch (Exception e) {
           // Any failure while reading or hashing the device ID is only logged at info level, and
           // the UUID-only value is kept.
           StarMobileLogger.getInstance().info("failed to generate client id: " + e.getMessage());
        }
        
        return stripSeparators(clientId);
    }
    
    private static String stripSeparators(String clientId) {
        StringBuilder builder; 
        char c;
        
        builder = new StringBuilder();
        for (int i = 0; i < clientId.length(); ++i) {
            // Example: a 36-character UUID with four hyphens comes out as 32 characters; colons,
            // semicolons and spaces are dropped too.
            if ((c = clientId.charAt(i)) != '-' && c != ':' && c != ';' && c != ' ') {
                builder.append(c);
            }
        }
        
        return builder.toString();
    }
}
