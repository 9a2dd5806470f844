/*
 * Lays out one page of target buttons, a pager row, and the subclass's controls in a centred
 * panel. The whole layout is rebuilt whenever the page turns. Subclasses supply each row's text,
 * what a pick does, whether a row shows as selected, and the height and widgets of the controls
 * area. The controls height feeds both the panel height and its vertical centring. The page index
 * is the only state this base class keeps.
 */
package br.com.calrarex.strange.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A paged list of player targets in a MysticUi panel, five rows per page as in the portal menu,
 * with the controls of the subclass below the pager.
 */
abstract class TargetListScreen<T> extends Screen {
    static final int WIDTH = 220;
    /**
     * PAGER is the pager row's offset below the panel top: 34 + 5 × 26 = 164 px.
     */
    private static final int PAGE_SIZE = 5, ROW = 26, LIST_TOP = 34, PAGER = LIST_TOP + PAGE_SIZE * ROW;
    private static final Component NO_TARGETS = Component.m_237115_("screen.calrarex.ui.no_targets");
    /**
     * The list is visible within the package so that subclasses can read it. It is kept as passed
     * in, not copied.
     */
    final List<T> targets;
    private final MysticUi.Theme theme;
    /**
     * The page is zero-based, and turn keeps it within 0 to pageCount() - 1.
     */
    private int page;

    TargetListScreen(Component title, List<T> targets, MysticUi.Theme theme) {
        super(title);
        this.targets = targets;
        this.theme = theme;
    }

    abstract String name(T target);

    abstract String dimension(T target);

    abstract void pick(T target);

    boolean selected(T target) {
        return false;
    }

    /** Height of the subclass's controls, which addControls places below the pager. */
    abstract int controlsHeight();

    abstract void addControls(int x, int y, int width, MysticUi.Theme theme);

    int left() { return (this.f_96543_ - WIDTH) / 2; }
    int top() { return Math.max(0, (this.f_96544_ - panelHeight()) / 2); }
    /**
     * After the list comes the 20 px pager, an 8 px gap, the controls, and an 8 px foot. With the
     * 46 px capture controls that is 164 + 28 + 46 + 8 = 246 px.
     */
    private int panelHeight() { return PAGER + 28 + controlsHeight() + 8; }
    /**
     * This is ceiling division with at least one page: 0 targets give 1 page, 5 give 1, and 6 give
     * 2.
     */
    private int pageCount() { return Math.max(1, (targets.size() + PAGE_SIZE - 1) / PAGE_SIZE); }

    @Override
    protected void m_7856_() {
        int x = left() + 10, y = top(), width = WIDTH - 20;
        int row = y + LIST_TOP;
        // Only the current page's slice of at most five targets becomes buttons. The long multiply
        // keeps skip's argument from overflowing an int.
        for (T target : targets.stream().skip(page * (long) PAGE_SIZE).limit(PAGE_SIZE).toList()) {
            m_142416_(MysticUi.button(Component.m_237113_(name(target)), b -> pick(target)).theme(theme)
                    .selected(() -> selected(target)).detail(Component.m_237113_(dimension(target)))
                    .bounds(x, row, width, 22).m_253136_());
            // Rows are 22 px tall on a 26 px pitch, which leaves 4 px between them.
            row += ROW;
        }
        var previous = m_142416_(MysticUi.button(Component.m_237113_("‹"), b -> turn(-1)).theme(theme)
                .bounds(x, y + PAGER, 28, 20).m_253136_());
        // Previous is inactive on the first page and next is inactive on the last, so with one
        // page both are off.
        previous.f_93623_ = page > 0;
        var next = m_142416_(MysticUi.button(Component.m_237113_("›"), b -> turn(1)).theme(theme)
                .bounds(x + width - 28, y + PAGER, 28, 20).m_253136_());
        next.f_93623_ = page + 1 < pageCount();
        addControls(x, y + PAGER + 28, width, theme);
    }

    private void turn(int pages) {
        // The page is clamped at both ends, so turning past either end leaves it as it is. The
        // layout is then built again to show the new slice.
        page = Math.max(0, Math.min(page + pages, pageCount() - 1));
        m_232761_();
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling down (negative delta) moves forward a page, as in the portal menu.
        if (delta != 0) turn(delta < 0 ? 1 : -1);
        // The scroll is reported as handled even at either end, where turn does not move the page.
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        m_280273_(graphics);
        int x = left(), y = top();
        MysticUi.panel(graphics, this.f_96547_, this.f_96539_, x, y, WIDTH, panelHeight(), theme);
        // The empty-list message is centred 20 px into the list area.
        if (targets.isEmpty()) graphics.m_280653_(this.f_96547_, NO_TARGETS, x + WIDTH / 2, y + LIST_TOP + 20, MysticUi.MUTED);
        // The page is shown 1-based, for example 2 / 3.
        graphics.m_280137_(this.f_96547_, (page + 1) + " / " + pageCount(), x + WIDTH / 2, y + PAGER + 6, MysticUi.MUTED);
        super.m_88315_(graphics, mouseX, mouseY, partial);
    }
}
