// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The mods present, as Forge finds them: every modId declared by a META-INF/mods.toml on the
 * classpath. One list per class loader, read once.
 */
public final class ModList {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Map<ClassLoader, ModList> LISTS = new WeakHashMap<>();
    private final Set<String> ids = new HashSet<>();

    private ModList(ClassLoader loader) {
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    // Only the [[mods]] tables declare mods; [[dependencies.x]] tables name other mods.
                    boolean inMods = false;
                    for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                        line = line.trim();
                        if (line.startsWith("[")) inMods = line.equals("[[mods]]");
                        Matcher matcher = MOD_ID.matcher(line);
                        if (inMods && matcher.lookingAt()) ids.add(matcher.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the mods on the classpath", e);
        }
    }

    public static synchronized ModList get() {
        return LISTS.computeIfAbsent(Thread.currentThread().getContextClassLoader(), ModList::new);
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
