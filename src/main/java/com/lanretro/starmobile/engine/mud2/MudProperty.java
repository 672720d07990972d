package com.lanretro.starmobile.engine.mud2;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines all properties
 */
public enum MudProperty {
    /**
     * fromValue matches these numbers, not the ordinal: MOBSEC_SCORE has value 1 but ordinal 0.
     * Reordering constants keeps their values, but each value must stay unique.
     */
    MOBSEC_SCORE(1),
    ACTIVITY_COUNT(2),
    APK_FILE_SIZE(3),
    CERTIFICATE_COUNT(4),
    CONTENT_PROVIDER_COUNT(5),
    HARDWARE_FEATURE_COUNT(6),
    PERMISSION(7),
    PERMISSION_COUNT(8),
    PKGNAME_LEN(9),
    RECEIVER_COUNT(10),
    SERVICE_COUNT(11),
    TITLE_LEN(12),
    APK_VERSION_CODE(13),
    CLASS_COUNT(14),
    DATA_SIZE(15),
    DEX_SIZE(16),
    FIELD_COUNT(17),
    HEADER_SIZE(18),
    LINK_SIZE(19),
    METHOD_COUNT(20),
    PROTO_COUNT(21),
    STRING_COUNT(22),
    TYPE_COUNT(23),
    ENCLOSED_FILE_COUNT(24),
    ACTION(25),
    ACTION_COUNT(26),
    MIN_SDK_LEVEL(27),
    HAS_HIDDEN_APK(28),
    HAS_HIDDEN_EXECUTABLE(29),
    HAS_HIDDEN_SO(30),
    HAS_LOCALIZED_RESOURCE(31),
    LABELS_COUNT(32),
    RESOURCE_COUNT(33),
    IS_PREINSTALLED(34),
    INSTALLER_NAME(35);

    /**
     * The action map to map flag name to action string
     */
    public static final Map ACTION_MAP = new HashMap();

    /**
     * The permission map to map flag name to permission string
     */
    public static final Map PERMISSION_MAP;

    /**
     * the numeric property value
     */
    private int value;

    static {
        // Keys are flag names and values are the Android intent action strings they test for.
        ACTION_MAP.put("has_action_main", "android.intent.action.MAIN");
        ACTION_MAP.put("has_action_boot_completed", "android.intent.action.BOOT_COMPLETED");
        ACTION_MAP.put("has_action_sms_received", "android.provider.Telephony.SMS_RECEIVED");
        ACTION_MAP.put("has_action_data_sms_received", "android.intent.action.DATA_SMS_RECEIVED");
        ACTION_MAP.put("has_action_connectivity_change", "android.net.conn.CONNECTIVITY_CHANGE");
        ACTION_MAP.put("has_action_user_present", "android.intent.action.USER_PRESENT");

        // Both maps are filled in this static block, which runs after all constants are
        // constructed, so the constructor cannot use them.
        PERMISSION_MAP = new HashMap();
        PERMISSION_MAP.put("has_permission_write_history_bookmarks", "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS");
        PERMISSION_MAP.put("has_permission_install_shortcut", "com.android.launcher.permission.INSTALL_SHORTCUT");
        PERMISSION_MAP.put("has_permission_call_phone", "android.permission.CALL_PHONE");
        PERMISSION_MAP.put("has_permission_send_sms", "android.permission.SEND_SMS");
        PERMISSION_MAP.put("has_permission_camera", "android.permission.CAMERA");
        PERMISSION_MAP.put("has_permission_read_contacts", "android.permission.READ_CONTACTS");
        PERMISSION_MAP.put("has_permission_access_coarse_location", "android.permission.ACCESS_COARSE_LOCATION");
        PERMISSION_MAP.put("has_permission_access_fine_location", "android.permission.ACCESS_FINE_LOCATION");
        PERMISSION_MAP.put("has_permission_read_phone_state", "android.permission.READ_PHONE_STATE");
        // This flag maps to a launcher permission string, not one under android.permission.
        PERMISSION_MAP.put("has_permission_read_settings", "com.android.launcher.permission.READ_SETTINGS");
        PERMISSION_MAP.put("has_permission_access_network_state", "android.permission.ACCESS_NETWORK_STATE");
        PERMISSION_MAP.put("has_permission_modify_audio_settings", "android.permission.MODIFY_AUDIO_SETTINGS");
        PERMISSION_MAP.put("has_permission_record_audio", "android.permission.RECORD_AUDIO");
    }

    /**
     * create a MudProperty with a given value
     * @param value the property value
     */
    private MudProperty(int value) {
        this.value = value;
    }

    /**
     * return A MudProperty for a given property value. Throw IllegalArgumentException in case of invalid property value
     * @param value the property value to search for
     * @return a MudProperty for a given property value
     */
    public static MudProperty fromValue(int value) {
        // Scans all 35 constants; any value outside 1 to 35 falls through to the exception.
        for (MudProperty v : copyValues()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid MudProperty value: " + value);
    }

    /**
     * return copies of all property value
     * @return copies of all property value
     */
    public static MudProperty[] copyValues() {
        // Returns a fresh array, so callers may change it without affecting other callers.
        return values().clone();
    }

    /**
     * Flag properties are MOBSEC_SCORE, IS_PREINSTALLED and INSTALLER_NAME.
     * @return true if this property is one of the flag properties
     */
    public final boolean isFlagProperty() {
        // Compares numeric values rather than identity; this is equivalent while values stay
        // unique. The flag values are 1, 34 and 35.
        return this.value == MOBSEC_SCORE.value || this.value == IS_PREINSTALLED.value || this.value == INSTALLER_NAME.value;
    }
}
