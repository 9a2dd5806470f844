// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.threetag.palladium.condition.ConditionSerializer;

/**
 * Does for one mod what Forge's loader does: constructs the @Mod class with its mod bus, registers
 * its @Mod.EventBusSubscriber classes, fires RegisterEvent per registry (blocks, then items, then
 * the rest in creation order) and loads its server config.
 */
public final class StandInModLoader {
    /** The side this run plays; one process holds server and client, as the game's own client does. */
    private static volatile Dist dist = Dist.CLIENT;

    private StandInModLoader() {
    }

    public static Dist dist() {
        return dist;
    }

    public static void setDist(Dist side) {
        dist = side;
    }

    public static IEventBus load(Class<?> modClass, Dist dist, Path serverConfigDir) throws ReflectiveOperationException, IOException {
        setDist(dist);
        IEventBus modBus = new EventBus();
        new FMLJavaModLoadingContext(modBus);
        modClass.getConstructor().newInstance();
        String modid = modClass.getAnnotation(Mod.class).value();
        for (Class<?> type : classesBeside(modClass)) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modid) || !Arrays.asList(subscriber.value()).contains(dist)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        fireRegistration(modBus);
        for (ModConfig config : ModLoadingContext.get().configs) {
            if (config.getType() == ModConfig.Type.SERVER) config.load(serverConfigDir);
        }
        return modBus;
    }

    /** Fires RegisterEvent on the bus for every registry, in Forge's order. */
    public static void fireRegistration(IEventBus modBus) {
        ForgeRegistries.BLOCKS.hashCode();
        ConditionSerializer.REGISTRY.hashCode();
        net.threetag.palladium.power.ability.Ability.REGISTRY.hashCode();
        List<MappedRegistry<?>> order = new ArrayList<>(MappedRegistry.ALL);
        order.sort(Comparator.comparingInt(registry -> switch (registry.m_123023_().m_135782_().toString()) {
            case "minecraft:block" -> 0;
            case "minecraft:item" -> 1;
            default -> 2;
        }));
        for (MappedRegistry<?> registry : order) modBus.post(new RegisterEvent(registry));
    }

    /** Every class under the mod class's package, from its folder or jar. */
    private static List<Class<?>> classesBeside(Class<?> modClass) throws IOException, ClassNotFoundException {
        Path root;
        try {
            root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        try (var fs = Files.isDirectory(root) ? null : java.nio.file.FileSystems.newFileSystem(root)) {
            Path base = fs == null ? root : fs.getPath("/");
            Path packageDir = base.resolve(modClass.getPackageName().replace('.', '/'));
            List<String> names;
            try (Stream<Path> files = Files.walk(packageDir)) {
                names = files.map(path -> base.relativize(path).toString()).filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).sorted().toList();
            }
            for (String name : names) classes.add(Class.forName(name, false, modClass.getClassLoader()));
        }
        return classes;
    }
}
