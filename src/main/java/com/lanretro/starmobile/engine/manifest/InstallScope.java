/*
 * Pairs each install scope with the integer written on the wire; Manifest parsing turns a wire
 * integer into a constant through forNumber, and writing turns it back through getNumber.
 */
package com.lanretro.starmobile.engine.manifest;

/**
 * Scope in which an app is installed.
 */
public enum InstallScope {
        USER(0),
        SYSTEM(1),
        NON_INSTALLED(2),
        ;

        private static com.lanretro.starmobile.engine.d.a.a.a.m internalValueMap =
                new InstallScopeMap();

        private final int value;

        private InstallScope(int value) {
            this.value = value;
        }

        public static InstallScope forNumber(int value) {
                switch (value) {
                    case 0: return USER;
                    case 1: return SYSTEM;
                    case 2: return NON_INSTALLED;
                    // Any other number gives null, which the Manifest parser treats as a value to
                    // drop.
                    default: return null;
                }
        }

        public final int getNumber() {
                return value;
        }
}
