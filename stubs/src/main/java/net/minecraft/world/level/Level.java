// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Blocks and block entities by position; the sounds and particles it was asked for are kept. */
public abstract class Level implements BlockGetter {
    /** OVERWORLD. */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    public record Sound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record Particle(ParticleOptions type, double x, double y, double z) {}

    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    /** isClientSide. */
    public final boolean f_46443_;
    /** random. */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final WorldBorder border = new WorldBorder(29999984);
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** How many non-air blocks each 16-block section holds, by section x, y and z. */
    private final Map<List<Integer>, Integer> sectionBlocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    /** getServer: none for a plain level; a server level gives its server. */
    public net.minecraft.server.MinecraftServer m_7654_() {
        return null;
    }

    /** dimension. */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** isClientSide. */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** getMinBuildHeight. */
    public int m_141937_() {
        // Fixed for all dimensions, like the maximum; Minecraft reads both from the dimension
        // type, giving 0 and 256 in the Nether.
        return -64;
    }

    /** getMaxBuildHeight. */
    public int m_151558_() {
        return 320;
    }

    /** getWorldBorder. */
    public WorldBorder m_6857_() {
        return border;
    }

    /** isLoaded: the stand-in keeps every chunk loaded. */
    public boolean m_46805_(BlockPos pos) {
        return true;
    }

    /** hasChunksAt. */
    public boolean m_46832_(BlockPos from, BlockPos to) {
        return true;
    }

    /** getFluidState. */
    public FluidState m_6425_(BlockPos pos) {
        // Always empty here; Minecraft gives the fluid of the block state, such as water.
        return FluidState.EMPTY;
    }

    /** containsAnyLiquid. */
    public boolean m_46855_(AABB box) {
        return false;
    }

