/*
 * Supplies a shared palette, two color themes and static helpers for drawing framed panels, inset
 * boxes, width-fitted strings and custom-painted buttons. Buttons come either from choice, which
 * makes icon entries that may be locked, or from button, which returns a Builder whose overridden
 * build step creates an ArtButton with a theme, a selection supplier and an optional detail line.
 * ArtButton paints itself on each render and caches its fitted label and detail strings,
 * recomputing them only when language, message or text width changes. fit keeps panel titles and
 * button labels inside the width they are given.
 */
package br.com.calrarex.strange.client.screen;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Shared palette and widget drawing helpers used by both mystic and Darkhold screens. */
public final class MysticUi {
    /**
     * Colors are packed ARGB ints with full alpha. PAPER is the color for titles and enabled
     * labels, MUTED is used for detail text and the lock glyph, and INK is the dark end of the
     * panel gradients.
     */
    public static final int INK = 0xFF171C22, PAPER = 0xFFE5DDC8, MUTED = 0xFFA5ADB2;
    public static final int GOLD = 0xFFD3AD64;

    /**
     * Each theme has three colors: accent for corners, hover outlines and selection marks, edge
     * for trim lines, and selected for gradient tops and the fill of selected buttons.
     */
    public enum Theme {
        MYSTIC(0xFFE1B565, 0xFF6E543A, 0xFF332C23),
        DARKHOLD(0xFFD48F98, 0xFF70454F, 0xFF33242D);

        final int accent, edge, selected;
        Theme(int accent, int edge, int selected) { this.accent = accent; this.edge = edge; this.selected = selected; }
    }

    private MysticUi() {}

    /**
     * Same as the themed overload below, using the MYSTIC theme.
     */
    public static void panel(GuiGraphics graphics, Font font, Component title, int x, int y, int w, int h) {
        panel(graphics, font, title, x, y, w, h, Theme.MYSTIC);
    }

    public static void panel(GuiGraphics graphics, Font font, Component title, int x, int y, int w, int h,
            Theme theme) {
        // The first rectangle is offset 3 px right and down in translucent black, so it shows as a
        // shadow behind the body drawn next.
        graphics.m_280509_(x + 3, y + 3, x + w + 3, y + h + 3, 0x70000000);
        graphics.m_280024_(x, y, x + w, y + h, theme.selected, INK);
        // Edge studs start at 30, just below the header band that ends at y + 27, and repeat every
        // 9 px until 8 px above the bottom. With h = 60, i takes 30, 39 and 48. Panels 38 px tall
        // or less get no studs.
        for (int i = 30; i < h - 8; i += 9) {
            graphics.m_280509_(x + 2, y + i, x + 4, y + i + 3, theme.edge);
            graphics.m_280509_(x + w - 4, y + i, x + w - 2, y + i + 3, theme.edge);
        }
        // These two calls take a width and height, not a second corner, and draw a dark outer
        // outline and a lighter one 1 px inside it.
        graphics.m_280637_(x, y, w, h, 0xFF080B0E);
        graphics.m_280637_(x + 1, y + 1, w - 2, h - 2, 0xFF505B60);
        // Header band from y + 3 to y + 26, with edge-colored trim lines just above and just below
        // it.
        graphics.m_280024_(x + 3, y + 3, x + w - 3, y + 26, theme.selected, INK);
        graphics.m_280509_(x + 10, y + 3, x + w - 10, y + 4, theme.edge);
        graphics.m_280509_(x + 10, y + 26, x + w - 10, y + 27, theme.edge);
        corner(graphics, x + 3, y + 3, theme.accent);
        corner(graphics, x + w - 9, y + 3, theme.accent);
        graphics.m_280509_(x + 5, y + 12, x + 7, y + 17, theme.edge);
        graphics.m_280509_(x + w - 7, y + 12, x + w - 5, y + 17, theme.edge);
        graphics.m_280509_(x + 3, y + h - 5, x + 9, y + h - 3, theme.edge);
        graphics.m_280509_(x + w - 9, y + h - 5, x + w - 3, y + h - 3, theme.edge);
        graphics.m_280509_(x + 8, y + h - 2, x + w - 8, y + h - 1, 0xFF0C1015);
        // A 28 px mark centered on the bottom edge.
        graphics.m_280509_(x + w / 2 - 14, y + h - 4, x + w / 2 + 14, y + h - 3, theme.edge);
        // The title is fitted to w - 30 so it stays clear of the header corners, then drawn
        // centered at y + 10.
        graphics.m_280137_(font, fit(font, title.getString(), w - 30), x + w / 2, y + 10, PAPER);
    }

