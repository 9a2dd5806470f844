// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The vanilla blocks the mod names. */
public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_60910_()) {
        @Override
        public RenderShape m_7514_(BlockState state) {
            return RenderShape.INVISIBLE;
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Shapes.m_83040_();
        }
    });
    public static final Block f_50139_ = register("soul_torch", new TorchBlock(Properties.m_284310_(), ParticleTypes.f_123745_));
    public static final Block f_50140_ = register("soul_wall_torch", new WallTorchBlock(Properties.m_284310_(), ParticleTypes.f_123745_));
    /** Fluids and portals: nothing to collide with. */
    public static final Block f_49990_ = register("water", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_49991_ = register("lava", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_50628_ = register("bubble_column", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_50142_ = register("nether_portal", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_50257_ = register("end_portal", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_50446_ = register("end_gateway", new Block(Properties.m_284310_().m_60910_()));
    /** Glass: full cubes that let light and sight through. */
    public static final Block f_50203_ = register("blue_stained_glass", new Block(Properties.m_284310_().m_60955_()));
    public static final Block f_50148_ = register("orange_stained_glass", new Block(Properties.m_284310_().m_60955_()));
    /** Plain full blocks. */
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_()));
    public static final Block f_50322_ = register("anvil", new Block(Properties.m_284310_()));
    /**
     * The barrel has no block entity here, unlike Minecraft's, so its states report none.
     */
    public static final Block f_50618_ = register("barrel", new Block(Properties.m_284310_()));
    /** Unbreakable. */
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60978_(-1.0F)));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", name), block);
    }
}
