/*
 * Rewrites a chat message held as JSON text so that each keyword from a filter list inside its
 * text is replaced by the components that describe an item. The item's color-coded name is rebuilt
 * by rebuildColors and formatCodeName into a JSON component array, and each component gets the
 * item's NBT string attached. buildMessage walks the message's top-level array, and it sends plain
 * entries to splitIntoNodes and text-bearing objects to appendNodes. Child arrays pass through
 * filterNodes and cleanChildren, which call back into the same splitters. The pattern, the filters
 * and the item components live in static fields that buildMessage sets before any recursion reads
 * them, so calls must not overlap.
 */
package com.welvinia.item2chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.welvinia.item2chat.item.ItemHelper;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

class MessageFormatter {
    /**
     * Reused buffer for rebuildColors, cleared with setLength(0) at the start of each call.
     */
    private static final StringBuilder output;
    /**
     * Reused buffer for formatCodeName, cleared before each color name is built.
     */
    private static final StringBuilder nameBuffer;

    /**
     * The split regex built by the last buildMessage call, read by filterNodes.
     */
    private static String pattern;
    private static List<String> filters;
    /**
     * Item components inserted at every keyword match, kept here because filterNodes takes no
     * parameter for them.
     */
    private static JsonArray matchedNodes;
    private static final JsonParser parser;
    /**
     * JSON keys, JSON templates, format strings and log prefixes, looked up by index throughout
     * the class.
     */
    private static final String[] strings;

    static {
        String[] _strings = new String[24];
        int idx = 0;
        String _data = "";
        int _dataLen = _data.length();
        char _c = (char) 5;
        int _pos = -1;
        int _key = 92;
        int _mode = -1;
        String _chunk = _data.substring(++_pos, _pos + _c);
        // Each chunk is length-prefixed and XOR-encoded; the second block uses another key
        while (true) {
            char[] _chars = _chunk.toCharArray();
            for (int _i = 0; _i < _chars.length; _i++) {
                int _switch = _i % 7;
                int _byte = _switch == 0 ? 75 : _switch == 1 ?
                        14 : _switch == 2 ? 92 : _switch == 3 ?
                        40 : _switch == 4 ? 69 : _switch == 5 ?
                        119 : 22;
                _byte ^= _key;
                _chars[_i] = (char) (_chars[_i] ^ _byte);
            }
            _strings[idx++] = new String(_chars).intern();

            if ((_pos += _c) < _dataLen) {
                _c = _data.charAt(_pos);
            } else if (_mode == 0) {
                break;
            } else {
                _data = "";
                _dataLen = _data.length();
                _c = (char) 9;
                _pos = -1;
                _mode = 0;
                _key = 23;
            }
            _chunk = _data.substring(++_pos, _pos + _c);
        }
        strings = _strings;
        output = new StringBuilder();
        nameBuffer = new StringBuilder();
        parser = new JsonParser();
    }

