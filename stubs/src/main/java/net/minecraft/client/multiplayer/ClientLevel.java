// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.model.data.ModelDataManager;

/** The client's copy of the level it is in: its own entities, and the time the server sends. */
public class ClientLevel extends Level implements BlockAndTintGetter {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** entitiesForRendering. */
    public Iterable<Entity> m_104735_() {
        // Returns a copy made at call time, so later changes to the level don't show in it; the
        // game's version returns a live view of its entity storage.
        return List.copyOf(entities);
    }

    /** players. */
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player) players.add(player);
        }
        return players;
    }

    /** One client tick: time moves on, every entity ticks, removed ones leave. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    private final ModelDataManager modelDataManager = new ModelDataManager(this);

    @Override
    public ModelDataManager getModelDataManager() {
        return modelDataManager;
    }
}
