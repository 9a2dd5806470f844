package br.com.calrarex.strange;

import br.com.calrarex.strange.compat.DampenedPowerConditions;
import br.com.calrarex.strange.loot.AwakeningLootModifier;
import br.com.calrarex.strange.registry.ModBlocks;
import br.com.calrarex.strange.registry.ModCreativeTabs;
import br.com.calrarex.strange.registry.ModItems;
import br.com.calrarex.strange.registry.ModSounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.StandInModLoader;

/**
 * Attaches the registers that are in the build to one mod bus, as StrangeAddon does, and fires
 * registration once for every test.
 */
public final class TestHost {
    private static boolean registered;

    private TestHost() {
    }

    public static synchronized void register() {
        if (registered) return;
        registered = true;
        IEventBus modBus = new EventBus();
        ModBlocks.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        AwakeningLootModifier.SERIALIZERS.register(modBus);
        modBus.addListener(DampenedPowerConditions::register);
        StandInModLoader.fireRegistration(modBus);
        for (String effect : new String[] { "dampen", "dark_matter", "magic", "genetic" }) {
            BuiltInRegistries.f_256974_.register(new ResourceLocation("dampened", effect), new MobEffect() {});
        }
    }

    public static MobEffect effect(String id) {
        register();
        return BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation(id));
    }

    /** A fresh server with one player logged in. */
    public static ServerPlayer player() {
        register();
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server.m_129783_(), "Stephen");
        server.m_6846_().login(player);
        return player;
    }
}
