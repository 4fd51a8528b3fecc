/*
 * Holds the element type and the list of element tags for a LIST tag. TagType writes the element
 * type id, then the size, then each element's value without a name.
 */
package com.welvinia.item2chat.nbt.tag;

import java.util.List;

/**
 * List of unnamed tags of one type storage object.
 * <p>Mutable Object</p>
 */
public final class ListTag extends Tag<List<Tag>> {
    
    private final TagType elementType;
    
    private final List<Tag> tags;
    
    public ListTag(TagType elementType, List<Tag> tags) {
        this.elementType = elementType;
        // The list is kept as given and is returned by readPayload, so edits to it change the tag.
        this.tags = tags;
    }
    
    @Override
    public List<Tag> readPayload() {
        return (tags);
    }
    
    public TagType getElementType() {
        return (elementType);
    }
    
    @Override
    public TagType getType() {
        return (TagType.LIST);
    }
    
    @Override
    public String toString() {
        return (tags.toString());
    }
    
    @Override
    public int hashCode() {
        return (tags.hashCode());
    }
    
    @Override
    public boolean equals(Object o) {
        // Only the elements are compared, so two empty lists are equal even when their element
        // types differ.
        return (o != null && this.getClass() == o.getClass() && tags.equals(((ListTag) o).tags));
    }
}
