package com.samsung.android.app;

/**
 * Stand-in for the device maker's framework class, which no served jar holds: it reports the
 * multi-window mode, 0 when no split screen is active. On a device the framework's class is used;
 * here the host stand-in (and tests) set the mode.
 */
public class SemMultiWindowManager {
    public static int mode = 0;

    public int getMode() {
        return mode;
    }
}
