package app.util;

/**
 * Static flag shared by the whole process without synchronization. It resets to false on each
 * process start.
 */
public class ModeFlag {
    public static boolean flag = false;

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean flag) {
        ModeFlag.flag = flag;
    }
}
