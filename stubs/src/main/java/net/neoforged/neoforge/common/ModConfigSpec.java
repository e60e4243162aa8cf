// Stand-in for the host (NeoForge 21.1): a config spec of int values kept in a toml file (night-config).
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only int values can be defined in this stub, while NeoForge's spec also has boolean, long,
 * double, enum, string and list values; here the spec reads and writes its own file, where in
 * NeoForge the loader's config tracker does that.
 */
public class ModConfigSpec {
    private static final Logger LOG = LoggerFactory.getLogger(ModConfigSpec.class);
    private final List<IntValue> values;

    private ModConfigSpec(List<IntValue> values) {
        this.values = values;
    }

    /** Host: reads the file; a missing or broken file, or a missing or out-of-range value, gets the defaults written back. */
    public void load(Path file) {
        CommentedConfig config = TomlFormat.newConfig();
        boolean read = Files.exists(file);
        boolean changed = !read;
        try {
            if (read) {
                try {
                    config = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
                } catch (ParsingException e) {
                    LOG.warn("Config {} is broken ({}), reset to the defaults", file, e.getMessage());
                    read = false;
                }
            }
            for (IntValue v : values) {
                Object raw = config.get(v.path);
                long n = raw instanceof Integer || raw instanceof Long ? ((Number) raw).longValue() : Long.MIN_VALUE;
                if (n >= v.min && n <= v.max) {
                    v.value = (int) n;
                } else {
                    if (read) LOG.warn("Config {}: {} = {} is not valid, reset to {}", file, v.path, raw, v.defaultValue);
                    config.set(v.path, v.defaultValue);
                    v.value = v.defaultValue;
                    changed = true;
                }
                config.setComment(v.path, v.comment);
            }
            if (changed) {
                Files.createDirectories(file.toAbsolutePath().getParent());
                new TomlWriter().write(config, file, WritingMode.REPLACE);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<IntValue> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            String text = (comment.length > 0 ? String.join("\n", comment) + "\n" : "") + "Range: " + min + " ~ " + max;
            IntValue v = new IntValue(path, text, defaultValue, min, max);
            values.add(v);
            comment = new String[0];
            return v;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class IntValue {
        private final String path, comment;
        private final int defaultValue, min, max;
        private Integer value;

        private IntValue(String path, String comment, int defaultValue, int min, int max) {
            this.path = path; this.comment = comment; this.defaultValue = defaultValue; this.min = min; this.max = max;
        }

        public Integer get() {
            if (value == null) throw new IllegalStateException("Cannot get config value " + path + " before the config is loaded");
            return value;
        }
    }
}
