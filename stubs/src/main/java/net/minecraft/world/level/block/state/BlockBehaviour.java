// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Holds the Properties a block is built with and answers render, shape, collision, occlusion and
 * light queries from them, with a full cube and empty defaults that subclasses override;
 * Properties is a chained builder whose setters return itself.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** getRenderShape. */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** getShape. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape. */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
    }

    /** getInteractionShape. */
    public VoxelShape m_6079_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83040_();
    }

    /** animateTick: client display ticks. */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** hasDynamicShape. */
    public boolean m_49967_() {
        return properties.dynamicShape;
    }

    public boolean canOcclude() {
        return properties.canOcclude;
    }

    public int lightEmission(BlockState state) {
        return properties.lightEmission.applyAsInt(state);
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean dynamicShape;
        float destroyTime;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        /** of. */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** strength: the destroy time; the blast resistance the stand-in does not use. */
        public Properties m_60978_(float strength) {
            destroyTime = strength;
            return this;
        }

        /** noOcclusion. */
        public Properties m_60955_() {
            canOcclude = false;
            return this;
        }

        /** noCollission. */
        public Properties m_60910_() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        /** A flag about drops and break particles that the stand-in does not act on. */
        public Properties m_222994_() {
            return this;
        }

        /** dynamicShape. */
        public Properties m_60988_() {
            dynamicShape = true;
            return this;
        }

        /** lightLevel. */
        public Properties m_60953_(ToIntFunction<BlockState> light) {
            lightEmission = light;
            return this;
        }
    }
}
