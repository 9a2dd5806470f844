/*
 * Computes every panel and column position from the two stored screen dimensions alone, so nothing
 * is cached between calls.
 */
package br.com.calrarex.strange.client.screen;

/**
 * Geometry of the portal menu for one screen size: a panel at most 340 px wide with 8 px left free
 * at each side, split into a list column and a form column of equal width. The 38 px left over
 * are the 12 px margins at both ends and the 14 px gap between the columns, so a 340 px panel has
 * 151 px columns.
 */
public record PortalMenuLayout(int screenWidth, int screenHeight) {
    /** Same height as the screen's PANEL_HEIGHT. */
    private static final int PANEL_HEIGHT = 224;

    public int width() {
        // A 300 px screen gives 284, which leaves 8 px on each side. Screens wider than 356 px are
        // capped at 340.
        return Math.min(340, screenWidth - 16);
    }

    public int left() {
        // With an odd leftover, integer division puts the extra pixel on the right side.
        return (screenWidth - width()) / 2;
    }

    /** Never above the screen's top edge, even when the screen is shorter than the panel. */
    public int top() {
        return Math.max(0, (screenHeight - PANEL_HEIGHT) / 2);
    }

    public int column() {
        // Odd remainders are dropped: a 285 px panel gives columns of (285 - 38) / 2 = 123 px.
        return (width() - 38) / 2;
    }

    /** Left edge of the form column: the list column and the 14 px gap come first. */
    public int right() {
        return left() + 12 + column() + 14;
    }
}
