package com.lanretro.starmobile.engine.mud;

import android.os.Environment;

import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.mud2.MudProperty;
import com.lanretro.starmobile.engine.detection.mud2.rule.MudCondition;
import com.lanretro.starmobile.mud.MudParameter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is a set of utility methods for logging purpose.
 * In order to enable this class to log the gathered MUD properties, you
 * must first create a *file* called enable_mud_log.txt on your SDCard.
 */
public final class MudLog {

    private MudLog() {
        // do nothing
    }

    /**
     * Once created, the writer is reused for the life of the process and the enabler file is not
     * checked again, so deleting it later does not stop logging.
     */
    private static PrintWriter writer = null;

    // All the following variables should be use in-sync. Calling logging APIs
    // out-of-order will result in unexpected values in the log.
    private static String filePath = null;
    /**
     * Stays null until startRecord runs. finishRecord and logProperty read it without a null
     * check, so each session must begin with startRecord.
     */
    private static Map<MudProperty, Object> properties = null;
    /**
     * A null set means nothing was logged this session, and every flag column for it is then
     * written as "null" rather than "f".
     */
    private static Set permissions = null;
    private static Set actions = null;

    /**
     * Returns null when the enabler file is absent, the log file cannot be created, or an
     * IOException occurs. A null result is not cached, so every call checks external storage again
     * until a writer exists.
     */
    private static PrintWriter getLogStream() {
        PrintWriter result;

        if (writer != null) {
            return writer;
        }

        try {
            File externalStoragePath = Environment.getExternalStorageDirectory();
            File enabler = new File(externalStoragePath, "enable_mud_log.txt");

            // isFile() is used, so a directory with the enabler name does not turn logging on.
            if (enabler.isFile()) {
                DebugMseLogger.getInstance().debug("mud log enabled");
            } else {
                DebugMseLogger.getInstance().verbose("mud log not enabled, "
                                + "create " + enabler.getName()
                                + " on sdcard to enable it");
                return null;
            }

            File log = new File(enabler.getParentFile(), "mud_log.txt.");
            // FileOutputStream opens without append, so an existing log is truncated and each
            // process writes one fresh header.
            if (log.exists() || log.createNewFile()) {
                FileOutputStream fos = new FileOutputStream(log);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                // Autoflush is on, so every println pushes the buffered bytes out to the file.
                writer = new PrintWriter(
                    new OutputStreamWriter(bos, StandardCharsets.UTF_8),
                        true);
                // The column order here must match the print order in finishRecord. A new column
                // has to go in both places at the same position, or the rows shift under the
                // header.
                writer.println("file_path"
                    + "," + "pkgname_len"
                    + "," + "apk_version_code"
                    + "," + "apk_file_size"
                    + "," + "min_sdk_level"
                    + "," + "permission_cnt"
                    + "," + "activity_cnt"
                    + "," + "service_cnt"
                    + "," + "receiver_cnt"
                    + "," + "content_provider"
                    + "," + "hardware_feature_cnt"
                    + "," + "certificate_cnt"
                    + "," + "dex_size"
                    + "," + "header_size"
                    + "," + "link_size"
                    + "," + "string_count"
                    + "," + "type_count"
                    + "," + "proto_count"
                    + "," + "field_count"
                    + "," + "method_count"
                    + "," + "class_count"
                    + "," + "data_size"
                    + "," + "enclosed_file_cnt"
                    + "," + "has_permission_access_coarse_location"
                    + "," + "has_permission_read_phone_state"
                    + "," + "has_permission_call_phone"
                    + "," + "has_permission_access_network_state"
                    + "," + "has_permission_camera"
                    + "," + "has_permission_access_fine_location"
                    + "," + "has_permission_record_audio"
                    + "," + "has_permission_install_shortcut"
                    + "," + "has_permission_read_contacts"
                    + "," + "has_permission_send_sms"
                    + "," + "has_permission_read_settings"
                    + "," + "has_permission_modify_audio_settings"
                    + "," + "has_permission_write_history_bookmarks"
                    + "," + "action_cnt"
                    + "," + "has_action_connectivity_change"
                    + "," + "has_action_boot_completed"
                    + "," + "has_action_sms_received"
                    + "," + "has_action_user_present"
                    + "," + "has_action_data_sms_received"
                    + "," + "has_action_main"
                    + "," + "class"
                    );

                DebugMseLogger.getInstance().debug("mud log stream created");
                result = writer;

            } else {
                DebugMseLogger.getInstance().debug("can't create mud log file");
                result = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Gives "t" when the set holds the exact string, "f" when it does not, and "null" when the set
     * was never logged. Each element is cast to String, so the sets may hold only strings.
     */
    private static String containsFlag(Set set, String permission) {
        if (set == null) {
            return "null";
        }

        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            if (((String) iter.next()).equals(permission)) {
                return "t";
            }
        }
        return "f";
    }

    /**
     * Notify the end of current logging session.
     *
     * @param result indicate the final result of the scan. A negative value
     *               is logged as "M", any other value as "V".
     */
    public static void finishRecord(int result) {
        DebugMseLogger.getInstance().debug("finishRecord(...)");

        // When logging is off this returns before properties is read.
        PrintWriter logStream = getLogStream();
        if (logStream == null) {
            DebugMseLogger.getInstance().debug("getLogStream() == null");
            return;
        }

        // A property that was never logged comes back null and is printed as "null". Each cast
        // must match the type stored through logProperty; APK_FILE_SIZE is read as Long and every
        // other property as Integer.
        Integer pkgname_len
            = (Integer) properties.get(MudProperty.PKGNAME_LEN);
        Integer apk_version_code
            = (Integer) properties.get(MudProperty.APK_VERSION_CODE);
        Long apk_file_size
            = (Long) properties.get(MudProperty.APK_FILE_SIZE);
        Integer min_sdk_level
            = (Integer) properties.get(MudProperty.MIN_SDK_LEVEL);
        Integer permission_count
            = (Integer) properties.get(MudProperty.PERMISSION_COUNT);
        Integer activity_count
            = (Integer) properties.get(MudProperty.ACTIVITY_COUNT);
        Integer service_count
            = (Integer) properties.get(MudProperty.SERVICE_COUNT);
        Integer receiver_count
            = (Integer) properties.get(MudProperty.RECEIVER_COUNT);
        Integer content_provider_count
            = (Integer) properties
                .get(MudProperty.CONTENT_PROVIDER_COUNT);
        Integer hardware_feature_count
            = (Integer) properties
                .get(MudProperty.HARDWARE_FEATURE_COUNT);
        Integer certificate_count
            = (Integer) properties
                .get(MudProperty.CERTIFICATE_COUNT);
        Integer dex_size
            = (Integer) properties.get(MudProperty.DEX_SIZE);
        Integer header_size
            = (Integer) properties.get(MudProperty.HEADER_SIZE);
        Integer link_size
            = (Integer) properties.get(MudProperty.LINK_SIZE);
        Integer string_count
            = (Integer) properties.get(MudProperty.STRING_COUNT);
        Integer type_count
            = (Integer) properties.get(MudProperty.TYPE_COUNT);
        Integer proto_count
            = (Integer) properties.get(MudProperty.PROTO_COUNT);
        Integer field_count
            = (Integer) properties.get(MudProperty.FIELD_COUNT);
        Integer method_count
            = (Integer) properties.get(MudProperty.METHOD_COUNT);
        Integer class_count
            = (Integer) properties.get(MudProperty.CLASS_COUNT);
        Integer data_size
            = (Integer) properties.get(MudProperty.DATA_SIZE);
        Integer enclosed_file_count
            = (Integer) properties
                .get(MudProperty.ENCLOSED_FILE_COUNT);
        Integer action_count
            = (Integer) properties.get(MudProperty.ACTION_COUNT);

        logStream.print(filePath + ",");
        logStream.print(pkgname_len + ",");
        logStream.print(apk_version_code + ",");
        logStream.print(apk_file_size + ",");
        logStream.print(min_sdk_level + ",");
        logStream.print(permission_count + ",");
        logStream.print(activity_count + ",");
        logStream.print(service_count + ",");
        logStream.print(receiver_count + ",");
        logStream.print(content_provider_count + ",");
        logStream.print(hardware_feature_count + ",");
        logStream.print(certificate_count + ",");
        logStream.print(dex_size + ",");
        logStream.print(header_size + ",");
        logStream.print(link_size + ",");
        logStream.print(string_count + ",");
        logStream.print(type_count + ",");
        logStream.print(proto_count + ",");
        logStream.print(field_count + ",");
        logStream.print(method_count + ",");
        logStream.print(class_count + ",");
        logStream.print(data_size + ",");
        logStream.print(enclosed_file_count + ",");
        logStream.print(containsFlag(permissions,
                    "android.permission.ACCESS_COARSE_LOCATION") + ",");
        logStream.print(containsFlag(permissions,
                    "android.permission.READ_PHONE_STATE") + ",");
        logStream.print(containsFlag(permissions,
                    "android.permission.CALL_PHONE") + ",");
        logStream.print(containsFlag(permissions,
                    "android.permission.ACCESS_NETWORK_STATE") + ",");
        logStream.print(containsFlag(permissions,
                    "android.permission.CAMERA") + ",");
        logStream.print(containsFlag(permissions,
                    "android.permission.ACCESS_FINE_LOCATION") + ",");
        logStream.print(containsFlag(permissions,
                    "android.permission.RECORD_AUDIO") + ",");
        logStream.print(containsFlag(permissions,
                    "com.android.launcher.permission.INSTALL_SHORTCUT") + ",");
        logStream.print(containsFlag(permissions,
                    "android.permission.READ_CONTACTS") + ",");
        logStream.print(containsFlag(permissions,
                    "android.permission.SEND_SMS") + ",");
        logStream.print(containsFlag(permissions,
                    "com.android.launcher.permission.READ_SETTINGS") + ",");
        logStream.print(containsFlag(permissions,
                    "android.permission.MODIFY_AUDIO_SETTINGS") + ",");
        logStream.print(containsFlag(permissions,
                    "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS")
                    + ",");
        logStream.print(action_count + ",");
        logStream.print(containsFlag(actions,
                    "android.net.conn.CONNECTIVITY_CHANGE") + ",");
        logStream.print(containsFlag(actions,
                    "android.intent.action.BOOT_COMPLETED") + ",");
        logStream.print(containsFlag(actions,
                    "android.provider.Telephony.SMS_RECEIVED") + ",");
        logStream.print(containsFlag(actions,
                    "android.intent.action.USER_PRESENT") + ",");
        logStream.print(containsFlag(actions,
                    "android.intent.action.DATA_SMS_RECEIVED") + ",");
        logStream.print(containsFlag(actions,
                    "android.intent.action.MAIN") + ",");
        // Zero and positive results are both written as "V".
        logStream.print((result < 0) ? ("M") : ("V"));
        logStream.println();
        // The record is flushed so it reaches the file before the session state is cleared.
        logStream.flush();

        // reset internal states
        filePath = null;
        // After this reset, finishRecord needs another startRecord before it runs again, because
        // properties is dereferenced directly.
        properties = null;
        permissions = null;
        actions = null;
    }

    /**
     * Start a new logging session.
     *
     * @param params MUD parameter object holding the state of execution
     */
    public static void startRecord(MudParameter params) {
        DebugMseLogger.getInstance().debug("startRecord(...)");

        // Slot 1 of params is cast to String, and that value becomes the first CSV column.
        filePath = (String) params.get(1);
        properties = new HashMap<>();
        // Clears sets left over from an earlier session that never finished, so they cannot leak
        // into this row.
        permissions = null;
        actions = null;
    }

    /**
     * Add a MUD property for logging.
     *
     * @param property Mud condition defined as a MUD property filter
     * @param value    property value
     */
    public static void logProperty(MudCondition property, Object value) {
        DebugMseLogger.getInstance().debug("logProperty(...)");

        MudProperty mudProperty = MudProperty.fromValue(property.getProperty());
        // A second value for the same property replaces the first. This runs even when the log
        // file is disabled, so startRecord must still come first.
        properties.put(mudProperty, value);
    }

    /**
     * Set up the permissions.
     *
     * @param requiredPermissions required permission set
     * @param optionalPermissions optional permission set
     */
    public static void logPermissions(
            Set requiredPermissions,
            Set optionalPermissions) {

        // The merged set collapses a permission found in both inputs into one entry. Neither input
        // may be null, because addAll would throw.
        Set permissions = new HashSet();
        permissions.addAll(requiredPermissions);
        permissions.addAll(optionalPermissions);

        DebugMseLogger.getInstance().debug("logPermissions(...)");

        MudLog.permissions = permissions;
    }

    /**
     * Set up the broadcast actions.
     *
     * @param actions broadcast actions
     */
    public static void logActions(Set actions) {
        DebugMseLogger.getInstance().debug("logActions(...)");

        // The caller's set is kept by reference, so changes made to it before finishRecord show
        // up in the row.
        MudLog.actions = actions;
    }
}
