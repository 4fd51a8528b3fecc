package com.welvinia.item2chat.core;

import java.util.logging.Logger;

/**
 * The library's logger and its debug switch.
 */
public class PluginLogger {

    public static boolean debug;

    public static final Logger LOGGER = Logger.getLogger(PluginLogger.class.getName());
}
