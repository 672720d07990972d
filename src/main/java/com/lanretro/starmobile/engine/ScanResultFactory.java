package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.proto.RecordList;
import com.lanretro.starmobile.engine.rules.Scored;

import java.util.List;

/**
 * Builds Scored entries from single values and lists from a RecordList.
 */
public interface ScanResultFactory {
    Scored createResult(Object value);

    List createList(RecordList propertyList);
}
