// Stand-in for the Curios API (not on any reachable registry): only what strangearts calls.
package top.theillusivec4.curios.api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/** The renderer of each curio item, made once when registered. */
public final class CuriosRendererRegistry {
    private static final Map<Item, ICurioRenderer> RENDERERS = new HashMap<>();

    private CuriosRendererRegistry() {
    }

    public static void register(Item item, Supplier<ICurioRenderer> renderer) {
        // Stored but never looked up, so nothing draws worn curios in this stub, unlike Curios,
        // whose render layer calls these renderers.
        RENDERERS.put(item, renderer.get());
    }
}
