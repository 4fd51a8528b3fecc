/*
 * Registers each event-handler method of a Bukkit listener with the plugin manager, letting a
 * ListenerKey annotation swap the declared priority for one taken from a caller-supplied map.
 * registerListener collects the listener's methods, keeps those annotated with EventHandler,
 * builds an EventExecutor that calls the method reflectively, then hands it to
 * PluginManager.registerEvent. The executor gains timing around synchronous events when a probe
 * class loads, or is wrapped reflectively when that probe fails. Message and reflection names come
 * from the strings table, which the static initializer fills once before any method can run.
 */
package com.welvinia.item2chat.event.registry;

import com.welvinia.item2chat.core.CallGuard;
import com.google.common.base.Preconditions;
import com.welvinia.item2chat.reflect.NmsReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.spigotmc.CustomTimingsHandler;

/**
 * Utility for registering and unregistering Bukkit listeners, with optional per-key priority overrides.
 */
public class ListenerRegistrar {

    /**
     * Set to null by the static initializer and replaced by getEventTypes; in this class it is
     * read only through getState.
     */
    private static int[] state;
    /**
     * Holds 19 entries built by the static initializer; registerListener uses them by index for
     * log text, field names and class names.
     */
    private static final String[] strings;

    /**
     * Scans only methods declared on clz itself, not inherited ones, and adds every Event-typed
     * parameter, so duplicates are kept: two handlers for the same event add that type twice.
     */
    public static List<Class<?>> getEventTypes(Class<?> clz) {
        List<Class<?>> eventTypes = new ArrayList<>();
        Method[] methods = clz.getDeclaredMethods();
        for (Method method : methods) {
            for (Class<?> paramType : method.getParameterTypes()) {
                if (Event.class.isAssignableFrom(paramType)) {
                    eventTypes.add(paramType);
                }
            }
        }
        // Side effect: unless CallGuard.isGuarded() returns true, each call replaces state with a
        // new zeroed four-element array.
        if (!CallGuard.isGuarded()) {
            setState(new int[4]);
        }
        return eventTypes;
    }

    /**
     * HandlerList.unregisterAll drops this listener from every handler list, including ones
     * registered by registerListener.
     */
    public static void unregisterListener(Listener listener) {
        HandlerList.unregisterAll(listener);
    }

