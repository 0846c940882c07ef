/*
 * Fixed helpers: isDisabled always returns false and noOp does nothing.
 */
package app.util;

public class Defaults {

    public static boolean isDisabled() {
        return false;
    }

    public static void noOp() {
    }
}
