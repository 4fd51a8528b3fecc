/*
 * Holds three static boolean flags that every caller reads and sets. active starts true, while
 * enabled and allowed start false. check() and isInactive() both return the opposite of active,
 * and isGuarded() returns active itself, so with the starting values check() gives false.
 */
package com.welvinia.item2chat.core;

/**
 * Flow flags shared by the library: their starting values keep every caller on its normal path.
 */
public class CallGuard {

    private static boolean active = true;
    private static boolean enabled;
    private static boolean allowed;

    public static boolean check() {
        return isInactive();
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isInactive() {
        return !isActive();
    }

    public static boolean isGuarded() {
        return isActive();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isAllowed() {
        return allowed;
    }

    public static void setAllowed(boolean value) {
        allowed = value;
    }
}
