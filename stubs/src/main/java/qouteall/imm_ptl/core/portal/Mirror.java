// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.imm_ptl.core.portal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A portal that shows its own side, reflected. */
public class Mirror extends Portal {
    /**
     * Adds nothing to Portal in this stub, so it reflects nothing, unlike Immersive Portals'
     * Mirror.
     */
    public Mirror(EntityType<?> type, Level level) {
        super(type, level);
    }
}
