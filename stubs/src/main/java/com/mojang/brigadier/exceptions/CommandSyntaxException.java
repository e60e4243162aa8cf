// Stand-in for the host (brigadier): a command that could not be parsed or run; the message is one readable line.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
