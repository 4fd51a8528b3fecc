package com.welvinia.item2chat.common;

/**
 * Maps the server's class and method names to the names that stand at run time. The servers this library
 * reflects into keep their own names at run time, so a name maps to itself.
 */
public class NameMapper {

    public static String mapClassName(String className) {
        return className;
    }

    public static String mapMethodName(String methodName, Class<?> owner, Class<?>[] parameterTypes) {
        return methodName;
    }
}
