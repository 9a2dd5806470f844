// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public abstract class BlockEntity {
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private final BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        if (!type.m_155262_(state)) throw new IllegalStateException("Invalid block entity state " + state + " for " + pos);
        // Keeps the position as passed; Minecraft stores an immutable copy.
        this.f_58858_ = pos;
        this.blockState = state;
    }

    /** load. */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata. */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** getUpdateTag. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket. */
    public Packet m_58483_() {
        return null;
    }

    /** setChanged: the stand-in keeps no chunk save state. */
    public void m_6596_() {
    }

    /** getBlockState. */
    public BlockState m_58900_() {
        return blockState;
    }

    /** getBlockPos. */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** setLevel. */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** Forge: asks the client to rebuild this block's model data; nothing renders here. */
    public void requestModelDataUpdate() {
    }

    public ModelData getModelData() {
        return ModelData.EMPTY;
    }
}
