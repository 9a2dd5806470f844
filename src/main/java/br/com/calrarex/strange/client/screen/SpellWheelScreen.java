/*
 * Shows a radial menu of Choice entries around the screen center, up to eight per page. Each
 * frame, render moves a per-slot emphasis value toward 1 for the slot under the mouse, or the
 * keyboard focus, and toward 0 for the others. It then draws the title plate, builds the ring
 * segments as colored triangles, and draws icons, the active label, its key name and a page
 * counter. hovered tests hits against the same angles, gap and radii used for drawing, including
 * the outer edge that grows with emphasis. Clicks and Enter go through select, which plays a tick
 * sound, closes the screen and then runs the choice's action. Scrolling and the page keys change
 * pages.
 */
package br.com.calrarex.strange.client.screen;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Arrays;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.threetag.palladium.client.PalladiumKeyMappings;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.icon.TexturedIcon;

import org.joml.Matrix4f;

/**
 * Shared circular, paged spell chooser with animated segments and a short opening animation.
 */
public class SpellWheelScreen extends Screen {
    /**
     * Also the length of the emphasis array, which is indexed by slot position on the current
     * page.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * A non-null context makes the icon draw with that ability's data. slot, when non-negative,
     * indexes PalladiumKeyMappings.ABILITY_KEYS. select is run after the screen is closed.
     */
    public record Choice(Component label, IIcon icon, AbilityInstance context, int slot,
            boolean unlocked, boolean selected, Runnable select) {}

    private final List<Choice> choices;
    private final int accent;
    /**
     * page is zero-based. keyboardFocus is a slot position on the current page, with -1 meaning
     * none.
     */
    private int page, keyboardFocus = -1;
    /**
     * openedAt drives the opening animation and lastFrame the per-frame easing delta, both in
     * milliseconds.
     */
    private long openedAt, lastFrame;
    private final float[] emphasis = new float[PAGE_SIZE];

    public SpellWheelScreen(Component title, List<Choice> choices, int accent) {
        super(title);
        // The copy is immutable, so later changes to the caller's list don't affect the wheel.
        // List.copyOf rejects null elements.
        this.choices = List.copyOf(choices);
        this.accent = accent;
    }

    /**
     * Maps a power id to an ARGB accent color, with a fallback for any id not listed.
     */
    public static int color(String id) {
        return switch (id) {
            case "strangearts:darkhold" -> 0xFFC68BEA;
            case "strangearts:wanda" -> 0xFFFA566E;
            case "strangearts:vampira" -> 0xFFADDF70;
            case "strangearts:iron_fist", "strangearts:tristao" -> 0xFFF4DA62;
            case "strangearts:adam" -> 0xFFFFD378;
            case "strangearts:ikaris", "strangearts:tinho" -> 0xFF8DDCF8;
            case "strangearts:loki" -> 0xFF7DDFB6;
            case "wakanda:black_panther" -> 0xFFD7A6FF;
            case "fsang:spiderman_miles" -> 0xFFFFB75C;
            default -> 0xFFFFAB66;
        };
    }

    @Override public boolean m_7043_() { return false; }

    @Override protected void m_7856_() {
        // Both timestamps start at the same moment, so the opening animation starts from zero and
        // the first frame delta is 0.
        openedAt = lastFrame = Util.m_137550_();
    }

    /**
     * Number of entries on the current page. The last page may be short, for example 19 choices on
     * page 2 gives min(8, 19 - 16) = 3. An empty list gives 0.
     */
    private int count() { return Math.min(PAGE_SIZE, choices.size() - page * PAGE_SIZE); }

    /**
     * Clamped between 35 and 91. The 28 px vertical margin leaves room for the title plate above
     * the ring and the label below it. Example: a 320x240 screen gives min(152, 92) = 92, clamped
     * to 91.
     */
    private int radius() {
        int margin = 28;
        return Math.max(35, Math.min(91, Math.min(f_96543_ / 2 - 8, f_96544_ / 2 - margin)));
    }

    /**
     * Slot 0 sits at -π/2, straight up because screen y grows downward, and the slots follow
     * clockwise at even spacing. With 4 slots: up, right, down, left. Divides by count(), so
     * callers must rule out zero first.
     */
    private double angle(int local) {
        return local * (Math.PI * 2.0 / count()) - Math.PI / 2.0;
    }

