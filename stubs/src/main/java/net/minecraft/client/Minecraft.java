// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.threetag.palladium.client.PalladiumKeyMappings;
import net.threetag.palladium.power.PowerManager;
import top.theillusivec4.curios.api.CuriosApi;

/** The game client: the level it shows and the player it plays as, both null until it joins one. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** level. */
    public ClientLevel f_91073_;
    /** player. */
    public LocalPlayer f_91074_;
    /** options. */
    public final Options f_91066_ = new Options();
    public final Options options = f_91066_;
    /** Readable names the code also uses; connect and disconnect keep them equal to the fields above. */
    public LocalPlayer player;
    public ClientLevel level;
    /** screen. */
    public Screen f_91080_;
    public Screen screen;
    /** font. */
    public final Font f_91062_ = new Font();
    /** gameDirectory. */
    public File f_91069_ = new File(".");
    /** The window's size in GUI pixels: 1280 x 720 at GUI scale 3. */
    public int guiWidth = 427, guiHeight = 240;
    private final SoundManager soundManager = new SoundManager();
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;
    private ServerData currentServer;

    /** getInstance. */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public static Minecraft getInstance() {
        return m_91087_();
    }

    /** setScreen: the old screen is told it was removed, the new one is laid out for the window. */
    public void m_91152_(Screen next) {
        if (f_91080_ != null) f_91080_.m_7861_();
        // A null screen stays null here; Minecraft opens the title screen instead when no level is
        // loaded, and the death screen when the player is dead.
        f_91080_ = screen = next;
        if (next != null) next.m_6575_(this, guiWidth, guiHeight);
    }

    public void setScreen(Screen next) {
        m_91152_(next);
    }

    /** getConnection: null while in no world. */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** getSoundManager. */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getCurrentServer: the remote server's entry; null in a single player world. */
    public ServerData m_91089_() {
        return currentServer;
    }

    /** getSingleplayerServer. */
    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }

    /**
     * Joins the in-process server as the given server player: a client level for the player's
     * dimension holding a local player of the same name where the server player stands, and a new
     * connection whose server-bound messages come from that player. As on joining a world, no
     * screen stays open.
     */
    public LocalPlayer connect(ServerPlayer as) {
        m_91152_(null);
        connection = new ClientPacketListener();
        singleplayerServer = as.f_8924_;
        currentServer = null;
        SimpleChannel.clientConnection = as;
        return respawn(as);
    }

    /**
     * The server put the player into a level (on joining, or moving to another dimension): the
     * client shows that level with a new local player where the server player stands, and the
     * server sends it the player's powers and curios.
     */
    public LocalPlayer respawn(ServerPlayer as) {
        f_91073_ = level = new ClientLevel(as.m_9236_().m_46472_());
        f_91074_ = player = new LocalPlayer(f_91073_, as.m_36316_().getName());
        f_91074_.m_7678_(as.m_20185_(), as.m_20186_(), as.m_20189_(), as.m_146908_(), as.m_146909_());
        f_91073_.m_7967_(f_91074_);
        PowerManager.sendAll(as);
        CuriosApi.sendAll(as);
        return f_91074_;
    }

    /** Leaves the world: LoggingOut is posted, then the screen, player, level and connection go. */
    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        m_91152_(null);
        f_91074_ = player = null;
        f_91073_ = level = null;
        connection = null;
        singleplayerServer = null;
        SimpleChannel.clientConnection = null;
    }

    /** One client tick: START is posted, the level ticks, Palladium reads its ability keys, END is posted. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // Only the level ticks here; Minecraft's tick also runs the player, the open screen, input
        // handling, the renderers and sound between the two events.
        if (f_91073_ != null) f_91073_.tick();
        PalladiumKeyMappings.tick(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** ON_OSX. */
    public static final boolean f_91002_ = false;
    /** gameRenderer. */
    public final GameRenderer f_91063_ = new GameRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    /**
     * Fixed at 1280 x 720 in this stub; Minecraft sizes its main target to the window's
     * framebuffer and resizes it along with the window.
     */
    private final RenderTarget mainRenderTarget = new TextureTarget(1280, 720, true, f_91002_);
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager();

    {
        // Set once in this stub; Minecraft's dispatcher takes the camera in prepare, which runs
        // each frame.
        entityRenderDispatcher.f_114358_ = f_91063_.m_109153_();
    }

    /** getBlockRenderer. */
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /** getEntityRenderDispatcher. */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getEntityModels. */
    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /** getMainRenderTarget. */
    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    /** getResourceManager. */
    public ResourceManager m_91098_() {
        return resourceManager;
    }
}
