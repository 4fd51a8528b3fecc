/*
 * Bridges java.util.logging to Log4j: publish formats each record with LogFormatter, gets a Log4j
 * logger for the record's logger name through getLogger, and logs at a mapped level. The static
 * active flag, shared by all instances, decides whether getLogger may create and cache loggers;
 * the static initializer switches it on.
 */
package com.welvinia.item2chat.util.logging;

import com.welvinia.item2chat.core.CallGuard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogHandler extends ConsoleHandler{
    /**
     * Log4j loggers keyed by JUL logger name, filled lazily by getLogger.
     */
    private Map<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();
    private Formatter formatter = new LogFormatter();
    private static boolean active;

    static{
        if(isDisabled()){ setActive(true); }
    }
    
    /**
     * While inactive, only an already cached logger is returned, which may be null; while active,
     * a missing one is fetched from LogManager and cached.
     */
    private Logger getLogger(String name){
        final boolean active = isActive();
        Logger logger = loggers.get(name);
        if(!active){
            return logger;
        }
        if(logger == null){
            logger = LogManager.getLogger(name);
            loggers.put(name, logger);
        }
        return logger;
    }
    
    @Override
    public void publish(final LogRecord record){
        // String.valueOf turns a null logger name into "null", so the map key is never null, which
        // ConcurrentHashMap would reject.
        final Logger log = getLogger(String.valueOf(record.getLoggerName()));
        final Throwable t = record.getThrown();
        final boolean disabled = isDisabled();
        final Level level = record.getLevel();
        final String message = formatter.format(record);
        if(disabled){
            if(level == Level.SEVERE){
                log.debug(message, t);
            }
            log.trace(message, t);
        }else if(level == Level.SEVERE){
            log.error(message, t);
        }else if(level == Level.WARNING){
            log.warn(message, t);
        }else if(level == Level.INFO){
            log.info(message, t);
        }else if(level == Level.CONFIG){
            log.debug(message, t);
        }else{
            log.trace(message, t);
        }
        if(CallGuard.isEnabled()){
            setActive(!disabled);
        }
    }
    
    /**
     * Output is handed to Log4j and nothing is held here, so flush and close are empty.
     */
    @Override
    public void flush(){
    }
    
    @Override
    public void close() throws SecurityException{
    }
    
    public static void setActive(boolean value){
        active = value;
    }
    
    public static boolean isActive(){
        return active;
    }
    
    public static boolean isDisabled(){
        return !isActive();
    }
}
