// Stand-in for Brigadier's StringArgumentType: a word (up to the next space), a word or a
// "quoted string", or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, QUOTABLE, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(Kind.QUOTABLE);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String remaining = reader.getRemaining();
        if (kind == Kind.GREEDY) {
            reader.setCursor(reader.getCursor() + remaining.length());
            return remaining;
        }
        if (kind == Kind.WORD || !remaining.startsWith("\"")) {
            // Reads any characters up to a space, unlike Brigadier, whose unquoted strings stop at
            // any character other than letters, digits and _ - . +.
            return reader.readUnquotedString();
        }
        int end = remaining.indexOf('"', 1);
        if (end < 0) {
            throw new CommandSyntaxException("Unclosed quoted string: " + remaining);
        }
        reader.setCursor(reader.getCursor() + end + 1);
        return remaining.substring(1, end);
    }
}
