/*
 * Checks that the server config spec reads its two boolean options from the right TOML tables and
 * defaults both to true. Each load writes the text to a temp file and loads a fresh SERVER
 * ModConfig over StrangeServerConfig.SPEC, so the static option values reflect the latest load.
 */
package br.com.calrarex.strange.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StrangeServerConfigTest {
    @TempDir
    Path dir;

    /**
     * The text becomes the whole file in the JUnit temp directory, so an empty string gives a file
     * with no keys and every option falls back to its default.
     */
    private ModConfig load(String text) throws Exception {
        Files.writeString(dir.resolve("strangearts-server.toml"), text);
        ModConfig config = new ModConfig(ModConfig.Type.SERVER, StrangeServerConfig.SPEC, "strangearts-server.toml");
        config.load(dir);
        return config;
    }

    @Test
    void bothOptionsDefaultToAllowedAndReadFromTheirOwnTables() throws Exception {
        load("");
        assertTrue(StrangeServerConfig.ALLOW_PORTALS_TO_PLAYERS.get());
        assertTrue(StrangeServerConfig.ALLOW_DARKHOLD_SCRY.get());

        load("allowDarkholdScry = false\n[portals]\nallowPortalsToPlayers = false\n");
        assertFalse(StrangeServerConfig.ALLOW_PORTALS_TO_PLAYERS.get());
        assertFalse(StrangeServerConfig.ALLOW_DARKHOLD_SCRY.get());

        // The scry option sits at the top level, not under [portals].
        load("[portals]\nallowDarkholdScry = false\n");
        assertTrue(StrangeServerConfig.ALLOW_DARKHOLD_SCRY.get());
        assertTrue(StrangeServerConfig.ALLOW_PORTALS_TO_PLAYERS.get());
    }
}
