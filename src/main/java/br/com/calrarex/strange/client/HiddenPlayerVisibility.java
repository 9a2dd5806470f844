/*
 * Decides whether a real player is hidden; possession always hides, while a reveal cancels both
 * the veil and local-invisibility cases.
 */
package br.com.calrarex.strange.client;

public final class HiddenPlayerVisibility {
	private HiddenPlayerVisibility() {
	}

	public static boolean hidden(
			boolean realPlayer,
			boolean possessionHidden,
			boolean localPlayer,
			boolean invisible,
			boolean spectator,
			boolean lokiVeil,
			boolean revealed
	) {
		if (!realPlayer) {
			return false;
		}
		if (possessionHidden) {
			return true;
		}
		// A revealed flag overrides lokiVeil but never possessionHidden.
		return !revealed && (lokiVeil || (localPlayer && invisible && !spectator));
	}
}
