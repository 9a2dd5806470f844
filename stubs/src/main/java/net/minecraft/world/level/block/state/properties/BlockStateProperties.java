// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /** level, 0 to 15. */
    public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15);
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156949_("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** facing, any of the six directions. */
    public static final DirectionProperty f_61372_ = DirectionProperty.m_156949_("facing", Direction.values());
    /** vertical_direction. */
    public static final DirectionProperty f_155997_ = DirectionProperty.m_156949_("vertical_direction", Direction.UP, Direction.DOWN);
    /** half, of stairs and trapdoors. */
    public static final EnumProperty<Half> f_61402_ = EnumProperty.m_61587_("half", Half.class);
    /** half, of two-block-high blocks. */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    /** type, of slabs. */
    public static final EnumProperty<SlabType> f_61397_ = EnumProperty.m_61587_("type", SlabType.class);
    /** face, of buttons and levers. */
    public static final EnumProperty<AttachFace> f_61376_ = EnumProperty.m_61587_("face", AttachFace.class);
    public static final BooleanProperty f_61366_ = BooleanProperty.m_61465_("up");
    public static final BooleanProperty f_61367_ = BooleanProperty.m_61465_("down");
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");

    private BlockStateProperties() {
    }

    public static final BooleanProperty LIT = f_61443_;
    public static final BooleanProperty WATERLOGGED = f_61362_;
}
