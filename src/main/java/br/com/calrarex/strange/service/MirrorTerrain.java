/*
 * Copies a thin horizontal band of a source level's terrain into a grid cell of a destination
 * level, flipped upside down about a horizontal plane, one chunk at a time under a per-call block
 * budget. The constructor claims a cell index from a per-level saved journal, derives the
 * reflected center and the horizontal shift, and holds an entrance ticket. advance() then copies
 * the 3x3 chunks around the entrance, and expand() grows outward around visitor positions. begin()
 * opens a single Job with chunk tickets, copy() resumes it across calls until its row passes maxY,
 * and finish() drops those tickets. The journal records every destination chunk that was copied so
 * cleanUnusedCells can later empty those chunks and recycle the cell index.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.block.MirrorReplicaBlock;
import br.com.calrarex.strange.block.MirrorReplicaBlockEntity;
import br.com.calrarex.strange.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

final class MirrorTerrain {
    /**
     * Horizontal Euclidean distance in blocks from reflected; it is checked per chunk in
     * withinRadius and again per column in copy, so the copied area is a disk, not a square of
     * chunks.
     */
    static final int RADIUS = 256;
    private static final int REFLECTION_HEIGHT = 256;
    /**
     * Per-call caps on blocks written and positions scanned; the loop stops at whichever is
     * reached first, and clean uses the same caps.
     */
    private static final int BLOCKS_PER_TICK = 4096;
    private static final int SAMPLES_PER_TICK = 32_768;
    /**
     * Cell i is centered near x = GRID_START_X + (i % GRID_WIDTH) * SPACING, z = (i / GRID_WIDTH)
     * * SPACING; e.g. cell 1025 gives x 1049216, z 640. Centers end up at least 625 blocks apart,
     * more than 2 * RADIUS, so two disks never overlap.
     */
    private static final int SPACING = 640;
    private static final int GRID_WIDTH = 1024;
    private static final int GRID_START_X = 1048576;
    private static final int START_CHUNKS = 1;
    private static final int EXPLORE_CHUNKS = 3;
    /**
     * Offsets sorted by ring: 1 at ring 0, 8 at ring 1, 16 at ring 2, 24 at ring 3, 49 in all; the
     * first FIRST_RING entries are exactly the 3x3 square.
     */
    private static final List<ChunkPos> NEARBY = offsets(EXPLORE_CHUNKS);
    private static final int FIRST_RING = 9;
    private static final int UPDATE_FLAGS = 18;
    private static final TicketType<ChunkPos> TICKET = TicketType.m_9462_(
            "strangearts_mirror_copy", Comparator.comparingLong(ChunkPos::m_45588_));
    private static final TicketType<ChunkPos> ENTRANCE = TicketType.m_9462_(
            "strangearts_mirror_entrance", Comparator.comparingLong(ChunkPos::m_45588_));

    final ServerLevel source;
    final ServerLevel destination;
    final BlockPos origin;
    final BlockPos reflected;
    private final int reflectionHeight;
    /**
     * Reused for every block to avoid allocation; read holds source coordinates, write holds
     * destination coordinates.
     */
    private final BlockPos.MutableBlockPos read = new BlockPos.MutableBlockPos();
    private final BlockPos.MutableBlockPos write = new BlockPos.MutableBlockPos();
    /**
     * Each distinct source state goes through reflect once per instance.
     */
    private final Map<BlockState, BlockState> states = new HashMap<>();
    /**
     * In-memory only, so a new instance starts with no completed chunks even where the journal
     * already lists them.
     */
    private final Set<ChunkPos> completed = new HashSet<>();
    private final Journal journal;
    /**
     * Same set object as the journal's Cell, so adding to it changes what the journal saves.
     */
    private final Set<ChunkPos> touched;
    private final List<ChunkPos> startup;
    private final ChunkPos entranceChunk;
    private final int minY;
    private final int maxY;
    private final int shiftX;
    private final int shiftZ;
    private Job job;
    private int startupIndex;

    MirrorTerrain(ServerLevel source, ServerLevel destination, BlockPos origin, BlockPos returnOrigin) {
        this.source = source;
        this.destination = destination;
        this.origin = origin;
        this.journal = journal(destination);
        // The lowest freed index is reused before a new one is issued.
        int cell = journal.allocate();
        int cx = GRID_START_X + cell % GRID_WIDTH * SPACING;
        int cz = cell / GRID_WIDTH * SPACING;
        // Puts the mirror plane so that origin Y maps just below centerY; e.g. origin Y 64 gives
        // centerY 192, reflectionHeight 256, and reflectedY(64, 256) = 191. The clamp keeps
        // centerY in -28..286.
        int centerY = Math.max(-28, Math.min(286, REFLECTION_HEIGHT - origin.m_123342_()));
        // The low four bits of origin x and z are kept and the cell base is a multiple of 16, so
        // shiftX and shiftZ are whole multiples of 16 and source chunks map onto destination
        // chunks exactly.
        this.reflected = new BlockPos(cx + (origin.m_123341_() & 15), centerY, cz + (origin.m_123343_() & 15));
        this.reflectionHeight = centerY + origin.m_123342_();
        this.shiftX = reflected.m_123341_() - origin.m_123341_();
        this.shiftZ = reflected.m_123343_() - origin.m_123343_();
        // Only rows from 28 below to 30 above the origin are copied, clipped to the source level's
        // limits.
        this.minY = Math.max(source.m_141937_(), origin.m_123342_() - 28);
        this.maxY = Math.min(source.m_151558_() - 1, origin.m_123342_() + 30);
        // An existing cell at this center is reused with its chunk set, and its stored return
        // position is left as it was.
        this.touched = journal.track(reflected, returnOrigin).chunks;
        this.entranceChunk = new ChunkPos(reflected);
        this.startup = NEARBY.subList(0, FIRST_RING).stream()
                .map(offset -> new ChunkPos(entranceChunk.f_45578_ + offset.f_45578_, entranceChunk.f_45579_ + offset.f_45579_))
                .toList();
        // Held until release() removes it with identical arguments.
        destination.m_7726_().m_8387_(ENTRANCE, entranceChunk, EXPLORE_CHUNKS, entranceChunk);
    }

    /**
     * Call repeatedly until it returns true; begin does nothing while a job is open, so each call
     * resumes the current startup chunk. After true it must not be called again, since
     * startupIndex would then index past the list.
     */
    boolean advance() {
        begin(startup.get(startupIndex));
        if (copy()) startupIndex++;
        return startupIndex == startup.size();
    }

    /**
     * An open job is always continued first. Otherwise offsets are scanned outer and visitors
     * inner, so every visitor's nearer ring is tried before anyone's farther ring; only the first
     * uncompleted chunk inside the radius is started, with one budget of copying. fast widens the
     * search from 9 to all 49 offsets.
     */
    void expand(List<BlockPos> visitors, boolean fast) {
        if (job != null) {
            copy();
            return;
        }
        int count = fast ? NEARBY.size() : FIRST_RING;
        for (int i = 0; i < count; i++) {
            for (BlockPos visitor : visitors) {
                ChunkPos center = new ChunkPos(visitor);
                ChunkPos offset = NEARBY.get(i);
                ChunkPos target = new ChunkPos(center.f_45578_ + offset.f_45578_, center.f_45579_ + offset.f_45579_);
                if (completed.contains(target) || !withinRadius(target))
                    continue;
                begin(target);
                copy();
                return;
            }
        }
    }

    boolean readyAt(BlockPos pos) {
        return completed.contains(new ChunkPos(pos));
    }

    /**
     * Chunk offsets in square rings, ring 0 first, each ring scanned row by row; radius 1 yields
     * (0,0), then (-1,-1), (0,-1), (1,-1), (-1,0), (1,0), (-1,1), (0,1), (1,1).
     */
    private static List<ChunkPos> offsets(int radius) {
        ArrayList<ChunkPos> positions = new ArrayList<>();
        for (int ring = 0; ring <= radius; ring++)
            for (int z = -ring; z <= ring; z++)
                for (int x = -ring; x <= ring; x++)
                    if (Math.max(Math.abs(x), Math.abs(z)) == ring) positions.add(new ChunkPos(x, z));
        return positions;
    }

    /**
     * Measures from reflected to the nearest block of the chunk: on each axis the larger of the
     * two one-sided gaps, clamped to zero when reflected lies inside. E.g. reflected x 100 and a
     * chunk spanning 128..143 give dx 28.
     */
    private boolean withinRadius(ChunkPos chunk) {
        int dx = Math.max(chunk.m_45604_() - reflected.m_123341_(), reflected.m_123341_() - chunk.m_45608_());
        int dz = Math.max(chunk.m_45605_() - reflected.m_123343_(), reflected.m_123343_() - chunk.m_45609_());
        dx = Math.max(dx, 0);
        dz = Math.max(dz, 0);
        return dx * dx + dz * dz <= RADIUS * RADIUS;
    }

    private void begin(ChunkPos target) {
        if (job != null) return;
        // Source chunk is the target minus the shift in chunks; the shift is a multiple of 16, so
        // >> 4 loses nothing.
        job = new Job(target, new ChunkPos(target.f_45578_ - (shiftX >> 4), target.f_45579_ - (shiftZ >> 4)), minY);
        source.m_7726_().m_8387_(TICKET, job.source, 0, target);
        destination.m_7726_().m_8387_(TICKET, target, 0, target);
    }

    private boolean copy() {
        LevelChunk from = source.m_7726_().m_7131_(job.source.f_45578_, job.source.f_45579_);
        LevelChunk to = destination.m_7726_().m_7131_(job.target.f_45578_, job.target.f_45579_);
        // Either chunk not yet available: no progress, and the job stays open for a later call.
        if (from == null || to == null) return false;
        int written = 0;
        int sampled = 0;
        // Resumes at job.y and job.column; column runs 0..255 with x in the low four bits and z
        // above.
        while (job.y <= maxY && written < BLOCKS_PER_TICK && sampled < SAMPLES_PER_TICK) {
            int y = job.y;
            int mirrorY = reflectedY(y, reflectionHeight);
            LevelChunkSection section = from.m_183278_(from.m_151564_(y));
            // An empty source section skips to the next multiple of 16, e.g. y 37 jumps to (37 |
            // 15) + 1 = 48; when the destination check on mirrorY is true, only this row is
            // skipped.
            if (section.m_188008_() || destination.m_151562_(mirrorY)) {
                job.y = section.m_188008_() ? (y | 15) + 1 : y + 1;
                job.column = 0;
                continue;
            }
            int x = job.column & 15;
            int z = job.column >> 4;
            int rx = job.target.m_45604_() + x;
            int rz = job.target.m_45605_() + z;
            int dx = rx - reflected.m_123341_();
            int dz = rz - reflected.m_123343_();
            BlockState sourceState = section.m_62982_(x, y & 15, z);
            // Columns outside the disk are scanned but never written, and they still count against
            // the sample budget.
            if (dx * dx + dz * dz <= RADIUS * RADIUS && !sourceState.m_60795_()) {
                BlockState state = states.computeIfAbsent(sourceState, MirrorTerrain::reflect);
                if (!state.m_60795_()) {
                    // The first write into a chunk records it in the journal and marks the journal
                    // dirty so the chunk will later be cleaned.
                    if (touched.add(job.target)) journal.m_77762_();
                    write.m_122178_(rx, mirrorY, rz);
                    if (state.m_60713_(ModBlocks.MIRROR_REPLICA.get())) {
                        // Undoes the shift to find the source block, whose light emission is
                        // stored on the replica's LIGHT property.
                        read.m_122178_(rx - shiftX, y, rz - shiftZ);
                        int light = sourceState.getLightEmission(source, read);
                        destination.m_7731_(write, state.m_61124_(MirrorReplicaBlock.LIGHT, light), UPDATE_FLAGS);
                        // The block entity exists only after placement, so the original state is
                        // attached afterwards.
                        if (to.m_7702_(write) instanceof MirrorReplicaBlockEntity replica)
                            replica.setOriginal(withoutWater(sourceState));
                    } else {
                        destination.m_7731_(write, state, UPDATE_FLAGS);
                    }
                    written++;
                }
            }
            sampled++;
            if (++job.column == 256) {
                job.column = 0;
                job.y++;
            }
        }
        if (job.y <= maxY) return false;
        // Recorded even when no block was written, so cleanup will still visit this chunk.
        if (touched.add(job.target)) journal.m_77762_();
        completed.add(job.target);
        finish();
        return true;
    }

    /**
     * Does nothing when no job is open; removes tickets with the same arguments begin used.
     */
    void finish() {
        if (job == null) return;
        source.m_7726_().m_8438_(TICKET, job.source, 0, job.target);
        destination.m_7726_().m_8438_(TICKET, job.target, 0, job.target);
        job = null;
    }

    void release() {
        finish();
        destination.m_7726_().m_8438_(ENTRANCE, entranceChunk, EXPLORE_CHUNKS, entranceChunk);
    }

    static void cleanUnusedCells(ServerLevel level, Predicate<BlockPos> active, BiPredicate<Entity, BlockPos> evacuate) {
        journal(level).clean(level, active, evacuate);
    }

    private static final class Job {
        final ChunkPos target;
        final ChunkPos source;
        int y;
        int column;

        Job(ChunkPos target, ChunkPos source, int y) {
            this.target = target;
            this.source = source;
            this.y = y;
        }
    }

    /**
     * Rows keep their adjacency but reverse order: with plane 256, y 64 maps to 191 and y 65 to
     * 190.
     */
    static int reflectedY(int sourceY, int plane) {
        return plane - 1 - sourceY;
    }

    /**
     * Checks run in order: three block substitutions first, then the property cleared by
     * withoutWater, then unchanged solid models, then model-rendered states failing m_155947_
     * become replicas. Only the remaining states reach the property swaps, which exchange top and
     * bottom halves, upper and lower halves, top and bottom slabs, floor and ceiling faces and the
     * two boolean flags; double slabs and wall faces stay as they are.
     */
    static BlockState reflect(BlockState state) {
        if (state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_50628_)) return Blocks.f_50203_.m_49966_();
        if (state.m_60713_(Blocks.f_49991_)) return Blocks.f_50148_.m_49966_();
        if (state.m_60713_(Blocks.f_50142_) || state.m_60713_(Blocks.f_50257_) || state.m_60713_(Blocks.f_50446_))
            return Blocks.f_50016_.m_49966_();
        state = withoutWater(state);
        if (MirrorReplicaBlock.isSolidModel(state)) return state;
        if (state.m_60799_() == RenderShape.MODEL && !state.m_155947_())
            return ModBlocks.MIRROR_REPLICA.get().m_49966_();
        if (state.m_61138_(BlockStateProperties.f_61372_)) {
            Direction direction = state.m_61143_(BlockStateProperties.f_61372_);
            if (direction.m_122434_().m_122478_()) state = state.m_61124_(BlockStateProperties.f_61372_, direction.m_122424_());
        }
        if (state.m_61138_(BlockStateProperties.f_61402_)) {
            Half half = state.m_61143_(BlockStateProperties.f_61402_);
            state = state.m_61124_(BlockStateProperties.f_61402_, half == Half.TOP ? Half.BOTTOM : Half.TOP);
        }
        if (state.m_61138_(BlockStateProperties.f_61401_)) {
            DoubleBlockHalf half = state.m_61143_(BlockStateProperties.f_61401_);
            state = state.m_61124_(BlockStateProperties.f_61401_, half == DoubleBlockHalf.UPPER ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
        }
        if (state.m_61138_(BlockStateProperties.f_61397_)) {
            SlabType type = state.m_61143_(BlockStateProperties.f_61397_);
            if (type != SlabType.DOUBLE)
                state = state.m_61124_(BlockStateProperties.f_61397_, type == SlabType.TOP ? SlabType.BOTTOM : SlabType.TOP);
        }
        if (state.m_61138_(BlockStateProperties.f_155997_))
            state = state.m_61124_(BlockStateProperties.f_155997_, state.m_61143_(BlockStateProperties.f_155997_).m_122424_());
        if (state.m_61138_(BlockStateProperties.f_61376_)) {
            AttachFace face = state.m_61143_(BlockStateProperties.f_61376_);
            if (face != AttachFace.WALL)
                state = state.m_61124_(BlockStateProperties.f_61376_, face == AttachFace.FLOOR ? AttachFace.CEILING : AttachFace.FLOOR);
        }
        if (state.m_61138_(BlockStateProperties.f_61366_) && state.m_61138_(BlockStateProperties.f_61367_)) {
            boolean up = state.m_61143_(BlockStateProperties.f_61366_);
            state = state.m_61124_(BlockStateProperties.f_61366_, state.m_61143_(BlockStateProperties.f_61367_))
                    .m_61124_(BlockStateProperties.f_61367_, up);
        }
        return state;
    }


    /**
     * Sets that boolean property to false when the state has it; other states are returned
     * unchanged.
     */
    private static BlockState withoutWater(BlockState state) {
        return state.m_61138_(BlockStateProperties.f_61362_)
                ? state.m_61124_(BlockStateProperties.f_61362_, false)
                : state;
    }

    private static Journal journal(ServerLevel level) {
        // One Journal per level in its data storage, loaded or newly created under this key and
        // shared by every instance on that level.
        return level.m_8895_().m_164861_(Journal::load, Journal::new, "strangearts_mirror_terrain");
    }

    /**
     * Keeps cells keyed by reflected center, freed and next cell indices, and a resumable cursor
     * (clearing, cell, layer, index, evacuated) so clean can empty one chunk across many calls.
     */
    private static final class Journal extends SavedData {
        private final Map<BlockPos, Cell> cells = new HashMap<>();
        private final PriorityQueue<Integer> reusable = new PriorityQueue<>();
        private int next;
        private static final TicketType<ChunkPos> CLEANUP = TicketType.m_9462_(
                "strangearts_mirror_cleanup", Comparator.comparingLong(ChunkPos::m_45588_));
        private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        private ChunkPos clearing;
        private BlockPos cell;
        private int layer;
        private int index;
        private boolean evacuated;

        static Journal load(CompoundTag tag) {
            Journal journal = new Journal();
            // A negative or missing counter becomes 0; a missing Return leaves the cell's return
            // position null.
            journal.next = Math.max(0, tag.m_128451_("Next"));
            for (int id : tag.m_128465_("Available")) journal.reusable.add(id);
            for (Tag entry : tag.m_128437_("Cells", 10)) {
                CompoundTag saved = (CompoundTag) entry;
                Cell cell = journal.track(BlockPos.m_122022_(saved.m_128454_("Origin")),
                        saved.m_128441_("Return") ? BlockPos.m_122022_(saved.m_128454_("Return")) : null);

                for (long packed : saved.m_128467_("Chunks")) cell.chunks.add(new ChunkPos(packed));
            }
            return journal;
        }

        int allocate() {
            int id = reusable.isEmpty() ? next++ : reusable.remove();
            m_77762_();
            return id;
        }

        Cell track(BlockPos center, BlockPos back) {
            m_77762_();
            return cells.computeIfAbsent(center, ignored -> new Cell(back, new HashSet<>()));
        }

        /**
         * Picks one inactive cell: with no chunks left, its index is rebuilt from the center and
         * freed, inverting the constructor (x 1049221, z 640 gives 1 * 1024 + 1 = 1025); otherwise
         * its first chunk, in set order, becomes the one to clear from the level bottom.
         */
        void clean(ServerLevel level, Predicate<BlockPos> active, BiPredicate<Entity, BlockPos> evacuate) {
            if (clearing == null) {
                for (var iterator = cells.entrySet().iterator(); iterator.hasNext(); ) {
                    var entry = iterator.next();
                    if (active.test(entry.getKey())) continue;
                    if (entry.getValue().chunks.isEmpty()) {
                        BlockPos origin = entry.getKey();
                        reusable.add(Math.floorDiv(origin.m_123343_(), SPACING) * GRID_WIDTH
                                + Math.floorDiv(origin.m_123341_() - GRID_START_X, SPACING));
                        iterator.remove();
                        m_77762_();
                        continue;
                    }
                    cell = entry.getKey();
                    clearing = entry.getValue().chunks.iterator().next();
                    level.m_7726_().m_8387_(CLEANUP, clearing, 2, clearing);
                    layer = level.m_141937_();
                    index = 0;
                    evacuated = false;
                    break;
                }
            }
            if (clearing == null) return;
            LevelChunk chunk = level.m_7726_().m_7131_(clearing.f_45578_, clearing.f_45579_);
            // Waits, without changing state, until the chunk is available and the level check on
            // it passes.
            if (chunk == null || !level.m_143319_(clearing.m_45588_())) return;
            if (!evacuated) {
                AABB bounds = new AABB(clearing.m_45604_(), level.m_141937_(), clearing.m_45605_(),
                        clearing.m_45608_() + 1, level.m_151558_() + 16, clearing.m_45609_() + 1);
                boolean canClear = true;
                // Every entity standing in the chunk is passed to evacuate with the cell's return
                // position, since &= does not stop at a false; clearing waits until all return
                // true, and this test is not repeated afterwards.
                for (Entity entity : level.m_45976_(Entity.class, bounds))
                    if (new ChunkPos(entity.m_20183_()).equals(clearing))
                        canClear &= evacuate.test(entity, cells.get(cell).back);
                if (!canClear) return;
                evacuated = true;
            }
            int writes = 0, samples = 0;
            // Scans the full level height, skipping empty sections, and writes only positions that
            // fail m_60795_.
            while (layer < level.m_151558_() && writes < BLOCKS_PER_TICK && samples < SAMPLES_PER_TICK) {
                LevelChunkSection section = chunk.m_183278_(chunk.m_151564_(layer));
                if (section.m_188008_()) {
                    layer = (layer | 15) + 1;
                    index = 0;
                    continue;
                }
                int x = index & 15, z = index >> 4;
                if (!section.m_62982_(x, layer & 15, z).m_60795_()) {
                    cursor.m_122178_(clearing.m_45604_() + x, layer, clearing.m_45605_() + z);
                    level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 50);
                    writes++;
                }
                samples++;
                if (++index == 256) {
                    index = 0;
                    layer++;
                }
            }
            if (layer < level.m_151558_()) return;
            // Only after the last row is the chunk dropped from the cell and its ticket released;
            // the next call picks the next chunk or cell.
            cells.get(cell).chunks.remove(clearing);
            m_77762_();
            level.m_7726_().m_8438_(CLEANUP, clearing, 2, clearing);
            clearing = null;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("Next", next);
            tag.m_128385_("Available", reusable.stream().mapToInt(Integer::intValue).toArray());
            ListTag entries = new ListTag();
            for (var entry : cells.entrySet()) {
                CompoundTag cell = new CompoundTag();
                cell.m_128356_("Origin", entry.getKey().m_121878_());
                if (entry.getValue().back != null) cell.m_128356_("Return", entry.getValue().back.m_121878_());
                cell.m_128388_("Chunks", entry.getValue().chunks.stream().mapToLong(ChunkPos::m_45588_).toArray());
                entries.add(cell);
            }
            tag.m_128365_("Cells", entries);
            return tag;
        }

        /**
         * back is where evacuated entities are sent; chunks lists destination chunks still holding
         * copied terrain.
         */
        private record Cell(BlockPos back, Set<ChunkPos> chunks) {
        }
    }
}
