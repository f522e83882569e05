package app.util;

/**
 * Process-wide static flag without synchronization. It starts false again whenever the process
 * restarts.
 */
public class StateFlag {
    public static boolean flag = false;
    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean flag) {
        StateFlag.flag = flag;
    }
}