    private int hovered(double mouseX, double mouseY) {
        // Avoids dividing by zero in the angle math below.
        if (count() == 0) return -1;
        double x = mouseX - f_96543_ / 2, y = mouseY - f_96544_ / 2;
        double distance = Math.hypot(x, y), hoverAngle = Math.atan2(y, x);
        // Shifts the angle so that up is 0, scales it to slot units and rounds to the nearest
        // slot, with floorMod wrapping negatives. Example: 4 slots and the mouse to the right
        // gives atan2 = 0, then (0 + π/2) * 4 / 2π = 1, so slot 1.
        int local = Math.floorMod((int) Math.round((hoverAngle + Math.PI / 2.0) * count() / (Math.PI * 2.0)), count());
        // Half a segment minus the same 0.046 rad gap used when drawing, so the gaps between
        // segments are not hits.
        double limit = Math.PI / count() - 0.046;
        double delta = hoverAngle - angle(local);
        // atan2(sin, cos) folds the difference into [-π, π], so a slot near the ±π seam of atan2
        // isn't rejected for a difference close to 2π.
        double offset = Math.abs(Math.atan2(Math.sin(delta), Math.cos(delta)));
        // Radial bounds match the drawn ring: inner edge at 0.43 of the radius, outer edge growing
        // up to 1.09 with emphasis. The opening scale is not applied here.
        if (offset > limit || distance < radius() * 0.43
                || distance > radius() * (1.0 + 0.09 * emphasis[local])) {
            return -1;
        }
        return local;
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Nothing is drawn when the page is empty or there is no client player.
        if (count() == 0 || f_96541_ == null || f_96541_.f_91074_ == null) return;
        int cx = f_96543_ / 2, cy = f_96544_ / 2, radius = radius();
        // The mouse hover takes priority over keyboard focus.
        int under = hovered(mouseX, mouseY), active = under < 0 ? keyboardFocus : under;
        long now = Util.m_137550_();
        // The frame delta is clamped to 0..60 ms and blend = 1 - e^(-dt/52), which makes easing
        // independent of frame rate. At 16 ms blend is about 0.27, and at the 60 ms cap about
        // 0.68, so a stall doesn't snap values.
        float frameDelta = (float) Math.min(60L, Math.max(0L, now - lastFrame));
        float blend = (float) (1.0 - Math.exp(-frameDelta / 52.0));
        lastFrame = now;
        for (int i = 0; i < count(); i++) {
            // Only the current page's slots are eased, each moving toward 1 if active and 0
            // otherwise.
            emphasis[i] = Mth.m_14179_(blend, emphasis[i], i == active ? 1.0F : 0.0F);
        }
        // opening runs 0 to 1 over 155 ms. appear eases out quadratically from 0.87 to 1.0, for
        // example opening 0.5 gives 0.87 + 0.13 * 0.75 = 0.9675.
        float opening = Math.min(1F, (now - openedAt) / 155F);
        double appear = 0.87 + 0.13 * (1F - (1F - opening) * (1F - opening));

        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0x77100B17, 0x480B1018);
        // The title is fitted to the ring diameter, and its plate spans from 26 to 11 px above the
        // ring top.
        String head = MysticUi.fit(f_96547_, f_96539_.getString(), radius * 2);
        int headWidth = f_96547_.m_92895_(head);
        int plateTop = cy - radius - 26, plateBottom = cy - radius - 11;
        graphics.m_280024_(cx - headWidth / 2 - 11, plateTop,
                cx + headWidth / 2 + 11, plateBottom, 0xEA28202D, 0xEE16121E);
        graphics.m_280509_(cx - headWidth / 2 - 5, plateBottom - 1, cx + headWidth / 2 + 5,
                plateBottom, accent & 0xFFFFFF | 0x98000000);
        graphics.m_280137_(f_96547_, head, cx, cy - radius - 23, 0xFFF8EBE0);

        graphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();
        // Every band call below adds six vertices, two triangles, with position and color.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < count(); i++) {
            Choice choice = choices.get(page * PAGE_SIZE + i);
            // The same gap is subtracted in hovered, so drawn segments and hit areas line up.
            double half = Math.PI / count() - 0.046;
            float hot = emphasis[i];
            // Selected choices keep a fixed 0.80 highlight mix, while others follow their
            // emphasis. Locked fills take on less accent (0.08 versus 0.24).
            int highlight = tint(choice.selected ? 0.80F : hot, 0xFF514653, accent);
            int fill = tint(hot * (choice.unlocked ? 0.24F : 0.08F), 0xF2241D2B, accent);
            // At least 9 arc steps per segment, more when there are few slots: 8 slots give 9
            // steps and 2 slots give 32.
            int segments = Math.max(9, 64 / count());
            for (int j = 0; j < segments; j++) {
                double a = angle(i) - half + 2.0 * half * j / segments;
                double b = angle(i) - half + 2.0 * half * (j + 1) / segments;
                double inner = radius * 0.43 * appear, outer = radius * (1.0 + 0.09 * hot) * appear;
                double mid = (inner + outer) / 2.0;
                // Two gradient bands fill the segment from inner edge to middle and middle to
                // outer edge. Then thin highlight strips, 1.2 px on the outer edge and 0.8 px on
                // the inner edge, trace its rims.
                band(buffer, matrix, cx, cy, inner, mid, a, b, fill, tint(0.12F, fill, 0xF26F5F6C));
                band(buffer, matrix, cx, cy, mid, outer, a, b,
                        tint(0.12F, fill, 0xF26F5F6C), 0xF118141E);
                band(buffer, matrix, cx, cy, outer - 1.2, outer, a, b, highlight, highlight);
                band(buffer, matrix, cx, cy, inner, inner + 0.8, a, b,
                        highlight, highlight);
            }
        }
        // Submits all buffered segment triangles in one draw before the icons are drawn on top.
        tesselator.m_85914_();
        RenderSystem.disableBlend();
        for (int i = 0; i < count(); i++) {
            Choice choice = choices.get(page * PAGE_SIZE + i);
            // Icons sit at 0.715 of the radius and move out to 0.763 at full emphasis.
            double mid = radius * (0.715 + 0.048 * emphasis[i]) * appear;
            int x = cx + (int) Math.round(Math.cos(angle(i)) * mid);
            int y = cy + (int) Math.round(Math.sin(angle(i)) * mid);
            int trim = choice.selected || i == active ? accent : 0xFF645168;
            // Translate, scale, translate back: this scales the icon box about its own center by
            // up to 1.23. The push and the pop below keep the scaling to this slot.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(x, y, 0);
            float scale = 1.0F + 0.23F * emphasis[i];
            graphics.m_280168_().m_85841_(scale, scale, 1);
            graphics.m_280168_().m_252880_(-x, -y, 0);
            graphics.m_280509_(x - 11, y - 10, x + 11, y + 10, 0xEA130F1B);
            graphics.m_280509_(x - 8, y - 11, x + 8, y - 10, trim);
            graphics.m_280509_(x - 8, y + 10, x + 8, y + 11, trim);
            RenderSystem.enableBlend();
            // With an ability context, the icon draws with that ability's data. An unlocked
            // TexturedIcon without a context draws its texture, resolved for the player, at 16 px.
            // Anything else, including every locked entry, gets the lock glyph.
            if (choice.unlocked && choice.context != null) {
                choice.icon.draw(f_96541_, graphics, DataContext.forAbility(f_96541_.f_91074_, choice.context), x - 8, y - 8);
            } else if (choice.unlocked && choice.icon instanceof TexturedIcon texture) {
                ResourceLocation sprite = texture.texture().getTexture(DataContext.forEntity(f_96541_.f_91074_));
                if (sprite != null) {
                    graphics.m_280411_(sprite, x - 8, y - 8, 16, 16, 0.0F, 0.0F, 32, 32, 32, 32);
                }
            } else {
                graphics.m_280637_(x - 3, y - 6, 6, 6, 0xFFBDB0B7);
                graphics.m_280509_(x - 4, y - 2, x + 4, y + 5, 0xFFBDB0B7);
            }
            graphics.m_280168_().m_85849_();
        }
        RenderSystem.disableBlend();
        if (active >= 0 && active < count()) {
            Choice choice = choices.get(page * PAGE_SIZE + active);
            graphics.m_280137_(f_96547_,
                    MysticUi.fit(f_96547_, choice.label.getString(), f_96543_ - 24),
                    cx, cy + radius + 10, 0xFFF8EBE0);
            // The key name is drawn at the ring center only for choices bound to a key slot.
            if (choice.slot >= 0) {
                Component key = PalladiumKeyMappings.ABILITY_KEYS[choice.slot].m_90863_();
                graphics.m_280653_(f_96547_, key, cx, cy - 4, accent);
            }
        }
        if (choices.size() > PAGE_SIZE) {
            // Ceiling division: 19 choices give 3 pages.
            int pages = (choices.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            graphics.m_280137_(f_96547_, (page + 1) + " / " + pages,
                    cx, cy + radius + 22, 0xFFD4BCC7);
        }
    }

    /**
     * Blends each RGB channel from base toward top by amount and keeps base's alpha. Example:
     * amount 0.5, base channel 0x20 and top 0x60 give 0x40.
     */
    private static int tint(float amount, int base, int top) {
        int result = base & 0xFF000000;
        for (int shift : new int[] {0, 8, 16}) {
            int a = base >> shift & 0xFF, b = top >> shift & 0xFF;
            result |= Math.round(Mth.m_14179_(amount, a, b)) << shift;
        }
        return result;
    }

    /**
     * Fills the patch between two radii and two angles with two triangles. Inner corners take
     * innerColor and outer corners outerColor, giving a radial gradient.
     */
    private static void band(BufferBuilder buffer, Matrix4f matrix, int cx, int cy,
                             double innerRadius, double outerRadius, double startAngle,
                             double endAngle, int innerColor, int outerColor) {
        point(buffer, matrix, cx, cy, innerRadius, startAngle, innerColor);
        point(buffer, matrix, cx, cy, outerRadius, endAngle, outerColor);
        point(buffer, matrix, cx, cy, outerRadius, startAngle, outerColor);
        point(buffer, matrix, cx, cy, innerRadius, startAngle, innerColor);
        point(buffer, matrix, cx, cy, innerRadius, endAngle, innerColor);
        point(buffer, matrix, cx, cy, outerRadius, endAngle, outerColor);
    }

    private static void point(BufferBuilder buffer, Matrix4f matrix, int cx, int cy,
                              double radius, double angle, int color) {
        // Unpacks ARGB into red, green, blue, alpha. The unsigned shift keeps alpha in 0..255 when
        // the top bit is set.
        buffer.m_252986_(matrix, (float) (cx + radius * Math.cos(angle)),
                        (float) (cy + radius * Math.sin(angle)), 0)
                .m_6122_(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24)
                .m_5752_();
    }

    /**
     * Returns false only for positions off the current page, so the input can fall through. Locked
     * choices consume the input and do nothing.
     */
    private boolean select(int local) {
        if (local < 0 || local >= count()) return false;
        Choice choice = choices.get(page * PAGE_SIZE + local);
        if (!choice.unlocked) return true;
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance
                .m_119755_(SoundEvent.m_262824_(
                        ResourceLocation.fromNamespaceAndPath(
                        "strangearts", "selector_tick")),
                0.95F, 0.65F));
        // The screen is closed first and the choice's action runs after it.
        m_7379_();
        choice.select.run();
        return true;
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button selects. Other buttons, and clicks outside any segment, go to the
        // default handling.
        return button == 0 && select(hovered(mouseX, mouseY)) || super.m_6375_(mouseX, mouseY, button);
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // A negative delta (scrolling down) moves to the next page. The result is clamped to 0 and
        // the last page index; for an empty list, (0 - 1) / 8 truncates to 0. Focus and emphasis
        // reset because slot positions now refer to other choices.
        page = Math.max(0, Math.min((choices.size() - 1) / PAGE_SIZE, page + (delta < 0 ? 1 : -1)));
        keyboardFocus = -1;
        Arrays.fill(emphasis, 0F);
        return true;
    }

    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        if (count() == 0) return super.m_7933_(key, scan, modifiers);
        if (key == InputConstants.KEY_LEFT || key == InputConstants.KEY_RIGHT) {
            // The first arrow press focuses slot 0 whichever arrow it is. Later presses move one
            // slot and wrap around the page.
            keyboardFocus = keyboardFocus < 0 ? 0
                    : Math.floorMod(keyboardFocus + (key == InputConstants.KEY_RIGHT ? 1 : -1), count());
            return true;
        }
        if (key == InputConstants.KEY_PAGEDOWN || key == InputConstants.KEY_PAGEUP) {
            // Page keys reuse the scroll handler: PAGEDOWN passes -1, which means next page.
            return m_6050_(0, 0, key == InputConstants.KEY_PAGEDOWN ? -1 : 1);
        }
        // With no focus, select(-1) returns false and the key goes to the default handling.
        if (key == InputConstants.KEY_RETURN && select(keyboardFocus)) return true;
        return super.m_7933_(key, scan, modifiers);
    }
}
