// Stand-in for the host (brigadier): holds the registered command trees and runs typed input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Brigadier builds the node, merges it into a root child of the same name and returns it; this
     * version only appends the builder as another root and returns nothing.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Input is without the leading '/'; each token must be taken by a usable child node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        String[] tokens = trimmed.isEmpty() ? new String[0] : trimmed.split(" +");
        Map<String, Object> args = new HashMap<>();
        List<ArgumentBuilder<S, ?>> level = roots;
        ArgumentBuilder<S, ?> node = null;
        String where = "";
        for (int i = 0; i < tokens.length; i++) {
            where += (i == 0 ? "" : " ") + tokens[i];
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : level) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                try {
                    if (child.accept(tokens[i], args)) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = error == null ? e : error;
                }
            }
            if (next == null) {
                throw error != null ? error : unknown(where);
            }
            node = next;
            level = next.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw unknown(where);
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    private static CommandSyntaxException unknown(String where) {
        return new CommandSyntaxException("Unknown or incomplete command: " + where + "<--[HERE]");
    }
}
