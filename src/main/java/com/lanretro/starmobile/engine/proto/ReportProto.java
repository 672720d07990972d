/*
 * Holder class with only a private constructor, so no instances can be made outside it.
 */
package com.lanretro.starmobile.engine.proto;

public final class ReportProto {
    private ReportProto() {
    }
}
