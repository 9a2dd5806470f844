/*
 * Shows a portal menu in one of two modes chosen by the incoming message: a paged list of existing
 * portals with remove buttons, or a form that creates a portal aimed at a waypoint, the spawn
 * target or a player. Every widget is rebuilt from scratch in the init method whenever the page,
 * the list tab or the window size changes, so state that must survive (page, selection, typed
 * text) lives in fields rather than in widgets. Create, remove and menu-switch requests go to the
 * server over the network channel, and the screen itself only checks the size and coordinate
 * input. Rendering draws the panel, insets and labels beneath the widgets, using a layout cached
 * per screen size.
 */
package br.com.calrarex.strange.client.screen;

import br.com.calrarex.strange.client.XaeroWaypointLoader;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.CreatePortalMessage;
import br.com.calrarex.strange.network.message.OpenPortalScreenMessage;
import br.com.calrarex.strange.network.message.RemovePortalMessage;
import br.com.calrarex.strange.network.message.RequestPortalMenuMessage;
import br.com.calrarex.strange.service.PortalService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class MysticPortalScreen extends Screen {
    /**
     * Entries per page for every list; pageCount, the list loops and scroll paging all depend on
     * it.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * Height passed to the panel drawing; the bottom button row at top + 196 sits inside it.
     */
    private static final int PANEL_HEIGHT = 224;
    private final OpenPortalScreenMessage message;
    /**
     * Filled once: the spawn target first if the message has one, then the loaded waypoints.
     * waypointsLoaded stops later rebuilds from adding them again.
     */
    private final List<XaeroWaypointLoader.Waypoint> waypoints = new ArrayList<>();
    private int page;
    private boolean waypointsLoaded;
    private boolean showingPlayers;
    /**
     * Set after the first build so the first waypoint is auto-selected only once, not on every
     * rebuild.
     */
    private boolean initialized;
    /**
     * When non-null the portal targets this player; the coordinate fields are disabled and create
     * ignores them.
     */
    private UUID selectedPlayer;
    /**
     * Matched by reference to highlight a list entry; the text-field responders clear it whenever
     * the user edits a field.
     */
    private XaeroWaypointLoader.Waypoint selectedWaypoint;
    private EditBox name;
    private EditBox dimension;
    private EditBox x;
    private EditBox y;
    private EditBox z;
    private EditBox size;
    private PortalMenuLayout menuLayout;
    /**
     * Text of the form "page / total", computed in addPager and drawn by render.
     */
    private String pageLabel = "";

    public MysticPortalScreen(OpenPortalScreenMessage message) {
        super(Component.m_237115_(message.manage() ? "screen.calrarex.portals.manage" : "screen.calrarex.portals.select"));
        this.message = message;
    }

    /**
     * Rebuilds the layout only when the screen dimensions differ from the cached one, such as
     * after a window resize; otherwise the same instance is reused.
     */
    private PortalMenuLayout layout() {
        if (menuLayout == null || menuLayout.screenWidth() != this.f_96543_ || menuLayout.screenHeight() != this.f_96544_)
            menuLayout = new PortalMenuLayout(this.f_96543_, this.f_96544_);
        return menuLayout;
    }

    private int panelWidth() { return layout().width(); }
    private int left() { return layout().left(); }
    private int top() { return layout().top(); }
    private int column() { return layout().column(); }
    private int right() { return layout().right(); }

    @Override
    protected void m_7856_() {
        // Keeps the typed text across rebuilds caused by paging, tab switches or resizing; null on
        // the first build because the boxes do not exist yet.
        var saved = name == null ? null : new String[]{name.m_94155_(), dimension.m_94155_(), x.m_94155_(), y.m_94155_(), z.m_94155_(), size.m_94155_()};
        // Restoring the saved text below fires each box's responder, which clears
        // selectedWaypoint, so the selection is saved here and put back afterwards.
        var waypointBeforeRebuild = selectedWaypoint;
        m_169413_();
        int px = left(), py = top(), cw = column(), rx = right();
        if (message.manage()) {
            int row = py + 37;
            // Clamps the page when the list shrinks, for example after a removal: page 1 with 5
            // portals left gives pageCount 1, so page becomes 0.
            page = Math.min(page, pageCount(message.portals().size()) - 1);
            for (var portal : message.portals().stream().skip(page * (long) PAGE_SIZE).limit(PAGE_SIZE).toList()) {
                MutableComponent title = portal.mirror()
                        ? Component.m_237115_("screen.strangearts.portals.mirror")
                        : Component.m_237113_(portal.name() + "  ·  " + portal.size() + "×" + portal.size());
                var info = m_142416_(MysticUi.button(title, b -> {}).detail(
                                Component.m_237113_("[" + portal.x() + ", " + portal.y() + ", " + portal.z() + "]"))
                        .bounds(px + 12, row, panelWidth() - 58, 24).m_253136_());
                // The info button only displays the portal: its action is empty and it is
                // deactivated.
                info.f_93623_ = false;
                var remove = m_142416_(MysticUi.button(Component.m_237113_("×"), b -> {
                    StrangeNetwork.CHANNEL.sendToServer(new RemovePortalMessage(portal.pairId()));
                    // Deactivating the button after sending means it cannot send the same removal
                    // again on this screen.
                    b.f_93623_ = false;
                }).bounds(px + panelWidth() - 38, row, 26, 24).m_253136_());
                remove.m_257544_(Tooltip.m_257550_(Component.m_237115_("selectWorld.delete")));
                row += 29;
            }
            addPager(message.portals().size());
            // With a column of 150, half is 73 and the second button gets 150 - 73 - 4 = 73, so
            // both fill the column with a 4 pixel gap.
            int half = (cw - 4) / 2;
            m_142416_(MysticUi.button(Component.m_237115_("screen.calrarex.portals.create"),
                    b -> switchMenu(false)).bounds(rx, py + 196, half, 20).m_253136_());
            m_142416_(MysticUi.button(Component.m_237115_("gui.done"), b -> m_7379_())
                    .bounds(rx + half + 4, py + 196, cw - half - 4, 20).m_253136_());
            return;
        }
        // Waypoints are read only on the first build; later rebuilds reuse the list so entries
        // keep their identity for selection.
        if (!waypointsLoaded) {
            if (message.spawn() != null) {
                PortalService.SpawnTarget spawn = message.spawn();
                waypoints.add(new XaeroWaypointLoader.Waypoint(spawn.name(), spawn.dimension(), spawn.x(), spawn.y(), spawn.z(), false));
            }
            waypoints.addAll(XaeroWaypointLoader.load());
            waypointsLoaded = true;
        }
        name = edit(rx, py + 46, cw, "Portal", "screen.calrarex.portals.destination");
        dimension = edit(rx, py + 78, cw, "minecraft:overworld", "screen.calrarex.ui.dimension");
        // With a column of 150, cell is 47: X sits at rx, Y at rx + 51, and Z at rx + 102 takes
        // the remaining 48 pixels.
        int cell = (cw - 8) / 3;
        x = edit(rx, py + 110, cell, "0", "X");
        y = edit(rx + cell + 4, py + 110, cell, "64", "Y");
        z = edit(rx + 2 * (cell + 4), py + 110, cw - 2 * (cell + 4), "0", "Z");
        size = edit(rx + cw - 38, py + 140, 38, "3", "screen.calrarex.portals.size");
        // Size accepts at most two digits, and the filter allows empty text; the 1 to 10 range is
        // checked only in create.
        size.m_94199_(2);
        size.m_94153_(value -> value.matches("\\d{0,2}"));
        // Replaces the responder set in edit, so editing the size resets its colour but keeps the
        // waypoint selection.
        size.m_94151_(value -> size.m_94202_(MysticUi.PAPER));
        if (saved != null) {
            name.m_94144_(saved[0]);
            dimension.m_94144_(saved[1]);
            x.m_94144_(saved[2]);
            y.m_94144_(saved[3]);
            z.m_94144_(saved[4]);
            size.m_94144_(saved[5]);
            selectedWaypoint = waypointBeforeRebuild;
        }
        // New boxes start active, so the disabled state for a player target must be applied again
        // after each rebuild.
        setDestinationFieldsActive(selectedPlayer == null);
        var waypointsButton = m_142416_(MysticUi.button(Component.m_237115_("screen.calrarex.portals.waypoints"), b -> switchList(false))
                .selected(() -> !showingPlayers)
                .bounds(px + 12, py + 34, cw / 2 - 2, 18).m_253136_());
        var playersButton = m_142416_(MysticUi.button(Component.m_237115_("screen.calrarex.portals.players"), b -> switchList(true))
                .selected(() -> showingPlayers)
                .bounds(px + 12 + cw / 2 + 2, py + 34, cw - cw / 2 - 2, 18).m_253136_());
        // The players tab is unusable and shows a tooltip when the message has no player targets.
        playersButton.f_93623_ = !message.players().isEmpty();
        if (!playersButton.f_93623_)
            playersButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("message.strangearts.portal.player_targets_disabled")));
        // The same entry count drives the page clamp below and the pager.
        int entries = showingPlayers ? message.players().size() : waypoints.size();
        page = Math.min(page, pageCount(entries) - 1);
        int row = py + 57;
        if (showingPlayers) {
            for (var player : message.players().stream().skip(page * (long) PAGE_SIZE).limit(PAGE_SIZE).toList()) {
                m_142416_(MysticUi.button(Component.m_237113_(player.name()), b -> select(player))
                        .selected(() -> player.uuid().equals(selectedPlayer))
                        .detail(Component.m_237113_(player.dimension()))
                        .bounds(px + 12, row, cw, 22).m_253136_());
                row += 26;
            }
        } else {
            for (var waypoint : waypoints.stream().skip(page * (long) PAGE_SIZE).limit(PAGE_SIZE).toList()) {
                m_142416_(MysticUi.button(Component.m_237113_(waypoint.name()), b -> select(waypoint))
                        .selected(() -> waypoint == selectedWaypoint)
                        .detail(Component.m_237113_(waypoint.dimension() + "  [" + waypoint.x() + ", " + waypoint.y() + ", " + waypoint.z() + "]"))
                        .bounds(px + 12, row, cw, 22).m_253136_());
                row += 26;
            }
        }
        addPager(entries);
        m_142416_(MysticUi.button(Component.m_237115_("screen.calrarex.portals.create"), b -> create())
                .bounds(rx, py + 168, cw, 22).m_253136_());
        int half = (cw - 4) / 2;
        m_142416_(MysticUi.button(Component.m_237115_("screen.calrarex.portals.manage_short"), b -> switchMenu(true))
                .bounds(rx, py + 196, half, 20).m_253136_());
        m_142416_(MysticUi.button(Component.m_237115_("gui.cancel"), b -> m_7379_())
                .bounds(rx + half + 4, py + 196, cw - half - 4, 20).m_253136_());
        // On the first build the first entry, which is the spawn target when present, fills in the
        // fields.
        if (!initialized && !waypoints.isEmpty()) select(waypoints.get(0));
        initialized = true;
    }

    /**
     * Resets to page 0 because the other list may have fewer pages, then rebuilds the widgets.
     */
    private void switchList(boolean players) {
        showingPlayers = players;
        page = 0;
        m_232761_();
    }

    /**
     * Only sends the request; nothing on this screen changes locally.
     */
    private void switchMenu(boolean manage) {
        StrangeNetwork.CHANNEL.sendToServer(new RequestPortalMenuMessage(manage));
    }

    /**
     * Previous is inactive on the first page and next on the last; either click changes the page
     * and triggers a full rebuild.
     */
    private void addPager(int entries) {
        int px = left(), py = top(), cw = column();
        pageLabel = (page + 1) + " / " + pageCount(entries);
        var previous = m_142416_(MysticUi.button(Component.m_237113_("‹"), b -> {
            page--;
            m_232761_();
        }).bounds(px + 12, py + 196, 28, 20).m_253136_());
        previous.f_93623_ = page > 0;
        var next = m_142416_(MysticUi.button(Component.m_237113_("›"), b -> {
            page++;
            m_232761_();
        }).bounds(px + 12 + cw - 28, py + 196, 28, 20).m_253136_());
        next.f_93623_ = page + 1 < pageCount(entries);
    }

    /**
     * Ceiling division with a minimum of one page: 0 entries gives 1, 5 gives 1, 6 gives 2.
     */
    private static int pageCount(int entries) {
        return Math.max(1, (entries + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /**
     * Each box allows 256 characters; its responder undoes the red error tint and drops the
     * waypoint selection, since the text no longer matches it.
     */
    private EditBox edit(int px, int py, int w, String value, String label) {
        EditBox box = new EditBox(this.f_96547_, px, py, w, 18, Component.m_237115_(label));
        box.m_94199_(256);
        // The default is set before the responder is attached, so filling in defaults does not
        // clear a selection.
        box.m_94144_(value);
        box.m_94202_(MysticUi.PAPER);
        box.m_94151_(v -> {
            box.m_94202_(MysticUi.PAPER);
            selectedWaypoint = null;
        });
        m_142416_(box);
        return box;
    }

    /**
     * selectedWaypoint is assigned last because each setValue above fires a responder that clears
     * it; the size field is left as the user set it.
     */
    private void select(XaeroWaypointLoader.Waypoint waypoint) {
        selectedPlayer = null;
        setDestinationFieldsActive(true);
        name.m_94144_(waypoint.name());
        dimension.m_94144_(waypoint.dimension());
        x.m_94144_(Integer.toString(waypoint.x()));
        y.m_94144_(Integer.toString(waypoint.y()));
        z.m_94144_(Integer.toString(waypoint.z()));
        selectedWaypoint = waypoint;
    }

    /**
     * The coordinate boxes get "-" placeholders; create never parses them while selectedPlayer is
     * set.
     */
    private void select(PortalService.PlayerTarget player) {
        selectedPlayer = player.uuid();
        selectedWaypoint = null;
        name.m_94144_(Component.m_237110_("screen.calrarex.ui.portal_player", player.name()).getString());
        dimension.m_94144_(player.dimension());
        x.m_94144_("-");
        y.m_94144_("-");
        z.m_94144_("-");
        setDestinationFieldsActive(false);
    }

    /**
     * The size box is left out, so it stays editable for both waypoint and player targets.
     */
    private void setDestinationFieldsActive(boolean active) {
        name.f_93623_ = active;
        dimension.f_93623_ = active;
        x.f_93623_ = active;
        y.f_93623_ = active;
        z.f_93623_ = active;
    }

    /**
     * A size outside 1 to 10 tints only the size box. Any parse failure, such as an empty size or
     * a coordinate "abc", tints all four boxes because the source is not known. For player targets
     * the coordinates are sent as 0. The screen closes after sending.
     */
    private void create() {
        try {
            int portalSize = Integer.parseInt(size.m_94155_());
            if (portalSize < 1 || portalSize > 10) {
                size.m_94202_(0xFFFF7777);
                return;
            }
            double px = 0, py = 0, pz = 0;
            if (selectedPlayer == null) {
                px = Double.parseDouble(x.m_94155_());
                py = Double.parseDouble(y.m_94155_());
                pz = Double.parseDouble(z.m_94155_());
                // Double.parseDouble accepts "NaN" and "Infinity", so non-finite values are turned
                // into the same format error.
                if (!Double.isFinite(px) || !Double.isFinite(py) || !Double.isFinite(pz)) throw new NumberFormatException();
            }
            StrangeNetwork.CHANNEL.sendToServer(new CreatePortalMessage(name.m_94155_(), dimension.m_94155_(), px, py, pz, portalSize,
                    selectedPlayer));
            m_7379_();
        } catch (NumberFormatException ignored) {
            x.m_94202_(0xFFFF7777);
            y.m_94202_(0xFFFF7777);
            z.m_94202_(0xFFFF7777);
            size.m_94202_(0xFFFF7777);
        }
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Paging by wheel only applies inside the list area, from left + 12 across one column and
        // from top + 54 to top + 190; elsewhere, or with zero delta, default handling applies.
        if (delta == 0 || mx < left() + 12 || mx >= left() + 12 + column() || my < top() + 54 || my >= top() + 190)
            return super.m_6050_(mx, my, delta);
        int entries = message.manage() ? message.portals().size()
                : showingPlayers ? message.players().size() : waypoints.size();
        // Scrolling down (negative delta) goes to the next page and scrolling up to the previous
        // one, clamped to 0 .. pageCount - 1; the event is consumed even at either end.
        int next = Math.max(0, Math.min(page + (delta < 0 ? 1 : -1), pageCount(entries) - 1));
        if (next != page) { page = next; m_232761_(); }
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float dt) {
        // Background first, then the panel and decorations, with super last so the widgets draw on
        // top.
        m_280273_(g);
        int px = left(), py = top(), rx = right(), cw = column();
        MysticUi.panel(g, this.f_96547_, this.f_96539_, px, py, panelWidth(), PANEL_HEIGHT);
        if (!message.manage()) {
            // Divider between the target list and the destination fields.
            g.m_280509_(rx - 7, py + 34, rx - 6, py + 190, 0xFF3B4148);
            // Insets follow each box's current position and size, so they stay aligned after
            // layout changes.
            MysticUi.inset(g, name.m_252754_(), name.m_252907_(), name.m_5711_(), name.m_93694_(), MysticUi.Theme.MYSTIC);
            MysticUi.inset(g, dimension.m_252754_(), dimension.m_252907_(), dimension.m_5711_(), dimension.m_93694_(), MysticUi.Theme.MYSTIC);
            MysticUi.inset(g, x.m_252754_(), x.m_252907_(), x.m_5711_(), x.m_93694_(), MysticUi.Theme.MYSTIC);
            MysticUi.inset(g, y.m_252754_(), y.m_252907_(), y.m_5711_(), y.m_93694_(), MysticUi.Theme.MYSTIC);
            MysticUi.inset(g, z.m_252754_(), z.m_252907_(), z.m_5711_(), z.m_93694_(), MysticUi.Theme.MYSTIC);
            MysticUi.inset(g, size.m_252754_(), size.m_252907_(), size.m_5711_(), size.m_93694_(), MysticUi.Theme.MYSTIC);
            label(g, "screen.calrarex.portals.destination", rx, py + 34, cw);
            label(g, "screen.calrarex.ui.dimension", rx, py + 66, cw);
            // For a player target a single near-player label replaces the X, Y and Z captions.
            if (selectedPlayer == null) {
                int cell = (cw - 8) / 3;
                g.m_280056_(this.f_96547_, "X", rx, py + 99, MysticUi.MUTED, false);
                g.m_280056_(this.f_96547_, "Y", rx + cell + 4, py + 99, MysticUi.MUTED, false);
                g.m_280056_(this.f_96547_, "Z", rx + 2 * (cell + 4), py + 99, MysticUi.MUTED, false);
            } else {
                label(g, "screen.calrarex.portals.near_player", rx, py + 99, cw);
            }
            label(g, "screen.calrarex.portals.size", rx, py + 145, cw - 44);
            int count = showingPlayers ? message.players().size() : waypoints.size();
            // The empty-list message sits where the first list row would be.
            if (count == 0) label(g, "screen.calrarex.ui.no_targets", px + 12, py + 65, cw);
        } else {
            if (message.portals().isEmpty())
                g.m_280653_(this.f_96547_, EMPTY, this.f_96543_ / 2, py + 100, MysticUi.MUTED);
        }
        // pageLabel comes from the most recent rebuild's addPager call.
        g.m_280137_(this.f_96547_, pageLabel, px + 12 + cw / 2, py + 202, MysticUi.MUTED);
        super.m_88315_(g, mx, my, dt);
    }

    /**
     * Translated components built once and looked up by label(); any key passed to label() must be
     * present here.
     */
    private static final Map<String, Component> LABELS = Map.of(
            "screen.calrarex.portals.destination", Component.m_237115_("screen.calrarex.portals.destination"),
            "screen.calrarex.ui.dimension", Component.m_237115_("screen.calrarex.ui.dimension"),
            "screen.calrarex.portals.near_player", Component.m_237115_("screen.calrarex.portals.near_player"),
            "screen.calrarex.portals.size", Component.m_237115_("screen.calrarex.portals.size"),
            "screen.calrarex.ui.no_targets", Component.m_237115_("screen.calrarex.ui.no_targets"));

    private static final Component EMPTY = Component.m_237115_("screen.calrarex.portals.empty");

    private void label(GuiGraphics g, String key, int x, int y, int w) {
        // The translated text is fitted to width w by MysticUi.fit before drawing, so long
        // translations do not overflow into nearby widgets.
        g.m_280056_(this.f_96547_, MysticUi.fit(this.f_96547_, LABELS.get(key).getString(), w), x, y, MysticUi.MUTED, false);
    }
}
