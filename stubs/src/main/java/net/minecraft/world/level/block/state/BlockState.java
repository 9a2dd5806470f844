// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final StateDefinition<?, ?> definition;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, StateDefinition<?, ?> definition, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.definition = definition;
        this.values = values;
    }

    /** getBlock. */
    public Block m_60734_() {
        return block;
    }

    /** getDestroySpeed: the block's hardness; below 0 it cannot be broken. */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.properties.destroyTime;
    }

    /** isAir. */
    public boolean m_60795_() {
        // Only this block counts; Minecraft also treats its cave and void air blocks as air.
        return block == Blocks.f_50016_;
    }

    /** is. */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** getValue. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    /** hasProperty. */
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    /** setValue. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.state(changed);
    }

    /** getValues. */
    public Map<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    /** getRenderShape. */
    public RenderShape m_60799_() {
        return block.m_7514_(this);
    }

    /** hasBlockEntity. */
    public boolean m_155947_() {
        return block instanceof EntityBlock;
    }

    /** canOcclude. */
    public boolean m_60815_() {
        return block.canOcclude();
    }

    /** getLightEmission. */
    public int m_60791_() {
        return block.lightEmission(this);
    }

    /** Forge: the light emitted by this state where it stands. */
    public int getLightEmission(BlockGetter level, BlockPos pos) {
        // Forge asks the block, which may vary light by position; here it is always the state's
        // own emission.
        return m_60791_();
    }

    /** isCollisionShapeFullBlock. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        // Minecraft checks that the shape fills the whole cube; this is true only when one listed
        // box equals the unit box.
        return m_60742_(level, pos, CollisionContext.m_82749_()).m_83299_().contains(new AABB(0, 0, 0, 1, 1, 1));
    }

    /** getShape. */
    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.m_5940_(this, level, pos, context);
    }

    /** getCollisionShape. */
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.m_5939_(this, level, pos, context);
    }

    /** getCollisionShape. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return m_60742_(level, pos, CollisionContext.m_82749_());
    }

    /** isFaceSturdy: the stand-in counts a full collision cube as sturdy on every face. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, net.minecraft.core.Direction face) {
        return m_60804_(level, pos);
    }

    /** getInteractionShape. */
    public VoxelShape m_60820_(BlockGetter level, BlockPos pos) {
        return block.m_6079_(this, level, pos);
    }

    @Override
    public String toString() {
        // Nests the block's own Block{...} text in another Block{...} and prints the map in
        // braces, unlike Minecraft's block[name=value] form.
        return "Block{" + block + "}" + (values.isEmpty() ? "" : values);
    }

    public Block getBlock() {
        return m_60734_();
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        return m_61143_(property);
    }

    public boolean hasProperty(Property<?> property) {
        return m_61138_(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        return m_61124_(property, value);
    }

    /** hasOffsetFunction: the stand-in's blocks all sit on the grid. */
    public boolean m_271730_() {
        return false;
    }

    /** getOffset: how far the model is shifted at this position. */
    public net.minecraft.world.phys.Vec3 m_60824_(BlockGetter level, BlockPos pos) {
        // Ignores the position; Minecraft shifts offset blocks by a position-dependent amount.
        return net.minecraft.world.phys.Vec3.f_82478_;
    }
}
