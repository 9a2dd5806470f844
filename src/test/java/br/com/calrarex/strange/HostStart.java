/*
 * Loads the mod as a plain program and prints what it registered. StandInModLoader.load returns
 * the mod bus, which ClientModLoader.load needs, so the two loads must run in that order. A fresh
 * MinecraftServer then gets one logged-in player and twenty ticks before anything is read. The
 * output is only reporting: each MappedRegistry is filtered to strangearts ids, then levels, the
 * channel's message count, key mappings, renderers, the player's power and the sizes of
 * Palladium's registries are printed.
 */
package br.com.calrarex.strange;

import br.com.calrarex.strange.network.StrangeNetwork;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.loading.ClientModLoader;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.StandInModLoader;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.Ability;

/**
 * Does the host's part and no more: loads the mod through the stand-in loader, starts the client
 * and a server with the mod's dimensions, logs one player in, ticks, and prints what the mod
 * registered.
 */
public final class HostStart {
    private HostStart() {
    }

    public static void main(String[] args) throws Exception {
        // Each run gets a new temporary directory, so a config file left by an earlier run is
        // never read.
        IEventBus modBus = StandInModLoader.load(StrangeAddon.class, Dist.CLIENT, Files.createTempDirectory("serverconfig"));
        ClientModLoader.load(modBus);
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server.m_129783_(), "Stephen");
        server.m_6846_().login(player);
        // The tick count is fixed at twenty, and the printed state is whatever those ticks leave.
        for (int tick = 0; tick < 20; tick++) server.tickServer();

        // Every registry is visited, and print writes nothing for one with no strangearts entry.
        for (MappedRegistry<?> registry : MappedRegistry.ALL) print(registry);
        System.out.println("levels: " + StreamSupport.stream(server.m_129785_().spliterator(), false)
                .map(level -> level.m_46472_().m_135782_().toString()).collect(Collectors.joining(", ")));
        System.out.println("messages: " + StrangeNetwork.CHANNEL.registered() + " on strangearts:main");
        // A mapping is kept only when the string from m_90860_ contains "strange" or "calrarex",
        // so bindings without those words are left out.
        System.out.println("key mappings: " + Arrays.stream(Minecraft.m_91087_().f_91066_.f_92059_)
                .map(mapping -> mapping.m_90860_()).filter(name -> name.contains("strange") || name.contains("calrarex"))
                .collect(Collectors.joining(", ")));
        // String.valueOf turns a type with no registry id into the text "null" rather than failing
        // the join.
        System.out.println("renderers: " + Minecraft.m_91087_().m_91290_().renderers().keySet().stream()
                .map(type -> String.valueOf(BuiltInRegistries.f_256780_.m_7981_(type))).collect(Collectors.joining(", ")));
        System.out.println("player: " + player + " in " + player.m_284548_().m_46472_().m_135782_()
                + ", strange power: " + SuperpowerUtil.hasSuperpower(player, new ResourceLocation("strangearts", "strange")));
        System.out.println("ability types: " + Ability.REGISTRY.getValues().size() + ", conditions: " + ConditionSerializer.REGISTRY.getValues().size());
    }

    private static void print(MappedRegistry<?> registry) {
        // The wildcard registry's values are cast back to its own type so that getKey accepts
        // them, and the id namespace must equal "strangearts" exactly.
        String own = registry.getValues().stream().map(value -> registry.getKey(cast(value)))
                .filter(id -> id.m_135827_().equals("strangearts")).map(Object::toString).collect(Collectors.joining(", "));
        if (!own.isEmpty()) System.out.println(registry.m_123023_().m_135782_() + ": " + own);
    }

    /**
     * Unchecked cast that only satisfies the compiler; generics are erased, so it cannot fail at
     * runtime here.
     */
    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }
}
