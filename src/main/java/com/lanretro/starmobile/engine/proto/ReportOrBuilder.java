/*
 * Common type of Report and ReportBuilder; it declares no members itself.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.u;

public interface ReportOrBuilder extends u {
}
