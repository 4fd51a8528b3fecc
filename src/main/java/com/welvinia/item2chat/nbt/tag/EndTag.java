/*
 * A single shared END tag with no payload. The private constructor means only the static block
 * creates it, and endTag wraps it in a TagEntry with a null first argument.
 */
package com.welvinia.item2chat.nbt.tag;

/**
 * End storage object.
 * <p>Immutable Object</p>
 */
public class EndTag extends Tag<Void> {
    
    public static final EndTag INSTANCE;
    
    static final TagEntry endTag;
    
    static {
        INSTANCE = new EndTag();
        endTag = new TagEntry<>(null, INSTANCE);
    }
    
    private EndTag() {
    }
    
    @Override
    public Void readPayload() {
        return (null);
    }
    
    @Override
    public TagType getType() {
        return (TagType.END);
    }
}