    /**
     * Returns the parsed message compound re-serialized, with the rewritten array stored under
     * strings[14]; the input array is read from strings[6]. The message must parse to a JSON
     * object, or Gson throws.
     */
    static String buildMessage(String message, List<String> filters,
                               ItemStack item, String formattedName) {
        JsonObject messageCompound =
                parser.parse(message).getAsJsonObject();
        JsonArray messageList = messageCompound.getAsJsonArray(strings[6]);

        // Stored statically so filterNodes, reached through cleanChildren, sees the same filters.
        MessageFormatter.filters = filters;

        StringBuilder patternBuilder = new StringBuilder();
        // Pattern.quote makes regex metacharacters in a keyword match literally, so a filter of
        // "[item]" splits only on that exact text; with a single filter the loop appends it and
        // stops.
        for (int i = 0; i < filters.size(); i++) {
            if (filters.size() == 1) {
                patternBuilder.append(Pattern.quote(filters.get(0)));
                break;
            }
            if (i == 0) {
                patternBuilder.append("").append(Pattern.quote(filters.get(i)));
            } else if (i + 1 == filters.size()) {
                patternBuilder.append("").append(Pattern.quote(filters.get(i))).append("");
            } else {
                patternBuilder.append("").append(Pattern.quote(filters.get(i)));
            }
        }

        pattern = patternBuilder.toString();

        JsonArray result = new JsonArray();
        JsonArray tmpMatchList;
        // If the name with strings[4] interleaved does not rebuild into parseable JSON, the plain
        // name is parsed instead.
        try {
            tmpMatchList = parser.parse(rebuildColors(interleaveMarker(formattedName))).getAsJsonArray();
        } catch (JsonParseException ex) {
            tmpMatchList = parser.parse(rebuildColors(formattedName)).getAsJsonArray();
        }

        // Serialize the item and prepare the NBT tag
        JsonObject data = parser.parse(strings[2]).getAsJsonObject();
        // The item's NBT string goes into a fresh object parsed from the template strings[2],
        // under the key strings[0].
        String nbt = ItemHelper.getNbtString(item);
        data.addProperty(strings[0], nbt);

        // Link each list item's item information to the parsed item
        Iterator<JsonElement> iter = tmpMatchList.iterator();
        while (iter.hasNext()) {
            JsonElement nextTag = iter.next();
            // Every item component gets the one data object under strings[1]; each entry must be a
            // JSON object, or getAsJsonObject throws.
            nextTag.getAsJsonObject().add(strings[1], data);
        }
        matchedNodes = tmpMatchList;

        for (int i = 0; i < messageList.size(); i++) {
            JsonElement element = messageList.get(i);
            // Strings, arrays and nulls have no properties to clone, so splitIntoNodes handles
            // them as whole entries.
            if (!element.isJsonObject()) {
                splitIntoNodes(filters, messageList, pattern,
                        result, tmpMatchList, i);
                continue;
            }
            JsonObject messageTag = element.getAsJsonObject();
            boolean already = false;
            for (final String filter : filters) {
                if (messageTag.toString().contains(filter)) {
                    if (already) break;
                    already = true;
                }
            }

            // An object without a strings[16] value keeps its own content, and only its children
            // are filtered.
            JsonElement subTag = messageTag.get(strings[16]);
            if (subTag == null) {
                cleanChildren(messageTag);
                result.add(messageTag);
                continue;
            }

            // Empty text splits into a single piece, so appendNodes adds the object once; its
            // children are filtered first.
            if (subTag.getAsString().isEmpty())
                cleanChildren(messageTag);

            appendNodes(result, messageTag, subTag, filters,
                    pattern, tmpMatchList);
        }
        messageCompound.add(strings[14], result);
        return messageCompound.toString();
    }

    /**
     * Objects without a child array under strings[14] are left unchanged.
     */
    private static void cleanChildren(JsonObject messageTag) {
        JsonElement tag = messageTag.get(strings[14]);
        if (tag != null) {
            filterChildren(messageTag, tag);
        }
    }

    /**
     * An empty child array is removed instead of being left in place; otherwise it is replaced by
     * a filtered copy. child must be an array, or getAsJsonArray throws.
     */
    private static void filterChildren(JsonObject messageTag, JsonElement child) {
        JsonArray jsonChildList = child.getAsJsonArray();
        if (jsonChildList.size() == 0) {
            messageTag.remove(strings[14]);
        } else {
            JsonArray list = filterNodes(jsonChildList);
            messageTag.add(strings[14], list);
        }
    }