    /**
     * An L-shaped mark 6 px wide and 5 px tall. The right-hand call places it at x + w - 9 so it
     * ends 3 px inside the edge, matching the left one.
     */
    private static void corner(GuiGraphics graphics, int x, int y, int color) {
        graphics.m_280509_(x, y, x + 6, y + 2, color);
        graphics.m_280509_(x, y + 2, x + 2, y + 5, color);
    }

    /**
     * Draws up to 2 px outside the given box, so content placed at x, y, w, h is framed and not
     * covered. The top line uses the theme edge color and the bottom line a lighter tone.
     */
    public static void inset(GuiGraphics graphics, int x, int y, int w, int h, Theme theme) {
        graphics.m_280509_(x - 2, y - 2, x + w + 2, y + h + 2, 0xFF0B1015);
        graphics.m_280509_(x - 2, y - 2, x + w + 2, y - 1, theme.edge);
        graphics.m_280509_(x - 2, y + h + 1, x + w + 2, y + h + 2, 0xFF344049);
    }

    /**
     * Returns "" for a non-positive width and the text unchanged if it already fits. Otherwise it
     * cuts the text to width minus the width of "..." and appends the dots. If even the dots don't
     * fit, it cuts without them. Example: width 40 and dots 9 px wide give at most 31 px of text
     * plus "...".
     */
    public static String fit(Font font, String text, int width) {
        if (width <= 0) return "";
        if (font.m_92895_(text) <= width) return text;
        int dots = font.m_92895_("...");
        return width < dots ? font.m_92834_(text, width)
                : font.m_92834_(text, width - dots) + "...";
    }

    /**
     * The Builder starts at 0,0 with a 150x20 size and the MYSTIC theme until bounds or theme is
     * called.
     */
    public static Builder button(Component message, Button.OnPress press) { return new Builder(message, press); }

    public static Button choice(Component label, ResourceLocation icon, BooleanSupplier selected,
            boolean unlocked, Button.OnPress press, int x, int y, int w, int h) {
        ArtButton button = new ArtButton(x, y, w, h, label, press, icon, selected);
        // ArtButton reads this flag to decide on hover, text color and the lock glyph, so locked
        // entries never show a hover highlight.
        button.f_93623_ = unlocked;
        // Locked choices show their label wrapped in the screen.calrarex.ui.locked translation.
        button.m_257544_(Tooltip.m_257550_(unlocked ? label
                : Component.m_237110_("screen.calrarex.ui.locked", label)));
        return button;
    }

    /**
     * The overridden build never calls the superclass build, so label, press, bounds, theme,
     * selection and detail are all kept in this class's own fields.
     */
    public static final class Builder extends Button.Builder {
        private final Component label;
        private final Button.OnPress press;
        private int x, y, w = 150, h = 20;
        private Theme theme = Theme.MYSTIC;
        private BooleanSupplier selected = () -> false;
        private Component detail;

        private Builder(Component label, Button.OnPress press) {
            super(label, press);
            this.label = label;
            this.press = press;
        }
        public Builder bounds(int x, int y, int w, int h) {
            this.x = x; this.y = y; this.w = w; this.h = h; return this;
        }
        public Builder theme(Theme theme) { this.theme = theme; return this; }
        public Builder selected(BooleanSupplier selected) { this.selected = selected; return this; }
        public Builder detail(Component detail) { this.detail = detail; return this; }
        /**
         * Builds with a null icon, so ArtButton uses one of its text layouts. The tooltip is the
         * label alone, or the label, a newline and the detail.
         */
        @Override public Button m_253136_() {
            ArtButton button = new ArtButton(x, y, w, h, label, press, null, selected);
            button.theme = theme;
            button.detail = detail;
            button.m_257544_(Tooltip.m_257550_(detail == null ? label
                    : Component.m_237119_().m_7220_(label).m_130946_("\n").m_7220_(detail)));
            return button;
        }
        /**
         * Routes calls to the standard Button.Builder bounds method into this class's fields.
         * Without this override, bounds set that way would be ignored by build.
         */
        @Override public Button.Builder m_252987_(int x, int y, int w, int h) { return bounds(x, y, w, h); }
    }

    private static final class ArtButton extends Button {
        private final ResourceLocation icon;
        private final BooleanSupplier selected;
        private Theme theme = Theme.MYSTIC;
        private Component detail;
        private Language lastLanguage;
        private Component lastMessage;
        /**
         * Together with the null lastLanguage, this makes the first render always fit the strings.
         */
        private int lastWidth = -1;
        private String fittedLabel = "";
        private String fittedDetail = "";

