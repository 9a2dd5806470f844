// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.util.property;

/** Who is told a property changed. */
public enum SyncType { NONE, SELF, EVERYONE }
