// Stand-in for the host (Minecraft 1.21.1): a player selector (a name, @a, @s or @p) resolved when read.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import java.util.Collection;
import java.util.List;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument players() {
        return new EntityArgument();
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        // Only plain names and @a, @s or @p without options pass here; Minecraft's selector parser
        // also takes @r, UUIDs and bracketed filters.
        if (!token.matches("@[asp]|[A-Za-z0-9_]{1,16}")) {
            throw new CommandSyntaxException("Invalid player name or selector '" + token + "'");
        }
        return token;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        ServerPlayer one = null;
        if (selector.equals("@a")) {
            if (!online.isEmpty()) {
                return List.copyOf(online);
            }
        } else if (selector.startsWith("@")) {
            one = source.getPlayer();
            if (one == null && selector.equals("@p") && !online.isEmpty()) {
                one = online.get(0);
            }
        } else {
            one = source.getServer().getPlayerList().getPlayerByName(selector);
        }
        if (one == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return List.of(one);
    }
}