    /**
     * Expands the non-object entry at index i into result. A null is dropped, and a non-empty
     * nested array is filtered and added as one array, while an empty one is dropped. For a
     * primitive, "see KEY now" with filter KEY splits into "see " and " now", so result gets "see
     * ", then all of jsonList, then " now".
     */
    private static void splitIntoNodes(
            final List<String> filters, JsonArray messageList,
            String rgx, JsonArray result, JsonArray jsonList, int i) {
        if (messageList.get(i).isJsonNull()) return;

        JsonElement valueTag = messageList.get(i);
        if (valueTag.isJsonArray()) {
            // Has Children
            JsonArray jsonChildList = messageList.get(i).getAsJsonArray();
            if (jsonChildList.size() != 0) {
                jsonChildList = filterNodes(
                        messageList.get(i).getAsJsonArray());
                result.add(jsonChildList);
            }
            return;
        }
        String value = valueTag.getAsString();
        // The loop stops at the first filter the value ends with; that flag later suppresses the
        // last piece.
        boolean endsWithKeyword = false;
        for (String filter : filters) {
            if (endsWithKeyword) break;

            endsWithKeyword = value.endsWith(filter);
            if (endsWithKeyword) {
                value += "";
            }
        }

        // A leading keyword gives an empty first piece: "KEY x" splits into "" and " x", so only
        // jsonList and then " x" are added.
        String[] splitStr = value.split(rgx);
        boolean subNodes = splitStr.length != 1;

        if (subNodes) {
            for (int l = 0; l < splitStr.length; l++) {
                boolean keyWordEnd = l == splitStr.length - 1 && endsWithKeyword;

                if (!splitStr[l].isEmpty() && !keyWordEnd)
                    result.add(new JsonPrimitive(splitStr[l]));

                if (l != splitStr.length - 1)
                    result.addAll(jsonList);
            }
        }
        // A single piece means no keyword matched, so the original entry is kept as is.
        if (!subNodes)
            result.add(messageList.get(i));
    }

    /**
     * Works like buildMessage's loop over a child array, but it reads filters, pattern and
     * matchedNodes from the static fields.
     */
    private static JsonArray filterNodes(JsonArray messageList) {
        JsonArray result = new JsonArray();

        for (int i = 0; i < messageList.size(); i++) {
            JsonElement element = messageList.get(i);
            if (!element.isJsonObject()) {
                splitIntoNodes(filters, messageList, pattern,
                        result, matchedNodes, i);
                continue;
            }
            JsonObject messageCompound = element.getAsJsonObject();
            boolean fullyFiltered = false;

            // Matching here is case-insensitive on the object's serialized JSON, so a keyword
            // inside any property, not just its text, marks the object for splitting.
            for (String filterNext : filters) {
                if (ChatSettings.containsIgnoringCase(messageCompound.toString(),
                        filterNext)) {
                    if (fullyFiltered) break;
                    fullyFiltered = true;
                }
            }

            // Objects with no keyword anywhere pass through untouched, children included.
            if (!fullyFiltered) {
                result.add(messageCompound);
                continue;
            }

            JsonElement subTag = messageCompound.get(strings[12]);
            if (subTag == null) {
                cleanChildren(messageCompound);
                result.add(messageCompound);
                continue;
            }

            // An object with empty text and no children is dropped entirely, because the loop
            // continues without adding it.
            if (subTag.getAsString().isEmpty()) {
                JsonElement children = messageCompound.get(strings[14]);
                if (children == null) continue;
                filterChildren(messageCompound, children);
            }

            appendNodes(result, messageCompound, subTag, filters, pattern,
                    matchedNodes);
        }
        return result;
    }

