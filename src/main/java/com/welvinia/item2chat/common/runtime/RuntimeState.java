package com.welvinia.item2chat.common.runtime;

/**
 * A flow flag: the token is set on the normal path.
 */
public class RuntimeState {

    private static String token = RuntimeState.class.getName();

    public static String getToken() {
        return token;
    }
}
