package com.lanretro.starmobile.engine.mud2;

/**
 * Defines the Java type of a given property.
 */
public final class MudPropertyTypes {

    /**
     * return the java type of a given property; properties not listed here are treated as String.
     * @param property given property
     * @return java type of the property
     */
    public static Class javaTypeOf(MudProperty property) {
        // Switching on a null property throws NullPointerException.
        switch (property) {
        case MOBSEC_SCORE: // : Number (int)
        case ACTIVITY_COUNT: // : Number (int)
        case CERTIFICATE_COUNT: // : Number (int)
        case CONTENT_PROVIDER_COUNT: // : Number (int)
        case HARDWARE_FEATURE_COUNT: // : Number (int)
        case PERMISSION_COUNT: // : Number (int)
        case PKGNAME_LEN: // : Number (int)
        case RECEIVER_COUNT: // : Number (int)
        case SERVICE_COUNT: // : Number (int)
        case RESOURCE_COUNT: // : Number (int)
        case TITLE_LEN: // : Number (int)
        case APK_VERSION_CODE: // : Number (int)
        case CLASS_COUNT: // : Number (int)
        case DATA_SIZE: // : Number (int)
        case DEX_SIZE: // : Number (int)
        case HEADER_SIZE: // : Number (int)
        case LINK_SIZE: // : Number (int)
        case STRING_COUNT: // : Number (int)
        case TYPE_COUNT: // : Number (int)
        case PROTO_COUNT: // : Number (int)
        case FIELD_COUNT: // : Number (int)
        case METHOD_COUNT: // : Number (int)
        case ACTION_COUNT: // : Number (int)
        case MIN_SDK_LEVEL: // : Number (int)
        case LABELS_COUNT: // : Number (int)
        case ENCLOSED_FILE_COUNT: // : Number (int)
            return Integer.class;

        // Only APK_FILE_SIZE is Long, so an Integer value for it fails matchesType.
        case APK_FILE_SIZE: // : Number (long)
            return Long.class;

        case ACTION: // : String
        case PERMISSION: // : String
        case INSTALLER_NAME: // : String
            return String.class;

        // Only IS_PREINSTALLED and the four HAS_ properties are Boolean.
        case IS_PREINSTALLED: // : Boolean
        case HAS_HIDDEN_APK:
        case HAS_HIDDEN_EXECUTABLE:
        case HAS_HIDDEN_SO:
        case HAS_LOCALIZED_RESOURCE:
            return Boolean.class;

        // Every current constant has a case, so only constants added to MudProperty without a case
        // here fall back to String.
        default:
            return String.class;
        }
    }

    /**
     * return true if objectClass matches the java type of a given property
     * @param objectClass class to check
     * @param property property to check
     * @return true if objectClass matches the java type of a given property
     */
    public static boolean matchesType(Class objectClass, MudProperty property) {
        // Requires exact class identity: int.class, a subclass or a null objectClass returns
        // false, and Integer never matches Long.
        return objectClass == javaTypeOf(property);
    }
}
