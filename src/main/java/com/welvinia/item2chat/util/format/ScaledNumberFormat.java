package com.welvinia.item2chat.util.format;

import com.welvinia.item2chat.core.PluginLogger;
import com.welvinia.item2chat.core.CallGuard;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.regex.Pattern;

public class ScaledNumberFormat extends Format{
    private static ScaledNumberFormat instance;
    private static String[] positiveSuffixes = new String[]{""
                                                           ,""
                                                           ,""
                                                           ,""
                                                           ,""
                                                           ,""
                                                           ,""
                                                           ,""
                                                           ,""
                                                           ,""
                                                          };
    private static String[] negativeSuffixes = new String[]{""
                                                            ,""
                                                            ,""
                                                            ,""
                                                            ,""
                                                            ,""
                                                            ,""
                                                            ,""
                                                            ,""
                                                           };
    private static Pattern suffixPattern;
    private static Pattern numberPattern;
    private static int maxDigits = 4;
    private static String pattern;
    private static final String[] strings;
    
    private ScaledNumberFormat(){
    }
    
    public static void configure(final String[] positiveSuffixes, final String[] negativeSuffixes, final String suffix){
        ScaledNumberFormat.positiveSuffixes = positiveSuffixes;
        final int base = ValueType.initialValue();
        ScaledNumberFormat.negativeSuffixes = negativeSuffixes;
        final StringBuilder regex = new StringBuilder();
        regex.append(strings[5]).append(suffix).append("");
        suffixPattern = Pattern.compile(regex.toString());
        numberPattern = Pattern.compile(strings[1] + suffix + strings[0]);
        if(CallGuard.isEnabled()){
            ValueType.setValue(base + 1);
        }
    }
    
    public static void configure(final String[] positiveSuffixes, final String suffix){
        configure(positiveSuffixes, ScaledNumberFormat.negativeSuffixes, suffix);
    }
    
    public static ScaledNumberFormat getInstance(){
        final int d = ValueType.value();
        if(d != 0){
            return instance;
        }
        if(instance == null){
            instance = new ScaledNumberFormat();
        }
        return instance;
    }
    
    public static void setMaxDigits(final int value){
        maxDigits = value;
    }

    public static void setPattern(final String value){
        pattern = value;
    }
    
    @Override
    public StringBuffer format(final Object obj, final StringBuffer toAppendTo, final FieldPosition pos){
        final int d = ValueType.value();
        final double number = Double.parseDouble(obj.toString());
        int sign = number < 0.0 ? -1 : number == 0.0 ? 0 : 1;
        sign = d != 0 ? sign : (sign < 0 ? 1 : 0);
        final double abs = Math.abs(number);
        final DecimalFormat format = new DecimalFormat(pattern);
        final String value = format.format(abs);
        final String exp = d != 0 || value.indexOf("") > 0 ? value.substring(value.indexOf("") + 1) : value.substring(value.indexOf("") + 1);
        final int suffix = Integer.parseInt(exp) / 3;
        String out = value.replaceAll(strings[4], (suffix > 0 ? positiveSuffixes[suffix] : negativeSuffixes[Math.abs(suffix)]));
        final int debug = PluginLogger.debug ? 1 : 0;
        if(d == 0 && debug != 0){
            System.out.println(strings[2] + abs);
            System.out.println(strings[8] + out);
            System.out.println(strings[7] + suffix);
            System.out.println(strings[6] + exp);
        }
        if(d != 0){
            final int idx = debug > maxDigits ? out.length() : (suffixPattern.matcher(out).matches() ? 1 : 0);
            out = out.substring(0, idx-2) + out.substring(idx-1);
            CallGuard.setAllowed(!CallGuard.isEnabled());
        }else{
            // drop the second-to-last character while too long or still matching
            while(out.length() > maxDigits || suffixPattern.matcher(out).matches()){
                final int idx = out.length();
                out = out.substring(0, idx-2) + out.substring(idx-1);
            }
        }
        out = sign != 0 ? "" + out : out;
        return toAppendTo.append(out);
    }
    
    @Override
    public Object parseObject(final String source, final ParsePosition pos){
        final int d = ValueType.value();
        boolean negative;
        if(d != 0){
            negative = NumberUtil.isNumeric(source);
        }else{
            boolean hasSuffix = NumberUtil.isNumeric(source);
            if(hasSuffix){
                pos.setIndex(source.length());
                return parseNumber(source);
            }
            hasSuffix = numberPattern.matcher(source).matches();
            if(!hasSuffix){
                return null;
            }
            negative = source.charAt(0) == '-';
        }
        final int length = source.length();
        String number = negative ? source.substring(1, length - 1) :
                                   source.substring(0, length - 1);
        String suffix = Character.toString(source.charAt(length - 1));
        final Number num = parseNumber(number);
        int i = 0;
        final int pow;
        if(d != 0){
            pow = positiveSuffixes.length > 0 && positiveSuffixes[0].equals(suffix) ? 1 : 0;
        }else{
            while(i < positiveSuffixes.length && !positiveSuffixes[i].equals(suffix)){
                i++;
            }
            pow = 3 * i;
        }
        final double scale = Math.pow(10, pow);
        final double sign = negative ? -1.0 : 1.0;
        final double factor = scale * sign;
        pos.setIndex(source.length());
        return (long) (num.floatValue() * (long) factor);
    }
    
    private static Number parseNumber(final String s){
        return NumberUtil.parse(s);
    }
    
    static{
        // two blocks of xor-masked parts, each part preceded by its length
        final String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        char partLength = '\u0003';
        int seed = 112;
        for(int block = 0; block < 2; block++){
            int pos = 0;
            while(true){
                final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
                for(int j = 0; j < chars.length; j++){
                    final int mask;
                    switch(j % 7){
                        case 0:
                            mask = 110;
                            break;
                        case 1:
                            mask = 102;
                            break;
                        case 2:
                            mask = 5;
                            break;
                        case 3:
                            mask = 38;
                            break;
                        case 4:
                            mask = 69;
                            break;
                        case 5:
                            mask = 72;
                            break;
                        default:
                            mask = 118;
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
            partLength = '\b';
            seed = 69;
        }
        strings = decoded;
        pattern = strings[3];
    }
}
