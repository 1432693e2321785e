// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees, runs a typed
// line (without its leading slash) and lists the completions for a partial one.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Walks the tree word by word and runs the command of the node where the line ends. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead() || node == root) {
            if (node != root) {
                reader.setCursor(reader.getCursor() + 1); // the space between two words
            }
            node = next(node, reader, context);
            if (node == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /** The suggestions of every child of the node that the last, unfinished word belongs to. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S, ?> node = root;
        int start;
        while (true) {
            start = reader.getCursor();
            ArgumentBuilder<S, ?> child;
            try {
                child = next(node, reader, context);
            } catch (CommandSyntaxException e) {
                child = null;
            }
            if (child == null || !reader.canRead()) {
                break;
            }
            reader.setCursor(reader.getCursor() + 1);
            node = child;
        }
        List<String> suggestions = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            suggestions.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().list());
        }
        return CompletableFuture.completedFuture(new Suggestions(suggestions));
    }

    /**
     * The first child that reads a word of at least one character ending at a space or the end,
     * with the reader behind that word; null, with the reader where it was, if none does. A bad
     * argument's error is thrown when no child matched.
     */
    private ArgumentBuilder<S, ?> next(ArgumentBuilder<S, ?> node, StringReader reader, CommandContext<S> context)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            reader.setCursor(start);
            try {
                if (child.parse(reader, context) && reader.getCursor() > start
                        && (!reader.canRead() || reader.peek() == ' ')) {
                    return child;
                }
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        reader.setCursor(start);
        if (error != null) {
            throw error;
        }
        return null;
    }
}
