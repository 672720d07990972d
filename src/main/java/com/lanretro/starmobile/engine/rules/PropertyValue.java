/*
 * Scored value for package properties, with an optional weight. Its priority depends on the kind
 * of property.
 */
package com.lanretro.starmobile.engine.rules;

import com.lanretro.starmobile.engine.definitions.PackageProperty;

public final class PropertyValue extends AbstractScoredValue {
    public PropertyValue(PackageProperty value, int flagId) {
        super(value, flagId);
    }

    public PropertyValue(PackageProperty value, int flagId, Integer weight) {
        super(value, flagId, weight);
    }

    @Override
    public final int getPriority() {
        // File presence scores 40 and string matches score 30. Component counts and permission
        // score 50, hashes and key digests score 10, and name and version fields score 1. For
        // example, HAS_FILE yields 40 and MANIFEST_SHA1 yields 10. Any other value throws
        // IllegalArgumentException.
        switch ((PackageProperty) getValue()) {
            case FULL_STRING:
            case PREFIX_STRING:
                return 30;
            case HAS_FILE:
                return 40;
            case ACTIVITY_COUNT:
            case RECEIVER_COUNT:
            case SERVICE_COUNT:
            case PERMISSION:
                return 50;
            case SF_SHA2:
            case MANIFEST_SHA1:
            case CERT_PUB_KEY_SHA2:
                return 10;
            case PACKAGE_NAME:
            case VERSION_CODE:
            case VERSION_NAME:
            case APPLICATION_NAME:
                return 1;
            default:
                throw new IllegalArgumentException("Invalid property value: " + getValue());
        }
    }
}
