/*
 * Rewraps baked block models so that blocks can be drawn mirrored top to bottom, and registers a
 * tint handler for the replica block. The bake handler wraps each replica state in ReplicaModel
 * and each state that MirrorReplicaBlock.isSolidModel accepts in SolidModel. Both wrappers send
 * their quads through flippedQuads and reflect, which ask the wrapped model for the opposite
 * vertical face and rebuild each quad mirrored about the block's mid-height. Flipped quads that
 * need no per-position offset are kept in the shared FLIPPED cache, so the same source quad is
 * only reflected once while it stays cached.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.block.MirrorReplicaBlock;
import br.com.calrarex.strange.block.MirrorReplicaBlockEntity;
import br.com.calrarex.strange.mixin.client.ModelDataManagerAccessor;
import br.com.calrarex.strange.registry.ModBlocks;
import br.com.calrarex.strange.service.MirrorDimensionService;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "strangearts", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MirrorBlockModels {

    /**
     * Marker in model data that tells SolidModel to flip its quads. FLIPPED_SOLID is one shared
     * instance holding only this marker, used when the incoming data is empty.
     */
    private static final ModelProperty<Boolean> FLIP_Y = new ModelProperty<>();
    private static final ModelData FLIPPED_SOLID = ModelData.builder().with(FLIP_Y, true).build();
    /**
     * Position-dependent offset of the original block, filled in getModelData because getQuads
     * receives no world or position.
     */
    private static final ModelProperty<Vec3> OFFSET = new ModelProperty<>();

    /**
     * Holds only quads reflected with no offset, since an offset makes the result depend on
     * position. Guava weak keys compare by identity, and the entry limit bounds memory when many
     * models are flipped.
     */
    private static final Cache<BakedQuad, BakedQuad> FLIPPED =
        CacheBuilder.newBuilder().weakKeys().maximumSize(32768L).build();

    private MirrorBlockModels() {
    }

    @SubscribeEvent
    public static void bake(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();
        // Walks every registered block and every one of its states, so states from other mods are
        // wrapped too.
        for (Block block : BuiltInRegistries.f_256975_) {
            for (BlockState state : block.m_49965_().m_61056_()) {
                ModelResourceLocation key = BlockModelShaper.m_110895_(state);
                BakedModel model = models.get(key);
                // A state with no baked model under its location is left alone instead of being
                // wrapped around null.
                if (model == null) continue;
                // Replica states are always wrapped, whatever isSolidModel says, because the
                // replica check comes first.
                if (block == ModBlocks.MIRROR_REPLICA.get()) models.put(key, new ReplicaModel(model));
                else if (MirrorReplicaBlock.isSolidModel(state)) models.put(key, new SolidModel(model));
            }
        }
    }

    @SubscribeEvent
    public static void tint(RegisterColorHandlersEvent.Block event) {
        BlockColors colors = event.getBlockColors();
        event.register((state, world, pos, index) -> {
            // Without a world or position the original block cannot be looked up, so the handler
            // returns -1, the untinted value.
            if (world == null || pos == null) return -1;
            // Delegates to whatever color handler is registered for the state that originalAt
            // reports here, so the replica takes on that block's tint.
            return colors.m_92577_(MirrorReplicaBlock.originalAt(world, pos), world, pos, index);
        }, ModBlocks.MIRROR_REPLICA.get());
    }

    // Mirroring along Y only swaps the up and down faces.
    private static Direction reflected(Direction direction) {
        return direction == null || !direction.m_122434_().m_122478_() ? direction : direction.m_122424_();
    }

    /**
     * Returns the quads that the wrapped model would draw for the mirrored side, each one
     * reflected. A null offset selects the cached path.
     */
    private static List<BakedQuad> flippedQuads(BakedModel model, BlockState state, Direction side,
                                                RandomSource random, ModelData data, RenderType layer, Vec3 offset) {
        // After flipping, quads culled against one face belong to the other, so a request for UP
        // fetches the model's DOWN quads, which then end up facing UP.
        List<BakedQuad> quads = model.getQuads(state, reflected(side), random, data, layer);
        // Empty lists are passed through as they are, skipping the stream.
        if (quads.isEmpty()) return quads;
        return quads.stream()
            .map(quad -> offset == null ? FLIPPED.asMap().computeIfAbsent(quad, MirrorBlockModels::reflect) : reflect(quad, offset))
            .toList();
    }

    private static BakedQuad reflect(BakedQuad quad) {
        return reflect(quad, Vec3.f_82478_);
    }

    /**
     * Expects four vertices of equal stride, with x, y and z as floats at offsets 0 to 2 and the
     * packed normal at offset 7. Only y is mirrored, as 1 - y - offsetY. For example, y = 0.25
     * becomes 0.75, or 0.65 when the offset y is 0.1.
     */
    private static BakedQuad reflect(BakedQuad quad, Vec3 translation) {
        int[] data = quad.m_111303_();
        int[] flipped = new int[data.length];
        int size = data.length / 4;
        for (int vertex = 0; vertex < 4; vertex++) {
            int target = vertex * size;
            // Reverse the vertex order so the mirrored face keeps its winding.
            System.arraycopy(data, (3 - vertex) * size, flipped, target, size);
            // This compares by identity, so only the cached overload, which passes the zero
            // constant itself, skips the x and z shift.
            if (translation != Vec3.f_82478_) {
                flipped[target] = Float.floatToRawIntBits(Float.intBitsToFloat(flipped[target]) + (float) translation.f_82479_);
                flipped[target + 2] = Float.floatToRawIntBits(Float.intBitsToFloat(flipped[target + 2]) + (float) translation.f_82481_);
            }
            flipped[target + 1] = Float.floatToRawIntBits(1.0F - Float.intBitsToFloat(flipped[target + 1]) - (float) translation.f_82480_);
            // Negate the Y byte of the packed normal.
            int normal = flipped[target + 7];
            // The arithmetic shift brings the signed Y byte down, and negation plus masking puts
            // it back. A Y byte of 0x7F becomes 0x81 (that is, -127), while the X and Z bytes pass
            // through the mask unchanged.
            flipped[target + 7] = (normal & ~0xFF00) | ((-(normal >> 8) & 0xFF) << 8);
        }
        // The face direction is reflected as well, so face culling and shading follow the new
        // orientation. Tint index, sprite, shade flag and ambient occlusion are copied over
        // unchanged.
        return new BakedQuad(flipped, quad.m_111305_(), reflected(quad.m_111306_()),
            quad.m_173410_(), quad.m_111307_(), quad.hasAmbientOcclusion());
    }

    private static final class SolidModel extends BakedModelWrapper<BakedModel> {

        SolidModel(BakedModel model) {
            super(model);
        }

        @Override
        public ModelData getModelData(BlockAndTintGetter world, BlockPos pos, BlockState state, ModelData data) {
            ModelData base = originalModel.getModelData(world, pos, state, data);
            // The level is reached through the mixin accessor on the model data manager. If the
            // manager is not that accessor, or the level is not MIRROR_WORLD, the data is left
            // unflagged and the model renders normally.
            if (!(world.getModelDataManager() instanceof ModelDataManagerAccessor access)
                || !access.strangearts$level().m_46472_().equals(MirrorDimensionService.MIRROR_WORLD)) return base;
            // Empty data is swapped for the shared flagged instance instead of a freshly built
            // one.
            return base == ModelData.EMPTY ? FLIPPED_SOLID : base.derive().with(FLIP_Y, true).build();
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random,
                                        ModelData data, RenderType layer) {
            if (!data.has(FLIP_Y)) return originalModel.getQuads(state, side, random, data, layer);
            return flippedQuads(originalModel, state, side, random, data, layer, null);
        }
    }

    private static final class ReplicaModel extends BakedModelWrapper<BakedModel> {

        ReplicaModel(BakedModel placeholder) {
            super(placeholder);
        }

        @Override
        public ModelData getModelData(BlockAndTintGetter world, BlockPos pos, BlockState state, ModelData data) {
            // ORIGINAL may already be present in the incoming data. Otherwise it is resolved from
            // the world. When no usable original is found, the data is returned without ORIGINAL,
            // so getQuads later draws nothing.
            BlockState original = data.get(MirrorReplicaBlockEntity.ORIGINAL);
            if (original == null) {
                original = MirrorReplicaBlock.originalAt(world, pos);
                if (original.m_60795_()) return data;
                data = data.derive().with(MirrorReplicaBlockEntity.ORIGINAL, original).build();
            }
            // When the original state has an offset function, the offset is worked out here, where
            // world and pos are known, and is carried to getQuads under OFFSET.
            return original.m_271730_()
                ? data.derive().with(OFFSET, original.m_60824_(world, pos)).build()
                : data;
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random,
                                        ModelData data, RenderType layer) {
            BlockState original = data.get(MirrorReplicaBlockEntity.ORIGINAL);
            if (original == null || original.m_60795_()) return List.of();
            // The original model is queried with empty model data, so any model data the original
            // block would normally supply is not passed along.
            return flippedQuads(model(original), original, side, random, ModelData.EMPTY, layer, data.get(OFFSET));
        }

        @Override
        public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data) {
            BlockState original = data.get(MirrorReplicaBlockEntity.ORIGINAL);
            if (original == null || original.m_60795_()) return ChunkRenderTypeSet.none();
            // Render layers come from the original model, so each copied block is drawn in the
            // same layers as the block it mirrors.
            return model(original).getRenderTypes(original, random, ModelData.EMPTY);
        }

        private static BakedModel model(BlockState original) {
            return Minecraft.m_91087_().m_91289_().m_110910_(original);
        }
    }
}
