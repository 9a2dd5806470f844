// Stand-in for the Curios API (not on any reachable registry): only what strangearts calls.
package top.theillusivec4.curios.api.type.capability;

/** An item worn in a Curios slot; which slots take it comes from the item tags of data packs. */
public interface ICurioItem {
}