    /**
     * Splits the object's text like splitIntoNodes, but each non-empty piece becomes a copy of the
     * whole object whose strings[12] is set to that piece, so styling carries over to every
     * fragment. The key is strings[12] whichever key subTag was read from.
     */
    private static void appendNodes(
            JsonArray result, JsonObject messageCompound,
            JsonElement subTag, List<String> filters, String rgx,
            JsonArray jsonList) {
        String value = subTag.getAsString();
        boolean endsWithKeyword = false;

        for (String filter : filters) {
            if (endsWithKeyword) break;

            endsWithKeyword = value.endsWith(filter);
            if (endsWithKeyword) {
                value += "";
            }
        }

        String[] splitStr = value.split(rgx);
        boolean subNodes = splitStr.length != 1;

        if (subNodes) {
            for (int l = 0; l < splitStr.length; l++) {
                boolean keyWordEnd = l == splitStr.length - 1 && endsWithKeyword;

                if (!splitStr[l].isEmpty() && !keyWordEnd) {
                    // Serializing and re-parsing gives an independent copy, so setting one piece's
                    // text changes neither the other pieces nor the original.
                    String copy = messageCompound.toString();
                    JsonObject clone = parser.parse(copy).getAsJsonObject();

                    clone.addProperty(strings[12], splitStr[l]);
                    result.add(clone);
                }

                if (l != splitStr.length - 1)
                    result.addAll(jsonList);
            }
        }

        if (!subNodes)
            result.add(messageCompound);
    }

    /*
     *
     * Color functions
     *
     */

    private static String rebuildColors(String json) {
        if (json == null) return null;

        if (json.isEmpty()) return null;

        String[] split = json.split(
                Character.toString(ChatColor.COLOR_CHAR));

        output.setLength(0);
        output.append("");

        // The first segment is not preceded by a section sign, so its first char is no code
        boolean skipCode = !split[0].isEmpty()
                && ChatColor.getByChar(split[0].charAt(0)) != null;

        boolean first = true;
        boolean startComponent = true;
        for (String segment : split) {
            // Empty segments come from a leading section sign or from two in a row.
            if (segment.isEmpty()) continue;

            String colorName = skipCode ? null : formatCodeName(segment.charAt(0));
            skipCode = false;
            if (Item2Chat.loggingEnabled) {
                Item2Chat.logger.info(strings[5] + segment);
                Item2Chat.logger.info(strings[8] + colorName);
            }

            // Only a recognized code is stripped; "§zabc" keeps "zabc" as text because 'z' maps to
            // null.
            if (colorName != null)
                segment = segment.substring(1);

            // Codes without text stay in the open component: "§l§aHi" splits into "", "l" and
            // "aHi", so the bold and green fragments and then "Hi" share one component.
            // strings[15] separates each component from the previous one.
            if (startComponent) {
                if (first) {
                    first = false;
                } else {
                    output.append(strings[15]);
                }
                output.append("");
                startComponent = false;
            }

            if (colorName != null)
                output.append(colorName);

            if (!segment.isEmpty()) {
                output.append(String.format(strings[3],
                        segment));
                output.append("");
                startComponent = true;
            }
        }

        String raw = output.toString();
        if (raw.endsWith(strings[11]) || raw.endsWith("")) {
            output.append(strings[22]);
            output.append("");
        }

        output.append("");

        if (Item2Chat.loggingEnabled)
            Item2Chat.logger.info(strings[9] + output);

        return output.toString();
    }

    private static String interleaveMarker(String json) {
        String marker = strings[4];
        return json.replace("", marker);
    }

    /**
     * Maps a code character to a JSON style fragment: k, l, m, n, o and r use fixed table entries.
     * Any other character ChatColor knows is built from strings[10], the lowercased enum name and
     * strings[19], so 'a' gives "green" between those two. Unknown characters give null.
     */
    private static String formatCodeName(char code) {
        String name = null;
        switch (code) {
            case 'k':
                name = strings[23];
                break;
            case 'l':
                name = strings[17];
                break;
            case 'm':
                name = strings[18];
                break;
            case 'n':
                name = strings[20];
                break;
            case 'o':
                name = strings[21];
                break;
            case 'r':
                name = strings[7];
                break;
            default:
                ChatColor color = ChatColor.getByChar(code);

                if (color == null)
                    break;

                nameBuffer.setLength(0);
                name = nameBuffer.append(strings[10]).append
                        (color.name().toLowerCase()).append(
                        strings[19]).toString();
                break;
        }

        if (Item2Chat.loggingEnabled) {
            Item2Chat.logger.info(strings[13] + name);
        }

        return name;
    }
}
