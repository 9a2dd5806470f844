/*
 * Holds the block state a mirror replica shows and keeps it in step across saving, client sync and
 * rendering. setOriginal marks the entity changed and, when it is attached to a level, sends a
 * block update. m_183515_ writes the state under "Original" and m_142466_ reads it back. m_5995_
 * and the update packet reuse the same saved tag, so clients receive the state through that same
 * read path. getModelData hands the state to the model under ORIGINAL.
 */
package br.com.calrarex.strange.block;

import br.com.calrarex.strange.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

public final class MirrorReplicaBlockEntity extends BlockEntity {
    public static final ModelProperty<BlockState> ORIGINAL = new ModelProperty<>();

    private BlockState original = Blocks.f_50016_.m_49966_();

    public MirrorReplicaBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModBlocks.MIRROR_REPLICA_DATA.get(), pos, state);
    }

    public BlockState original() {
        return this.original;
    }

    public void setOriginal(final BlockState state) {
        // Reference comparison skips the change mark and the update when the same state instance
        // is set again.
        if (this.original == state) return;
        this.original = state;
        this.m_6596_();
        if (this.f_58857_ != null) {
            // Passes the current block state as both old and new, since only the entity's data
            // changed.
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 2);
        }
    }

    public void m_142466_(final CompoundTag tag) {
        super.m_142466_(tag);
        this.original = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Original"));
        // A replica of a replica is refused: such a stored state is replaced by the default state
        // of Blocks.f_50016_.
        if (this.original.m_60713_(ModBlocks.MIRROR_REPLICA.get())) this.original = Blocks.f_50016_.m_49966_();
        // Requests a model data rebuild so that a newly read state reaches getModelData's
        // consumers.
        this.requestModelDataUpdate();
    }

    protected void m_183515_(final CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Original", NbtUtils.m_129202_(this.original));
    }

    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public ModelData getModelData() {
        return ModelData.builder().with(ORIGINAL, this.original).build();
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
