/*
 * Puts a name with quotes and a backslash through TextUtil.format into a JSON string literal and
 * checks it parses back unchanged.
 */
package com.welvinia.item2chat.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class TextUtilTest {

    @Test
    void nameStaysTheSameInsideJson() {
        String name = "The \"Big\" C:\\Sword";
        String json = "{\"text\":\"" + TextUtil.format(name) + "\"}";
        assertEquals(name, new JsonParser().parse(json).getAsJsonObject().get("text").getAsString());
    }
}
