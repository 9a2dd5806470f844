/*
 * Exercises the mod's client rendering against a running client world. The one-time setup prepares
 * a client and a connected player, and every test then works on that shared static player. sample
 * builds an entity three blocks ahead of the player, and drawn renders it into a fresh buffer
 * source and counts the vertices, so most assertions are vertex counts. Other tests inspect the
 * mirror replica's baked quads, the antidote's item colour layers, the uniforms the mirror fold
 * shader receives, and the armour mesh drawn for the suit pieces.
 */
package br.com.calrarex.strange.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.block.MirrorReplicaBlockEntity;
import br.com.calrarex.strange.client.ClientModEvents;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.item.PowerRemovalItem;
import br.com.calrarex.strange.registry.ModBlocks;
import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.registry.ModItems;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.nio.FloatBuffer;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.loading.ClientModLoader;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.StandInModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientRenderingTest {
    /**
     * Set once in client() and shared by every test and helper, so changes one test makes to its
     * equipment persist into later tests; the suit test empties each slot it fills for that
     * reason.
     */
    private static LocalPlayer player;

    /** The game's client start with this mod's client subscribers, then a client in a world. */
    @BeforeAll
    static void client() {
        // The order matters: the entity types are registered first, the client subscribers are put
        // on the bus, the client loads with that bus, and only then does the player connect.
        TestHost.register();
        IEventBus modBus = new EventBus();
        // The guard means the deferred entity types are registered at most once per JVM, even if
        // another test class has already registered them.
        if (!ModEntities.MYSTIC_PORTAL.isPresent()) {
            ModEntities.ENTITY_TYPES.register(modBus);
            StandInModLoader.fireRegistration(modBus);
        }
        modBus.register(ClientModEvents.class);
        modBus.register(MirrorBlockModels.class);
        ClientModLoader.load(modBus);
        player = Minecraft.m_91087_().connect(TestHost.player());
        Minecraft.m_91087_().f_91063_.m_109153_().m_90575_(player);
    }

    /** A new entity of the type 3 blocks in front of the player, set up and aged as given. */
    private static <T extends Entity> T sample(EntityType<T> type, int age, Consumer<T> setup) {
        // The entity is created in the player's level at the player's coordinates, with the third
        // coordinate moved by 3 and the two trailing arguments at 0.
        T entity = type.m_20615_(player.m_9236_());
        entity.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 3, 0, 0);
        // setup runs before the age is assigned, so the age given here always overrides anything
        // setup wrote to that field.
        setup.accept(entity);
        entity.f_19797_ = age;
        return entity;
    }

    /** The vertices the entity's registered renderer draws for it. */
    private static int drawn(Entity entity) {
        // A new buffer source is made on every call, so the count covers only this entity. 256 is
        // the builder's starting capacity.
        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder(256));
        Minecraft.m_91087_().m_91290_().m_114384_(entity, 0, 0, 0, 0, 0, new PoseStack(), buffers, 15728880);
        return buffers.vertexCount();
    }

    @Test
    void eachRegisteredRendererDrawsItsEntityAndNothingWhileHiddenOrUnformed() {
        // Each sample is aged past its start, for example 12 for the construct and barrier. The
        // second block of checks reuses the same setups at other ages to show when nothing is
        // drawn.
        List<Entity> samples = List.of(
                sample(ModEntities.MYSTIC_PORTAL.get(), 16, portal -> {}),
                sample(ModEntities.ASTRAL_BODY.get(), 0, body -> {}),
                sample(ModEntities.MYSTIC_CONSTRUCT.get(), 12, construct -> construct.configure(MysticConstructEntity.CRIMSON_BANDS, player, player, -1L)),
                sample(ModEntities.MYSTIC_BARRIER.get(), 12, barrier -> barrier.configure(player, 3, -1L)),
                sample(ModEntities.MYSTIC_BOLT.get(), 5, bolt -> bolt.m_20256_(new Vec3(0, 0, 2.4))),
                sample(ModEntities.MYSTIC_STEP_SEAL.get(), 8, seal -> {}),
                sample(ModEntities.HERO_EFFECT.get(), 8, fx -> fx.configure(HeroEffectEntity.IKARIS_BURST, player, null, Vec3.f_82478_, Long.MAX_VALUE)),
                sample(ModEntities.HERO_PROJECTILE.get(), 3, shot -> shot.m_20256_(new Vec3(0, 0, 1))),
                sample(ModEntities.TELEKINETIC_BLOCK.get(), 3, block -> {}));
        // Every sample must emit at least one vertex, and the failure message names the entity
        // that drew none.
        for (Entity entity : samples) assertTrue(drawn(entity) > 0, entity + " drew nothing");

        // An invisible body or shot, a construct or barrier in its first tick, a seal at its end.
        samples.get(1).m_6842_(true);
        // Indices 1 and 7 are the astral body and the hero projectile from the list. They are
        // hidden in place, so the same objects are drawn a second time.
        samples.get(7).m_6842_(true);
        // Each case differs from its visible twin only by the hidden flag or by its age: 0 instead
        // of 12 for the construct and barrier, and 20 instead of 8 for the seal. A zero count
        // therefore isolates that one condition.
        for (Entity hidden : List.of(samples.get(1), samples.get(7),
                sample(ModEntities.MYSTIC_CONSTRUCT.get(), 0, construct -> construct.configure(MysticConstructEntity.CRIMSON_BANDS, player, player, -1L)),
                sample(ModEntities.MYSTIC_BARRIER.get(), 0, barrier -> barrier.configure(player, 3, -1L)),
                sample(ModEntities.MYSTIC_STEP_SEAL.get(), 20, seal -> {}))) {
            assertEquals(0, drawn(hidden), hidden + " was drawn");
        }
    }

    @Test
    void mirrorReplicaDrawsItsOriginalBlockUpsideDown() {
        ClientLevel level = (ClientLevel) player.m_9236_();
        BlockPos pos = new BlockPos(2, 70, 2);
        BlockState glass = Blocks.f_50148_.m_49966_();
        // The replica block is placed first. The cast on the next line relies on that placement
        // leaving a MirrorReplicaBlockEntity at pos, which then receives glass as its original.
        level.m_7731_(pos, ModBlocks.MIRROR_REPLICA.get().m_49966_(), 3);
        ((MirrorReplicaBlockEntity) level.m_7702_(pos)).setOriginal(glass);
        BlockState replica = level.m_8055_(pos);
        BlockRenderDispatcher blocks = Minecraft.m_91087_().m_91289_();
        BakedModel model = blocks.m_110910_(replica);
        RandomSource random = RandomSource.m_216327_();

        // Model data is read from the level at pos, so the quads below are requested with the data
        // that carries the original, not with EMPTY.
        ModelData data = model.getModelData(level, pos, replica, ModelData.EMPTY);
        // Only the first quad of each face is compared, so both face lists must be non-empty or
        // get(0) throws.
        BakedQuad top = model.getQuads(replica, Direction.UP, random, data, null).get(0);
        BakedQuad bottom = blocks.m_110910_(glass).getQuads(glass, Direction.DOWN, random, ModelData.EMPTY, null).get(0);
        // The original's bottom face, mirrored in Y, is the replica's top, its vertices reversed.
        assertEquals(Direction.UP, top.m_111306_());
        // Vertex v of top is paired with vertex 3 - v of bottom. Each vertex spans 8 ints, and int
        // 1 of a vertex is read as a float. For v = 0, top[1] must equal 1 - bottom[25].
        for (int v = 0; v < 4; v++) {
            assertEquals(1.0F - Float.intBitsToFloat(bottom.m_111303_()[(3 - v) * 8 + 1]), Float.intBitsToFloat(top.m_111303_()[v * 8 + 1]));
        }
        // Only the first render type of each model is compared, so the replica must start with the
        // same layer as glass.
        assertEquals(blocks.m_110910_(glass).getRenderTypes(glass, random, ModelData.EMPTY).iterator().next(),
                model.getRenderTypes(replica, random, data).iterator().next());
    }

    @Test
    void antidoteTintsOnlyItsLiquidWithItsOwnColour() {
        PowerRemovalItem antidote = (PowerRemovalItem) ModItems.WANDA_ANTIDOTE.get();
        // Tint index 0 must return the item's own color(). Index 1 must stay 0xFFFFFFFF, which
        // this test treats as untinted.
        assertEquals(antidote.color(), ClientModLoader.ITEM_COLORS.m_92676_(new ItemStack(antidote), 0));
        assertEquals(0xFFFFFFFF, ClientModLoader.ITEM_COLORS.m_92676_(new ItemStack(antidote), 1));
    }

    @Test
    void anOpeningMirrorFoldsTheAirThroughTheShader() {
        // The one-slot array lets the anonymous subclass hand back the shader it receives. It
        // stays null if register never calls registerShader, and the later uniform reads would
        // then throw.
        ShaderInstance[] fold = new ShaderInstance[1];
        MirrorAirFold.register(new RegisterShadersEvent(Minecraft.m_91087_().m_91098_()) {
            @Override
            public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
                fold[0] = shader;
                // The call is passed on to super, so the event's normal registration and the
                // onLoaded callback still run.
                super.registerShader(shader, onLoaded);
            }
        });
        // The mirror is created at age 10 with direction (0, 0, -1) and the last flag false, and
        // it is then opened explicitly.
        HeroEffectEntity mirror = sample(ModEntities.HERO_EFFECT.get(), 10, fx -> fx.configureMirror(HeroEffectEntity.MIRROR_FIELD,
                player, player.m_20182_().m_82520_(0, 1, 3), new Vec3(0, 0, -1), Long.MAX_VALUE, false));
        mirror.openMirror();
        // Six ticks after opening the glass shows; drawing it with an authored mirror_fracture (a
        // resource pack's catalogue) collects the fold for the shader.
        for (int tick = 0; tick < 6; tick++) ((ClientLevel) player.m_9236_()).tick();
        // For this single draw, the models are reloaded from the test catalogue. Right after the
        // draw they are reloaded from the same manager the shader event used, so later tests see
        // the usual models.
        GeneratedBlockbenchModels.INSTANCE.reload(location -> Optional.of(new Resource(
                () -> ClientRenderingTest.class.getResourceAsStream("/authored_blockbench_catalogue.json"))));
        // The vertex count is ignored here; the draw only has to run so that the fold is
        // collected.
        drawn(mirror);
        GeneratedBlockbenchModels.INSTANCE.reload(Minecraft.m_91087_().m_91098_());
        // render is called at the after-entities stage with a fresh PoseStack, after the draw, so
        // it uses what that draw collected.
        MirrorAirFold.render(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(),
                Minecraft.m_91087_().f_91063_.m_109153_()));

        assertNotNull(fold[0].sampler("Scene"));
        FloatBuffer size = fold[0].m_173348_("ViewSize").m_85633_();
        // ViewSize must hold the two values read from the client here, in this order.
        assertEquals(Minecraft.m_91087_().m_91385_().f_83917_, size.get(0));
        assertEquals(Minecraft.m_91087_().m_91385_().f_83918_, size.get(1));
        // Seed is mirror.m_19879_() modulo 24, multiplied by 0.19. For example, 30 gives 6 * 0.19
        // = 1.14. The tolerance is 1e-6.
        assertEquals(mirror.m_19879_() % 24 * .19F, fold[0].m_173348_("Seed").m_85633_().get(0), 1e-6);
        // Strength only has to be above zero after the six ticks.
        assertTrue(fold[0].m_173348_("Strength").m_85633_().get(0) > 0);
    }

    @Test
    void aPlayerWearingTheStrangeSuitIsDrawnWithTheSkinArmourModel() {
        // Each render type the renderer asks for is compared with this one by identity (==), so
        // only geometry requested under this exact type reaches the counting builders.
        RenderType suit = RenderType.m_110431_(ResourceLocation.fromNamespaceAndPath("strangearts", "textures/models/armor/strange_layer_1.png"));
        float[] reach = new float[1];
        // Every x passed to m_5483_ updates the largest absolute value seen, which records how far
        // the mesh reaches sideways.
        BufferBuilder armour = new BufferBuilder(256) {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                reach[0] = Math.max(reach[0], (float) Math.abs(x));
                return this;
            }
        };
        // The chestplate is put on only for this draw and removed right after, because player is
        // shared by every test.
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.STRANGE_CHESTPLATE.get()));
        // Any other render type gets a throwaway builder, so only the suit's vertices are counted.
        Minecraft.m_91087_().m_91290_().m_114384_(player, 0, 0, 0, 0, 0, new PoseStack(), type -> type == suit ? armour : new BufferBuilder(256), 15728880);
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        // Body and arms with the player mesh's jacket and sleeves: 6 boxes. The sleeve reaches
        // 4 + arm width pixels out, grown 0.35 (the game's outer armour would reach 9).
        assertEquals(6 * 24, armour.vertexCount());
        // Worked value: with a 4-pixel arm the sleeve reaches 4 + 4 + 0.35 = 8.35 pixels, which is
        // 8.35 / 16 of a block. A slim arm of 3 pixels gives 7.35.
        assertEquals(("slim".equals(player.m_108564_()) ? 7.35F : 8.35F) / 16, reach[0], 1e-5);
        // Boots alone draw the legs and their pants, no jacket or sleeves.
        BufferBuilder boots = new BufferBuilder(256);
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.STRANGE_BOOTS.get()));
        Minecraft.m_91087_().m_91290_().m_114384_(player, 0, 0, 0, 0, 0, new PoseStack(), type -> type == suit ? boots : new BufferBuilder(256), 15728880);
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        // The legs and pants make 4 boxes at 24 vertices each.
        assertEquals(4 * 24, boots.vertexCount());
    }
}
