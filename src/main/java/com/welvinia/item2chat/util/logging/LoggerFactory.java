package com.welvinia.item2chat.util.logging;

import java.util.logging.Logger;

public class LoggerFactory{
    public static Logger createLogger(final String name){
        final Logger result = Logger.getLogger(name);
        result.setUseParentHandlers(false);
        result.addHandler(new LogHandler());
        return result;
    }
}
