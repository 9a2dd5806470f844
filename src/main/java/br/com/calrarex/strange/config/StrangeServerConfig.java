/*
 * Builds the server Forge config spec once, in a static initializer, and exposes its two boolean
 * toggles, both defaulting to true, as constants for other code to read.
 */
package br.com.calrarex.strange.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class StrangeServerConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ALLOW_PORTALS_TO_PLAYERS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_DARKHOLD_SCRY;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("portals");

        ALLOW_PORTALS_TO_PLAYERS = builder
                .comment(
                        "Allow opening a portal by selecting a player as its destination.",
                        "False also disables Capture Portal, including manually sent requests.",
                        "Coordinate, world spawn and waypoint portals remain available."
                )
                .define("allowPortalsToPlayers", true);

        builder.pop();

        // Defined after pop, so this key sits at the top level of the config rather than inside
        // the portals section.
        ALLOW_DARKHOLD_SCRY = builder
                .comment("Allow temporary Darkhold observation of nearby players.")
                .define("allowDarkholdScry", true);

        SPEC = builder.build();
    }

    private StrangeServerConfig() {
    }
}