        private ArtButton(int x, int y, int w, int h, Component label, OnPress press,
                ResourceLocation icon, BooleanSupplier selected) {
            super(x, y, w, h, label, press, f_252438_);
            this.icon = icon;
            this.selected = selected;
        }

        @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
            Font font = Minecraft.m_91087_().f_91062_;
            int x = m_252754_(), y = m_252907_(), w = m_5711_(), h = m_93694_();
            // Hover counts only for active buttons. Fill priority below is hover, then selected,
            // then active, then inactive.
            boolean sel = selected.getAsBoolean(), hover = f_93623_ && m_198029_();
            graphics.m_280509_(x, y, x + w, y + h, 0xFF0B0E12);
            graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1,
                    hover ? 0xFF39434C : sel ? theme.selected : f_93623_ ? 0xFF252E36 : 0xFF1D242A);
            graphics.m_280509_(x + 1, y + 1, x + w - 1, y + 2,
                    hover || sel ? theme.accent : 0xFF53606A);
            graphics.m_280509_(x + 1, y + 2, x + 2, y + h - 2, 0xFF414E58);
            graphics.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFF12171D);
            int text = f_93623_ ? PAPER : 0xFF89939B;
            // The icon is at most 28 px and otherwise h - 6. Example: w = 150, h = 32 gives
            // iconSize 26 and textWidth 150 - 26 - 33 = 91. Without an icon the text gets w - 18 =
            // 132.
            int iconSize = icon == null ? 0 : Math.min(28, h - 6);
            int textWidth = icon == null ? w - 18 : w - iconSize - 33;
            // Re-fit the cached strings only when language, message or width changes
            Language language = Language.m_128107_();
            // Message and language are compared by reference, so a new Component with the same
            // text still causes a refit. The detail is always fitted to w - 18.
            if (lastLanguage != language || lastMessage != m_6035_() || lastWidth != textWidth) {
                lastLanguage = language;
                lastMessage = m_6035_();
                lastWidth = textWidth;
                fittedLabel = MysticUi.fit(font, lastMessage.getString(), textWidth);
                fittedDetail = detail == null ? "" : MysticUi.fit(font, detail.getString(), w - 18);
            }
            if (icon != null) {
                graphics.m_280509_(x + 4, y + 3, x + iconSize + 6, y + h - 3, 0xFF10171D);
                graphics.m_280509_(x + 4, y + 3, x + iconSize + 6, y + 4, sel ? theme.edge : 0xFF39464F);
                // The icon texture is read from a 32x32 image, scaled to iconSize and centered
                // vertically.
                graphics.m_280411_(icon, x + 5, y + (h - iconSize) / 2, iconSize, iconSize, 0.0F, 0.0F, 32, 32, 32, 32);
                graphics.m_280056_(font, fittedLabel, x + iconSize + 12, y + (h - 8) / 2, text, false);
                // Selected entries get a check mark. Inactive ones get a muted lock: an outline
                // above a filled block.
                if (sel) selectedMark(graphics, x + w - 13, y + h / 2 - 3, theme.accent);
                else if (!f_93623_) {
                    graphics.m_280637_(x + w - 13, y + h / 2 - 5, 6, 6, MUTED);
                    graphics.m_280509_(x + w - 14, y + h / 2 - 1, x + w - 6, y + h / 2 + 5, MUTED);
                }
            } else if (detail != null && h >= 28) {
                graphics.m_280056_(font, fittedLabel, x + 9, y + 5, text, false);
                graphics.m_280056_(font, fittedDetail, x + 9, y + h - 12, MUTED, false);
                if (sel) selectedMark(graphics, x + w - 13, y + 6, theme.accent);
            } else {
                graphics.m_280137_(font, fittedLabel, x + w / 2, y + (h - 8) / 2, text);
                // In the centered layout, selection is shown as a thin accent bar on the left.
                if (sel) graphics.m_280509_(x + 3, y + 4, x + 5, y + h - 4, theme.accent);
            }
            // The hover outline is drawn last so it sits on top of the fill and trim.
            if (hover) graphics.m_280637_(x, y, w, h, theme.accent);
        }

        /**
         * A check mark built from four small steps, 8 px wide and 6 px tall, rising to the right.
         */
        private static void selectedMark(GuiGraphics graphics, int x, int y, int color) {
            graphics.m_280509_(x, y + 3, x + 2, y + 5, color);
            graphics.m_280509_(x + 2, y + 4, x + 4, y + 6, color);
            graphics.m_280509_(x + 4, y + 2, x + 6, y + 5, color);
            graphics.m_280509_(x + 6, y, x + 8, y + 3, color);
        }
    }
}
