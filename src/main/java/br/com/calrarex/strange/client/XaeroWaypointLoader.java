/*
 * Walks Xaero's minimap folder for the current world, turns each dim% folder name into a dimension
 * id, and parses every waypoint line of its .txt files into a Waypoint. Folders and files are
 * visited in sorted order, so the list keeps the same order from call to call. Any IOException or
 * runtime error, including a badly formed number, makes load return an empty list instead of a
 * partial one.
 */
package br.com.calrarex.strange.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Reads the waypoints Xaero's Minimap saved for the world this client plays, straight from its
 * text files, so the portal menu can offer them without Xaero being installed.
 */
public final class XaeroWaypointLoader {
    /** disabled is Xaero's own flag for a waypoint hidden on its map. */
    public record Waypoint(String name, String dimension, int x, int y, int z, boolean disabled) {
    }

    private XaeroWaypointLoader() {
    }

    /**
     * Every waypoint line of the files in the dim%<id> folders under xaero/minimap/<world>. With
     * no such folder, or on any problem reading it, the list is empty.
     */
    public static List<Waypoint> load() {
        List<Waypoint> waypoints = new ArrayList<>();
        try {
            Path world = Minecraft.m_91087_().f_91069_.toPath().resolve("xaero").resolve("minimap").resolve(worldFolder());
            // A world folder that does not exist gives an empty list without an error.
            if (!Files.isDirectory(world)) return List.of();
            for (Path folder : sorted(world)) {
                String name = folder.getFileName().toString();
                if (!Files.isDirectory(folder) || !name.startsWith("dim%")) continue;
                // Cutting off the four characters of dim% leaves the id, for example -1 from
                // dim%-1.
                String dimension = dimension(name.substring(4));
                for (Path file : sorted(folder)) {
                    // Only paths ending in .txt are read; Files.readAllLines decodes them as
                    // UTF-8.
                    if (!file.toString().endsWith(".txt")) continue;
                    for (String line : Files.readAllLines(file)) {
                        Waypoint waypoint = parse(line, dimension);
                        if (waypoint != null) waypoints.add(waypoint);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return List.of();
        }
        return waypoints;
    }

    private static List<Path> sorted(Path folder) throws IOException {
        try (Stream<Path> entries = Files.list(folder)) {
            // Closing the stream releases the directory handle that Files.list opens.
            return entries.sorted().toList();
        }
    }

    /**
     * Xaero names a server's folder after its address, with ':' turned into '_', and a single
     * player world after its save folder.
     */
    private static String worldFolder() {
        Minecraft client = Minecraft.m_91087_();
        ServerData server = client.m_91089_();
        // The port separator becomes '_', so a host with a port gives a folder named
        // Multiplayer_<host>_<port>.
        if (server != null) return "Multiplayer_" + server.f_105363_.replace(':', '_');
        MinecraftServer local = client.m_91092_();
        // With no server data and no local server, local is null, and the exception it causes ends
        // up in load's catch.
        return local.m_129843_(LevelResource.f_78182_).normalize().getFileName().toString();
    }

    /** dim%0, dim%-1 and dim%1 are the vanilla levels; others are written namespace$path. */
    private static String dimension(String id) {
        return switch (id) {
            case "0" -> "minecraft:overworld";
            case "-1" -> "minecraft:the_nether";
            case "1" -> "minecraft:the_end";
            // For example, mymod$sky becomes mymod:sky; every other id changes only by this swap.
            default -> id.replace('$', ':');
        };
    }

    /**
     * A line reads waypoint:name:initials:x:y:z:color:disabled:type:set:..., where y is ~ when
     * unknown; that y becomes 64, the portal menu's default. Other lines give null.
     */
    private static Waypoint parse(String line, String dimension) {
        String[] parts = line.split(":");
        // initials, color and type are skipped over and not stored.
        if (parts.length < 8 || !parts[0].equals("waypoint")) return null;
        // Example: waypoint:Home:H:100:~:-20:0:false:0 gives x 100, y 64 and z -20, not disabled.
        int y = parts[4].equals("~") ? 64 : Integer.parseInt(parts[4]);
        // parseBoolean is true only for the word true, in any case. parseInt throws on anything
        // that is not a number, and load then returns an empty list.
        return new Waypoint(parts[1], dimension, Integer.parseInt(parts[3]), y, Integer.parseInt(parts[5]),
                Boolean.parseBoolean(parts[7]));
    }
}