    /** noCollision: no block collision box overlaps the box. */
    public boolean m_45772_(AABB box) {
        // Only cells the box meets are tested; Minecraft looks one cell further, so a fence's
        // raised top from below counts there, not here.
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB part : m_8055_(pos).m_60812_(this, pos).m_83299_()) {
                        if (part.m_82386_(x, y, z).m_82381_(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    /** The face of the box the point lies on: the one nearest to it. */
    private static Direction face(AABB box, Vec3 hit) {
        double[] gaps = { hit.f_82480_ - box.f_82289_, box.f_82292_ - hit.f_82480_, hit.f_82481_ - box.f_82290_,
                box.f_82293_ - hit.f_82481_, hit.f_82479_ - box.f_82288_, box.f_82291_ - hit.f_82479_ };
        int nearest = 0;
        for (int i = 1; i < gaps.length; i++) if (Math.abs(gaps[i]) < Math.abs(gaps[nearest])) nearest = i;
        return Direction.values()[nearest];
    }

    /** clip: the first block collision box along the ray and the face it enters, or a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        // Minecraft walks every cell the ray crosses; these eight samples per block can skip a
        // cell it only grazes at a corner.
        int steps = (int) Math.ceil(from.m_82554_(to) * 8) + 1;
        java.util.Set<BlockPos> seen = new java.util.HashSet<>();
        for (int i = 0; i <= steps; i++) {
            BlockPos pos = BlockPos.m_274446_(from.m_165921_(to, (double) i / steps));
            if (!seen.add(pos)) continue;
            Vec3 best = null;
            Direction face = null;
            for (AABB part : m_8055_(pos).m_60812_(this, pos).m_83299_()) {
                AABB box = part.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                Vec3 hit = box.m_82371_(from, to).orElse(null);
                if (hit != null && (best == null || from.m_82557_(hit) < from.m_82557_(best))) {
                    best = hit;
                    face = face(box, hit);
                }
            }
            if (best != null) return new BlockHitResult(best, face, pos, false);
        }
        // Minecraft faces a miss toward the nearest direction of from minus to; here it is always
        // UP.
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
    }

    /** addFreshEntity: refused when a join handler cancels. */
    public boolean m_7967_(Entity entity) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        return m_7967_(entity);
    }

    /** Takes an entity out of the level without discarding it (a player leaving). */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityLeaveLevelEvent(entity, this));
        }
    }

    /** getEntity by id. */
    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) return entity;
        }
        return null;
    }

    /** getEntities: every entity but one whose box meets the box and passes the filter. */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    /** getEntitiesOfClass. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : m_6249_(null, box, type::isInstance)) {
            if (filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    /** getEntitiesOfClass. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    /** getGameTime. */
    public long m_46467_() {
        return gameTime;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Minecraft gives void air outside the build height; here it gives air or whatever was set
        // there.
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** setBlock: a block entity is made for an entity block and dropped when the block changes. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Minecraft refuses positions outside the build height, returning false; here y 400 is
        // stored.
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        // The flags are ignored: no neighbour updates and no onPlace or onRemove calls follow, as
        // they do in Minecraft.
        blocks.put(pos, state);
        if (old.m_60795_() != state.m_60795_()) {
            sectionBlocks.merge(List.of(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4), state.m_60795_() ? -1 : 1, Integer::sum);
        }
        if (old.m_60734_() != state.m_60734_()) blockEntities.remove(pos);
        if (state.m_60734_() instanceof EntityBlock block && !blockEntities.containsKey(pos)) {
            BlockEntity entity = block.m_142194_(pos, state);
            entity.m_142339_(this);
            blockEntities.put(pos, entity);
        }
        return true;
    }

    /** The number of non-air blocks in one section, by section coordinates (block coordinates >> 4). */
    public int blocksInSection(int x, int y, int z) {
        return sectionBlocks.getOrDefault(List.of(x, y, z), 0);
    }

    /** isOutsideBuildHeight. */
    public boolean m_151562_(int y) {
        return y < m_141937_() || y >= m_151558_();
    }

    /** isOutsideBuildHeight. */
    public boolean m_151570_(BlockPos pos) {
        return m_151562_(pos.m_123342_());
    }

    /** getChunkAt. */
    public LevelChunk m_46745_(BlockPos pos) {
        return new LevelChunk(this, new ChunkPos(pos));
    }

    /** getHeightmapPos: just above the highest block in the column that blocks motion. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        // The type is ignored; Minecraft's WORLD_SURFACE counts any non-air block and the
        // NO_LEAVES types skip leaves.
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            BlockPos at = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (!m_8055_(at).m_60812_(this, at).m_83281_()) return at.m_7494_();
        }
        return new BlockPos(pos.m_123341_(), m_141937_(), pos.m_123343_());
    }

    /** noCollision for an entity: no block collision box overlaps the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        // The entity is ignored: Minecraft also counts entity collision boxes and, for an entity,
        // the world border.
        return m_45772_(box);
    }

    /** sendBlockUpdated: tells clients to refresh a block; nothing is sent here. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** addParticle. */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        // Kept on either side here; in Minecraft only a client level draws particles, and a server
        // level's call does nothing.
        particles.add(new Particle(type, x, y, z));
    }

    /** playSound. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(except, pos, sound, source, volume, pitch));
    }

    /** getPlayerByUUID. */
    public Player m_46003_(UUID id) {
        for (Entity entity : entities) {
            if (entity instanceof Player player && entity.m_20148_().equals(id)) return player;
        }
        return null;
    }

    public long getGameTime() {
        return m_46467_();
    }

    public BlockState getBlockState(BlockPos pos) {
        return m_8055_(pos);
    }

    /** setBlockAndUpdate: setBlock with the flags that update neighbours and clients. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public boolean isLoaded(BlockPos pos) {
        return m_46805_(pos);
    }

    /** mayInteract: the stand-in has no spawn protection, so any position inside the world border. */
    public boolean m_7966_(Player player, BlockPos pos) {
        return m_6857_().m_61937_(pos);
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return m_7966_(player, pos);
    }

    public WorldBorder getWorldBorder() {
        return m_6857_();
    }

    public ResourceKey<Level> dimension() {
        return m_46472_();
    }

    public BlockHitResult clip(ClipContext context) {
        return m_45547_(context);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(except, pos, sound, source, volume, pitch);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return m_6443_(type, box, filter);
    }

    /** random as RitualMagic spells it: the same source. */
    public final RandomSource random = f_46441_;
}
