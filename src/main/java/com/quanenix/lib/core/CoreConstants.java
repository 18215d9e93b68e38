package com.quanenix.lib.core;

/**
 * Constants shared by the library's pieces.
 */
public final class CoreConstants {
    /** Logcat tag of the library's Logger. */
    public static final String LOG_TAG = "QuanenixLib";

    /**
     * Private, so that the class serves only as a holder of constants.
     */
    private CoreConstants() {
    }
}
