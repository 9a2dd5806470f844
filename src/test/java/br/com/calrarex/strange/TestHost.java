/*
 * Shared setup for every test. register loads the mod once, guarded by a flag, and then registers
 * four dampened effects in place of that other mod. player(name) is the base helper: it calls
 * register, builds a new server and logs one player in. strange, client, join and tick all build
 * on the player it returns. client joins the single static Minecraft client to that server.
 * serverConfig and withoutMod change global state only for the call: a config file, or the
 * thread's context class loader.
 */
package br.com.calrarex.strange;

import br.com.calrarex.strange.config.StrangeServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.threetag.palladium.network.BuyAbilityUnlockMessage;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.SuperpowerUtil;

/**
 * Loads the mod once for every test through the stand-in loader, as the host does, and plays the
 * Dampened mod's part by registering its effects.
 */
public final class TestHost {
    /**
     * The flag is set once and never reset, so the loader runs at most once per JVM, however many
     * tests call register.
     */
    private static boolean registered;

    private TestHost() {
    }

    /**
     * synchronized together with the flag, so two threads cannot both load. The flag is set before
     * loading, so if the load throws, later calls return at once without trying again.
     */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        try {
            StandInModLoader.load(StrangeAddon.class, Dist.CLIENT, Files.createTempDirectory("serverconfig"));
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
        // Added after the mod load as empty MobEffect subclasses under the dampened namespace, so
        // lookups of dampened:dampen, dampened:dark_matter, dampened:magic and dampened:genetic
        // find an entry.
        for (String effect : new String[] { "dampen", "dark_matter", "magic", "genetic" }) {
            BuiltInRegistries.f_256974_.register(new ResourceLocation("dampened", effect), new MobEffect() {});
        }
    }

    /**
     * Calls register first, so the dampened effects exist. The id is a full string such as
     * "dampened:magic", parsed by ResourceLocation.
     */
    public static MobEffect effect(String id) {
        register();
        return BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation(id));
    }

    /** Another player logged in to the same server, standing at a point. */
    public static ServerPlayer join(ServerPlayer online, String name, Vec3 at) {
        // Built on the m_129783_ level of online's server, so both players share one server rather
        // than a fresh one.
        ServerPlayer player = new ServerPlayer(online.f_8924_.m_129783_(), name);
        player.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        online.f_8924_.m_6846_().login(player);
        return player;
    }

    /** Runs the server for some ticks. */
    public static void tick(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) player.f_8924_.tickServer();
    }

    /** Loads the server config from this text, as the loader does from its file. */
    public static void serverConfig(String text) {
        try {
            // Each call writes to its own new directory, under the same file name that the
            // ModConfig is given, so load finds that file there.
            Path dir = Files.createTempDirectory("serverconfig");
            Files.writeString(dir.resolve("strangearts-server.toml"), text);
            new ModConfig(ModConfig.Type.SERVER, StrangeServerConfig.SPEC, "strangearts-server.toml").load(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the work as in a game without this mod's jar: no mods.toml it reads declares the mod. */
    public static void withoutMod(String modId, Runnable work) {
        Thread thread = Thread.currentThread();
        ClassLoader game = thread.getContextClassLoader();
        // A child of the current loader. Only lookups of META-INF/mods.toml are filtered; every
        // other resource goes through super unchanged.
        thread.setContextClassLoader(new ClassLoader(game) {
            @Override
            public Enumeration<URL> getResources(String name) throws IOException {
                List<URL> found = Collections.list(super.getResources(name));
                if (name.equals("META-INF/mods.toml")) {
                    // The loop runs over a copy, so removing from found does not disturb it.
                    for (URL url : List.copyOf(found)) {
                        try (InputStream in = url.openStream()) {
                            // Matches the mod id in double quotes anywhere in the file. For
                            // example, modId strangearts matches modId="strangearts", and a file
                            // that lists several mods is dropped whole if one of them matches.
                            if (new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"" + modId + "\"")) found.remove(url);
                        }
                    }
                }
                return Collections.enumeration(found);
            }
        });
        // The loader is restored in finally, so an exception from work still leaves the thread as
        // it found it.
        try {
            work.run();
        } finally {
            thread.setContextClassLoader(game);
        }
    }

    /** This process's client joined to the player's server as that player, who is given these powers. */
    public static LocalPlayer client(ServerPlayer player, ResourceLocation... powers) {
        // Powers are added on the server side after the connection, and one server tick runs
        // before the client player is returned.
        LocalPlayer local = Minecraft.m_91087_().connect(player);
        for (ResourceLocation power : powers) SuperpowerUtil.addSuperpower(player, power);
        tick(player, 1);
        return local;
    }

    /** Clicks the middle of the screen's button that shows this text or translation key. */
    public static void click(Screen screen, String label) {
        // The first matching Button is used, and orElseThrow fails the test when no button shows
        // the label.
        AbstractWidget button = screen.m_6702_().stream().filter(widget -> widget instanceof Button b
                && b.m_6035_().getString().equals(label)).map(AbstractWidget.class::cast).findFirst().orElseThrow();
        // Clicks the centre: a widget at x 100 with width 40 is clicked at 120.0. Button argument
        // 0 is passed.
        screen.m_6375_(button.m_252754_() + button.m_5711_() / 2.0, button.m_252907_() + button.m_93694_() / 2.0, 0);
    }

    /** A fresh server with one player logged in who holds Strange's power and has bought all of its nodes. */
    public static ServerPlayer strange(String name) {
        ServerPlayer player = player(name);
        ResourceLocation strange = new ResourceLocation("strangearts", "strange");
        SuperpowerUtil.addSuperpower(player, strange);
        // A tick runs between adding the power and reading its holder's ability entries.
        tick(player, 1);
        PowerManager.getPowerHandler(player).orElseThrow().getPowerHolders().get(strange).getAbilities().forEach((node, entry) -> {
            // Entries already unlocked are skipped. For each other entry, m_6749_(1) is called on
            // the player, and then BuyAbilityUnlockMessage is handled as if that player had sent
            // it.
            if (entry.isUnlocked()) return;
            player.m_6749_(1);
            new BuyAbilityUnlockMessage(entry.getReference()).handle(player);
        });
        // One more tick after all the purchases, before the player is returned.
        tick(player, 1);
        return player;
    }

    /** A fresh server with one player logged in. */
    public static ServerPlayer player() {
        return player("Stephen");
    }

    /** A fresh server with one player of this name logged in. */
    public static ServerPlayer player(String name) {
        // register runs first, so a test may start with any helper built on this one.
        register();
        // Each call builds a new MinecraftServer, so players from separate calls never share a
        // server; join adds a second player to an existing one.
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server.m_129783_(), name);
        server.m_6846_().login(player);
        return player;
    }
}
