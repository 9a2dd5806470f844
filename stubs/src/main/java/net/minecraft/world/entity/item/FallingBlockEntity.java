// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A block moving as an entity. */
public class FallingBlockEntity extends Entity {
    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    /** readAdditionalSaveData: the block it carries; sand for none or air. */
    @Override
    protected void m_7378_(CompoundTag tag) {
        blockState = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("BlockState"));
        if (blockState.m_60795_()) blockState = Blocks.f_49992_.m_49966_();
    }

    /** addAdditionalSaveData. */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("BlockState", NbtUtils.m_129202_(blockState));
    }

    /** blockState: what falls; sand until set. */
    private BlockState blockState = Blocks.f_49992_.m_49966_();

    /**
     * tick: falls unless it has no gravity and moves by its motion; on the server, coming down onto
     * a block it rests on top of it, sets its own block there and is gone. Walls do not stop it here.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        Vec3 next = m_20182_().m_82549_(m_20184_());
        BlockPos below = BlockPos.m_274446_(next);
        if (!m_9236_().f_46443_ && m_20184_().f_82480_ < 0.0D && !m_9236_().m_8055_(below).m_60795_()) {
            m_6034_(next.f_82479_, below.m_123342_() + 1.0D, next.f_82481_);
            // Placed without Minecraft's checks that the spot can be replaced and that the block
            // can survive there; Minecraft drops the block as an item when either fails, which
            // never happens here.
            m_9236_().m_7731_(m_20183_(), blockState, 3);
            m_146870_();
            return;
        }
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        m_20256_(m_20184_().m_82490_(0.98D));
    }

    /** getBlockState. */
    public BlockState m_31980_() {
        return blockState;
    }
}
