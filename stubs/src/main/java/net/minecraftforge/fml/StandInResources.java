// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): the data-pack reading the host does.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

/** Reads data/<namespace>/<folder>/<path>.json from every data pack (classpath root) by id. */
public final class StandInResources {
    private StandInResources() {
    }

    public static Map<ResourceLocation, JsonObject> json(String folder) {
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("data"))) {
                Path data = path(url.toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path namespace : namespaces.toList()) {
                        Path dir = namespace.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        List<Path> files;
                        try (Stream<Path> walk = Files.walk(dir)) {
                            files = walk.filter(file -> file.toString().endsWith(".json")).sorted().toList();
                        }
                        for (Path file : files) {
                            String path = dir.relativize(file).toString().replace('\\', '/');
                            try (Reader reader = Files.newBufferedReader(file)) {
                                found.put(new ResourceLocation(namespace.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5)),
                                        JsonParser.parseReader(reader).getAsJsonObject());
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read data/*/" + folder, e);
        }
        return found;
    }

    private static Path path(URI uri) throws IOException {
        if (!uri.getScheme().equals("jar")) return Path.of(uri);
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(uri);
        }
        return fs.provider().getPath(uri);
    }
}
