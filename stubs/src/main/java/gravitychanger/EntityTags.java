// Stand-in for the Gravity Changer mod (optional; not on any reachable registry): only what strangearts calls.
package gravitychanger;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Which entities the mod lets change gravity: players. */
public final class EntityTags {
    private EntityTags() {
    }

    public static boolean canChangeGravity(Entity entity) {
        return entity instanceof Player;
    }
}