    /**
     * Returns false only when reading the listener's methods fails with NoClassDefFoundError;
     * rejected handler signatures are logged and skipped while true is still returned.
     */
    public static boolean registerListener(final Listener listener, final Plugin plugin, Map<String, EventPriority> priorityByKey) {

        Preconditions.checkNotNull(plugin, strings[14]);
        Preconditions.checkNotNull(listener, strings[0]);

        PluginManager pluginManager = Bukkit.getPluginManager();

        Set<Method> methods;
        {
            try {
                // getMethods adds inherited public methods, getDeclaredMethods adds this class's
                // non-public ones; non-public methods of superclasses are in neither.
                Method[] publicMethods = listener.getClass().getMethods();
                Method[] privateMethods = listener.getClass().getDeclaredMethods();

                // A public method declared on the class appears in both arrays, and Method.equals
                // makes the set keep it once, so it is not registered twice; HashSet order means
                // handlers are registered in no fixed order.
                methods = new HashSet<>(publicMethods.length + privateMethods.length, 1.0f);
                methods.addAll(Arrays.asList(publicMethods));
                methods.addAll(Arrays.asList(privateMethods));
            } catch (NoClassDefFoundError e) {
                plugin.getLogger().severe(strings[1]
                        + plugin.getDescription().getFullName()
                        + strings[17]
                        + listener.getClass()
                        + strings[15]
                        + e.getMessage()
                        + strings[18]);
                return false;
            }
        }

        for (final Method method : methods) {
            // Bridge and synthetic methods are not registered
            if (method.isBridge() || method.isSynthetic()) {
                continue;
            }
            final EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null) continue;
            EventPriority priority = handler.priority();
            final ListenerKey key = method.getAnnotation(ListenerKey.class);
            // A keyed handler takes its priority from the map when the key is present
            if (key != null && priorityByKey != null && priorityByKey.containsKey(key.key())) {
                try {
                    priority = priorityByKey.get(key.key());
                } catch (Throwable ignored) {
                }
            }
            // Only methods taking exactly one Event subtype are registered; any other EventHandler
            // method falls through to the severe log at the else branch.
            if (method.getParameterTypes().length == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                final Class<? extends Event> eventClass = method.getParameterTypes()[0].asSubclass(Event.class);
                // Looked up for every handler; it only decides whether a timings handler is built
                // below.
                final Field loaderField = NmsReflection.findField(JavaPluginLoader.class, strings[10], true);
                // Needed so private or package-private handlers can be invoked.
                method.setAccessible(true);
                // Create executor
                EventExecutor eventExecutor = (instance, event) -> {
                    try {
                        // Skips events that are not instances of this handler's type, since
                        // method.invoke with a wrong argument type would throw.
                        if (!eventClass.isAssignableFrom(event.getClass())) return;
                        method.invoke(instance, event);
                    } catch (Throwable thrown) {
                        // For an InvocationTargetException, getCause is the exception the handler
                        // itself threw, so Bukkit reports that rather than the reflective wrapper.
                        throw new EventException(thrown.getCause());
                    }
                };
                // Use timings when available
                try {
                    // If this class cannot be loaded, the throw sends control to the fallback
                    // below and the plain executor above stays in use.
                    Class.forName(strings[11]);

                    // Timer name joins the plugin's full name, listener class name, method name
                    // and event simple name with strings entries between them.
                    final CustomTimingsHandler timings = loaderField != null ? new CustomTimingsHandler(strings[4]
                            + plugin.getDescription().getFullName()
                            + strings[9]
                            + listener.getClass().getName()
                            + strings[12]
                            + method.getName()
                            + ""
                            + eventClass.getSimpleName()
                            + "",
                            JavaPluginLoader.pluginParentTimer) : null;

                    eventExecutor = (instance, event) -> {
                        try {
                            if (!eventClass.isAssignableFrom(event.getClass())) return;
                            // Timing runs only for synchronous events; asynchronous ones are
                            // invoked without starting or stopping the timer.
                            boolean isAsync = event.isAsynchronous();
                            if (!isAsync) {
                                if (timings != null) {
                                    timings.startTiming();
                                }
                            }

                            method.invoke(instance, event);

                            if (!isAsync) {
                                if (timings != null) {
                                    timings.stopTiming();
                                }
                            }
                        } catch (Throwable thrown) {
                            throw new EventException(thrown.getCause());
                        }
                    };
                } catch (Throwable timingsFailure) {
                    // Fall back to wrapping the executor reflectively
                    try {
                        // Any failure here is swallowed; if the wrapper was constructed before a
                        // later step threw, eventExecutor is already the wrapper and stays so.
                        Class<?> wrapperClass = Class.forName(strings[16]);
                        eventExecutor = (EventExecutor) NmsReflection.findConstructor(wrapperClass, new Class[]{EventExecutor.class, Plugin.class, Method.class, Class.class})
                                .newInstance(eventExecutor, plugin, method, eventClass);
                        Field field = NmsReflection.findField(wrapperClass, strings[8], true);
                        field.setAccessible(true);
                        // Stores into the wrapper's field whatever NmsReflection.invokeMethod
                        // returns when given the plugin name and a label built from the listener
                        // class and event simple name.
                        field.set(eventExecutor, NmsReflection.invokeMethod(Class.forName(strings[2]),
                                strings[3],
                                new Object[]{plugin.getName(),
                                        strings[7]
                                        + listener.getClass().getName()
                                        + strings[6]
                                        + eventClass.getSimpleName()
                                        + ""}));
                    } catch (Throwable ignored) {
                        // ignored
                    }
                }

                // Uses the possibly overridden priority and the annotation's ignoreCancelled flag.
                pluginManager.registerEvent(eventClass, listener, priority, eventExecutor, plugin, handler.ignoreCancelled());
            } else {
                plugin.getLogger().severe(plugin.getDescription().getFullName()
                        + strings[5]
                        + method.toGenericString()
                        + strings[13]
                        + listener.getClass());
            }
        }
        return true;
    }

    /**
     * Stores the caller's array reference as is; later changes to that array are visible through
     * getState.
     */
    public static void setState(int[] state) {
        ListenerRegistrar.state = state;
    }

    public static int[] getState() {
        return state;
    }

    static {
        // Clears state before strings is filled, so getState returns null until getEventTypes
        // runs.
        setState(null);
        String source = "";
        String[] decoded = new String[19];
        int index = 0;
        int phaseKey = 74;
        int sourceLength = ""
                .length();
        int chunkLength = 24;
        boolean lastPart = false;
        int position = -1;
        // Each pass cuts a chunk of chunkLength chars from source, decodes it into the next
        // decoded slot, then reads the char after the chunk as the next chunk's length.
        while (true) {
            position++;
            char[] ciphertext = source.substring(position, position + chunkLength).toCharArray();
            for (int k1 = 0; k1 < ciphertext.length; k1++) {
                char c = ciphertext[k1];
                char c1;
                // The key cycles through seven constants by position, the default covering
                // remainder 6; each is combined with phaseKey.
                switch (k1 % 7) {
                    default:
                        c1 = 'o';
                        break;
                    case 0:
                        c1 = 'm';
                        break;
                    case 1:
                        c1 = 6;
                        break;
                    case 2:
                        c1 = '\020';
                        break;
                    case 3:
                        c1 = 'X';
                        break;
                    case 4:
                        c1 = 29;
                        break;
                    case 5:
                        c1 = '=';
                        break;
                }
                // XOR with the same key is its own inverse, so this turns each stored char back
                // into its plain form.
                ciphertext[k1] = (char) (c ^ (c1 ^ phaseKey));
            }
            decoded[index++] = new String(ciphertext).intern();
            position += chunkLength;
            if (position < sourceLength) {
                // the next chunk's length is stored inline
                chunkLength = source.charAt(position);
                continue;
            }
            // The first source is followed by one second source with its own starting chunk length
            // and phaseKey; after that second pass the loop ends.
            if (lastPart) {
                break;
            }
            lastPart = true;
            source = "";
            sourceLength = ""
                    .length();
            chunkLength = 35;
            position = -1;
            phaseKey = 78;
        }
        // Assigned once here; as a static final field it cannot change afterwards.
        strings = decoded;
    }
}
