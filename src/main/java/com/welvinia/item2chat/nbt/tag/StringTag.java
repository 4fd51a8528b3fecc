package com.welvinia.item2chat.nbt.tag;

import com.welvinia.item2chat.text.TextUtil;

/**
 * Text value tag storage object.
 * <p>Immutable Object</p>
 */
public final class StringTag extends Tag<String> {
    
    private final String value;
    
    public StringTag(String value) {
        this.value = value;
    }
    
    @Override
    public String readPayload() {
        return (value);
    }
    
    @Override
    public TagType getType() {
        return (TagType.STRING);
    }
    
    /**
     * Quotes a text the way it stands in a tag's text form.
     *
     * @param text the text
     * @return the text in double quotes, its backslashes and quotes escaped
     */
    public static String escape(String text) {
        return ('"' + TextUtil.format(text) + '"');
    }
    
    @Override
    public String toString() {
        return (escape(value));
    }
    
    @Override
    public int hashCode() {
        return (value.hashCode());
    }
    
    @Override
    public boolean equals(Object o) {
        return (o != null && this.getClass() == o.getClass() && value.equals(((StringTag) o).value));
    }
}
