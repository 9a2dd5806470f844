/*
 * Forge loads this class through the @Mod annotation, and its constructor performs the startup
 * wiring. It registers a server config file, runs game-rule setup, constructs the MiscUtilModEntry
 * and IPModEntry objects and initializes portal ticks. It then hands the deferred registers and
 * the ability listener to the mod event bus, and registers networking last.
 */
package br.com.calrarex.strange;

import br.com.calrarex.strange.ability.StrangeAbilities;
import br.com.calrarex.strange.config.StrangeServerConfig;
import br.com.calrarex.strange.loot.AwakeningLootModifier;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.registry.ModBlocks;
import br.com.calrarex.strange.registry.ModCreativeTabs;
import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.registry.ModGameRules;
import br.com.calrarex.strange.registry.ModItems;
import br.com.calrarex.strange.registry.ModSounds;
import br.com.calrarex.strange.service.PortalService;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import qouteall.imm_ptl.core.platform_specific.IPModEntry;
import qouteall.q_misc_util.MiscUtilModEntry;

@Mod(StrangeAddon.MOD_ID)
public final class StrangeAddon {
    public static final String MOD_ID = "strangearts";
    public static final Logger LOGGER = LoggerFactory.getLogger("Strange Arts");

    public StrangeAddon() {
        // As a SERVER type config, Forge loads strangearts-server.toml per world on the server
        // side, and StrangeServerConfig.SPEC defines its keys.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, StrangeServerConfig.SPEC, "strangearts-server.toml");
        ModGameRules.init();
        new MiscUtilModEntry();
        new IPModEntry();
        PortalService.initializePortalTicks();

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        AwakeningLootModifier.SERIALIZERS.register(modBus);
        // Abilities are not a deferred register here: StrangeAbilities.register is called for each
        // RegisterEvent and picks out the ability registry itself.
        modBus.addListener(StrangeAbilities::register);
        StrangeNetwork.register();
    }
}
