package com.welvinia.item2chat.core.util;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Finds and invokes members by name; what is missing is given as null.
 */
public class ReflectionBase {

    public static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Finds a field declared by the class or one of its superclasses.
     *
     * @param accessible whether the field is made accessible
     * @return the field, or null when there is none
     */
    public static Field findField(Class<?> clazz, String name, boolean accessible) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(accessible);
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Reads a field's value from the target, which is null for a static field.
     *
     * @return the value, or null when there is no such field
     */
    public static Object findField(Object target, Class<?> clazz, String name, boolean accessible) throws IllegalAccessException {
        Field field = findField(clazz, name, accessible);
        return field == null ? null : field.get(target);
    }

    public static Constructor<?> findConstructor(Class<?> clazz, Class<?>[] parameterTypes) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Finds a method of any access declared by the class or one of its superclasses, made accessible.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * Gets a public method, inherited ones included.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Invokes the static method of that name whose parameters take the arguments.
     *
     * @return the result, or null when there is no such method
     */
    public static Object invokeMethod(Class<?> clazz, String name, Object[] args) throws ReflectiveOperationException {
        return invoke(clazz, null, name, args);
    }

    /**
     * Invokes the target's method of that name whose parameters take the arguments.
     *
     * @return the result, or null when there is no such method
     */
    public static Object invoke(Object target, String name, Object[] args) throws ReflectiveOperationException {
        return invoke(target.getClass(), target, name, args);
    }

    /** Looks among the public methods, those from interfaces included, then among those the classes declare. */
    private static Object invoke(Class<?> clazz, Object target, String name, Object[] args) throws ReflectiveOperationException {
        Method method = find(clazz.getMethods(), name, args);
        for (Class<?> c = clazz; method == null && c != null; c = c.getSuperclass()) {
            method = find(c.getDeclaredMethods(), name, args);
        }
        if (method == null) {
            return null;
        }
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    private static Method find(Method[] methods, String name, Object[] args) {
        for (Method method : methods) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                return method;
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Class<?> type = MethodType.methodType(parameterTypes[i]).wrap().returnType();
            if (args[i] != null ? !type.isInstance(args[i]) : parameterTypes[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }
}
