/*
 * Maps each package property to the fixed numeric id used by property pairs. fromId resolves an id
 * by scanning values() in declaration order and throws for any id outside 1 to 14, and getKey
 * returns the id back.
 */
package com.lanretro.starmobile.engine.definitions;

/**
 * The package property a property pair of a threat definition tests; the id is the pair's property id.
 */
public enum PackageProperty {
    PACKAGE_NAME(1),
    VERSION_CODE(2),
    VERSION_NAME(3),
    PERMISSION(4),
    SF_SHA2(5),
    CERT_PUB_KEY_SHA2(6),
    MANIFEST_SHA1(7),
    ACTIVITY_COUNT(8),
    SERVICE_COUNT(9),
    RECEIVER_COUNT(10),
    APPLICATION_NAME(11),
    FULL_STRING(12),
    PREFIX_STRING(13),
    HAS_FILE(14);

    /**
     * Ids are unique, so fromId finds at most one match.
     */
    private final int id;

    PackageProperty(int id) {
        this.id = id;
    }

    /**
     * @throws IllegalArgumentException if the id is not a property.
     */
    public static PackageProperty fromId(int id) {
        for (PackageProperty property : values()) {
            if (property.id == id) {
                return property;
            }
        }
        throw new IllegalArgumentException("Invalid PackageProperty id: " + id);
    }

    public final int getKey() {
        return id;
    }
}
