package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.proto.PropertyListDef;
import com.lanretro.starmobile.engine.rules.Scored;

import java.util.List;

/**
 * Builds Scored entries from single values and lists from a PropertyListDef.
 */
public interface ScanResultFactory {
    Scored createResult(Object value);

    List createList(PropertyListDef propertyList);
}
