/*
 * Returns the named java.util.logging logger with parent handlers off and a LogHandler attached; a
 * repeat call for the same name finds that handler and adds none.
 */
package com.welvinia.item2chat.util.logging;

import java.util.logging.Handler;
import java.util.logging.Logger;

public class LoggerFactory{
    public static Logger createLogger(final String name){
        final Logger result = Logger.getLogger(name);
        result.setUseParentHandlers(false);
        for(final Handler handler : result.getHandlers()){
            if(handler instanceof LogHandler){
                return result;
            }
        }
        result.addHandler(new LogHandler());
        return result;
    }
}
