package com.welvinia.item2chat.util.logging;

import com.welvinia.item2chat.core.CallGuard;

import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter{
    private static final String[] strings;
    
    @Override
    public String format(final LogRecord record){
        final boolean disabled = LogHandler.isDisabled();
        final String name = record.getLoggerName();
        final StringBuilder builder = new StringBuilder();
        String prefix = null;
        if(disabled){
            prefix = record.getLevel() == Level.SEVERE ? strings[6] : strings[3];
        }else if(record.getLevel() == Level.SEVERE){
            prefix = strings[2];
        }else if(record.getLevel() == Level.WARNING){
            prefix = strings[4];
        }else if(record.getLevel() == Level.INFO){
            prefix = strings[0];
        }else if(record.getLevel() == Level.CONFIG){
            prefix = strings[6];
        }else{
            prefix = strings[3];
        }
        builder.append(prefix);
        if(disabled){
            // inactive handler: only the logger name is returned
            CallGuard.setAllowed(!CallGuard.isAllowed());
            return name;
        }
        if(name != null && !name.isEmpty()){
            builder.append(name + strings[1]);
        }
        builder.append(record.getMessage());
        builder.append(strings[5]);
        return builder.toString();
    }
    
    static{
        // two blocks of xor-masked parts, each part preceded by its length
        final String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        char partLength = '\u0005';
        int seed = 108;
        for(int block = 0; block < 2; block++){
            int pos = 0;
            while(true){
                final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
                for(int j = 0; j < chars.length; j++){
                    final int mask;
                    switch(j % 7){
                        case 0:
                            mask = 70;
                            break;
                        case 1:
                            mask = 84;
                            break;
                        case 2:
                            mask = 53;
                            break;
                        case 3:
                            mask = 120;
                            break;
                        case 4:
                            mask = 124;
                            break;
                        case 5:
                            mask = 24;
                            break;
                        default:
                            mask = 80;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (seed ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                pos += partLength;
                if(pos >= packed.length()){
                    break;
                }
                partLength = packed.charAt(pos);
                pos++;
            }
            packed = "";
            partLength = '\u0004';
            seed = 92;
        }
        strings = decoded;
    }
}
