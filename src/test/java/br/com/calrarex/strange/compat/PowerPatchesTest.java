/*
 * Runs the power-JSON patchers on hand-written power objects and on the shipped powers. json turns
 * single-quoted text into a JsonObject so the fixtures stay readable. Each test calls a patcher,
 * often twice, and checks three things: nodes are added only where missing, only when the power's
 * shape matches, and never twice. The shipped-powers test loads the English lang file and checks
 * every power and ability name against it, plus each strangearts icon against the client's
 * resources.
 */
package br.com.calrarex.strange.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.service.MysticCombatService;
import br.com.calrarex.strange.service.SelectedSpellIcons;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityConfiguration;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.icon.TexturedIcon;

import org.junit.jupiter.api.Test;

/** The power-JSON patchers, run in the order a loading hook runs them: additions, portal, gates. */
class PowerPatchesTest {
    private static JsonObject json(String text) {
        // Every single quote is turned into a double quote, so fixture text cannot contain a
        // literal apostrophe.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    /**
     * This is the shape the portal patch recognises, with the teleport screen enabled on the
     * teleport ability. Later, a lookalike swaps only that ability name to break the match.
     */
    private static final String SPACE_STONE = "{'teleport_gui': {'type': 'corewithstuff:wormhole_gui', 'gui_position': [3, 1],"
            + " 'list_index': 2, 'conditions': {'unlocking': [{'type': 'palladium:has_item', 'item': 'infinity:aspects_of_existance'}],"
            + " 'enabling': [{'type': 'palladium:ability_enabled', 'ability': 'teleport'}]}},"
            + " 'teleport': {'type': 'palladium:command'}, 'force_field': {'type': 'palladium:attribute_modifier'},"
            + " 'grab_entity2': {'type': 'corewithstuff:telekinesis'}}";

    @Test
    void bundledAdditionsOnlyFillGapsWithCopies() {
        JsonObject panther = json("{'calrarex_panther_pounce': {'type': 'palladium:dummy'}}");
        // The existing pounce node keeps its dummy type, while the missing claws node is added.
        OwnedPowerAdditions.apply("wakanda:black_panther", panther);
        assertEquals("palladium:dummy", panther.getAsJsonObject("calrarex_panther_pounce").get("type").getAsString());
        assertEquals("panther_claws", panther.getAsJsonObject("calrarex_panther_claws").get("action").getAsString());

        // After the added node is edited, patching a new object still yields panther_claws, so
        // each apply adds a fresh copy instead of one shared object.
        panther.getAsJsonObject("calrarex_panther_claws").addProperty("action", "changed");
        JsonObject again = new JsonObject();
        OwnedPowerAdditions.apply("wakanda:black_panther", again);
        assertEquals("panther_claws", again.getAsJsonObject("calrarex_panther_claws").get("action").getAsString());

        JsonObject unknown = new JsonObject();
        // An id with no bundled additions leaves the object empty.
        OwnedPowerAdditions.apply("example:nobody", unknown);
        assertTrue(unknown.entrySet().isEmpty());
    }

    @Test
    void timeStoneGetsTheLoopOnlyWhenItsFingerprintMatches() {
        // A power with only fast_forward lacks the stone's other nodes, so no loop is added.
        JsonObject stranger = json("{'fast_forward': {'type': 'palladium:command'}}");
        OwnedPowerAdditions.apply("infinity:time_stone", stranger);
        assertFalse(stranger.has("temporal_loop"));

        JsonObject stone = json("{'fast_forward': {'type': 'palladium:command', 'conditions': {'unlocking': [{'item': 'infinity:aspects_of_existance'}]}},"
                + " 'time_freeze': {'type': 'palladium:command'}, 'projectile_stop': {'type': 'palladium:command'},"
                + " 'render_layer_time2': {'type': 'palladium:render_layer', 'conditions': {'enabling': [{'type': 'palladium:or',"
                + " 'conditions': [{'type': 'palladium:ability_enabled', 'ability': 'time_freeze'}]}]}}}");
        // The patch is applied twice, yet the loop appears once and the render layer's or-list
        // grows from 1 entry to 2, not 3.
        OwnedPowerAdditions.apply("infinity:time_stone", stone);
        OwnedPowerAdditions.apply("infinity:time_stone", stone);
        assertEquals("strangearts:temporal_loop", stone.getAsJsonObject("temporal_loop").get("type").getAsString());
        var options = stone.getAsJsonObject("render_layer_time2").getAsJsonObject("conditions").getAsJsonArray("enabling")
                .get(0).getAsJsonObject().getAsJsonArray("conditions");
        assertEquals(2, options.size());
        assertEquals("temporal_loop", options.get(1).getAsJsonObject().get("ability").getAsString());
    }

    @Test
    void spaceStoneGetsOnePortalNodeBesideItsTeleportScreen() {
        JsonObject stone = json(SPACE_STONE);
        InfinityStonePowers.addSpacePortal("infinity:space_stone", stone);
        JsonObject node = stone.getAsJsonObject(InfinityStonePowers.PORTAL_NODE);
        assertEquals("stone_portal", node.get("action").getAsString());
        // The portal node sits beside the teleport screen: x moves from 3 to 5, y stays at 1, and
        // list_index 2 is copied.
        assertEquals(5.0D, node.getAsJsonArray("gui_position").get(0).getAsDouble());
        assertEquals(1.0D, node.getAsJsonArray("gui_position").get(1).getAsDouble());
        assertEquals(2, node.get("list_index").getAsInt());
        // Its title is a text component, which the node loads with.
        TestHost.register();
        assertEquals("ability.strangearts.space_portal", new AbilityConfiguration(InfinityStonePowers.PORTAL_NODE, node).getDisplayName().getString());

        node.addProperty("action", "kept");
        // A second call keeps the existing node, as the edited action shows.
        InfinityStonePowers.addSpacePortal("infinity:space_stone", stone);
        assertEquals("kept", stone.getAsJsonObject(InfinityStonePowers.PORTAL_NODE).get("action").getAsString());

        JsonObject lookalike = json(SPACE_STONE.replace("'teleport'}", "'other'}"));
        InfinityStonePowers.addSpacePortal("infinity:space_stone", lookalike);
        assertFalse(lookalike.has(InfinityStonePowers.PORTAL_NODE));
        // routeModifiedPortalKey returns true with all three flags true, and false when only the
        // second flag is false.
        assertTrue(InfinityStonePowers.routeModifiedPortalKey("infinity:space_stone", "teleport_gui", true, true, true));
        assertFalse(InfinityStonePowers.routeModifiedPortalKey("infinity:space_stone", "teleport_gui", true, false, true));
    }

    @Test
    void everyShippedPowerLoadsWithItsIconAndItsNameAndTitlesInEnglish() throws IOException {
        TestHost.register();
        JsonObject english;
        try (InputStream in = PowerPatchesTest.class.getResourceAsStream("/assets/strangearts/lang/en_us.json")) {
            english = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (String id : List.of("adam", "darkhold", "ikaris", "iron_fist", "loki", "strange", "vampira", "wanda")) {
            // Each shipped power must be present after registration and have an icon. Its name
            // string, and the display name of each of its abilities, is used as a key that has to
            // exist in en_us.json.
            Power power = PowerManager.powers().get(new ResourceLocation("strangearts", id));
            assertNotNull(power, id);
            assertNotNull(power.getIcon(), id);
            assertTrue(english.has(power.getName().getString()), id);
            for (AbilityConfiguration ability : power.getAbilities().values()) {
                assertTrue(english.has(ability.getDisplayName().getString()), ability.getId());
                assertShipped(ability.get(Ability.ICON));
            }
        }
        // The selected-spell icon of every bands and arsenal entry is checked too, not only the
        // icons declared in power JSON.
        for (MysticCombatService.BandsPower bands : MysticCombatService.BandsPower.values()) assertShipped(SelectedSpellIcons.icon(bands));
        for (MysticCombatService.ArsenalPower arsenal : MysticCombatService.ArsenalPower.values()) assertShipped(SelectedSpellIcons.icon(arsenal));
    }

    /** The mod's texture icon's image is among the client's resources (Palladium ships its own). */
    private static void assertShipped(IIcon icon) {
        // Only a TexturedIcon whose texture, read with a null argument, is in the strangearts
        // namespace is looked up. Other icon kinds and other namespaces pass without any check.
        ResourceLocation texture = icon instanceof TexturedIcon textured ? textured.texture().getTexture(null) : null;
        if (texture != null && texture.m_135827_().equals("strangearts")) {
            assertTrue(Minecraft.m_91087_().m_91098_().m_213713_(texture).isPresent(), texture.toString());
        }
    }

    @Test
    void gatesGoOnOwnNodesOnceAndNeverOnBookOrPointBlankNodes() {
        JsonObject own = json("{'mystic_portal': {'type': 'strangearts:strange_action', 'conditions': {'enabling': true}},"
                + " 'show_book': {'type': 'palladium:dummy'}}");
        // The patch is applied twice, and the enabling list must end with exactly two entries, so
        // the gate is not added twice.
        DampenedPowerConditions.apply("strangearts:strange", own);
        DampenedPowerConditions.apply("strangearts:strange", own);
        var enabling = own.getAsJsonObject("mystic_portal").getAsJsonObject("conditions").getAsJsonArray("enabling");
        assertEquals(2, enabling.size());
        // The original enabling value true is kept as a palladium:true condition placed before the
        // gate, and the gate names the power it guards.
        assertEquals("palladium:true", enabling.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(DampeningPowerPatches.CONDITION, enabling.get(1).getAsJsonObject().get("type").getAsString());
        assertEquals("strangearts:strange", enabling.get(1).getAsJsonObject().get("power").getAsString());
        // show_book gets no conditions at all.
        assertFalse(own.getAsJsonObject("show_book").has("conditions"));

        JsonObject foreign = json("{'teleport': {'type': 'palladium:command'}, 'calrarex_wolf_vigor': {'type': 'palladium:dummy'},"
                + " 'calrarex_pointblank_ray': {'type': 'palladium:dummy'}, 'spawn': {'type': 'strangearts:pack_action'}}");
        // On another mod's power, the calrarex_ and pack_action nodes get gates, except the
        // point-blank one, and the plain teleport command is left alone.
        DampenedPowerConditions.apply("gabeupheroes:werewolf", foreign);
        assertFalse(foreign.getAsJsonObject("teleport").has("conditions"));
        assertFalse(foreign.getAsJsonObject("calrarex_pointblank_ray").has("conditions"));
        assertTrue(foreign.getAsJsonObject("calrarex_wolf_vigor").has("conditions"));
        assertTrue(foreign.getAsJsonObject("spawn").has("conditions"));
    }
}
