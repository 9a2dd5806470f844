/*
 * Drives the Darkhold spells the way a player casts them. caster() builds a player at the origin
 * facing +z, optionally wearing the book, and press() simulates one key press and release on a
 * named ability, each followed by a tick. After each cast the tests read several things: target
 * health and knockback, the cooldown end tick the spell leaves in the caster's persistent data,
 * the last message sent to the caster on the network channel, and the possession and astral
 * projection services. HeroPowerServiceTest imports caster, ability and press statically, so
 * changing their signatures or their tick counts changes those tests too.
 */
package br.com.calrarex.strange.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.entity.MysticBoltEntity;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.OpenDreamwalkScreenMessage;
import br.com.calrarex.strange.network.message.SelectDreamwalkTargetMessage;
import br.com.calrarex.strange.registry.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.AbilityInstance;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** The Darkhold's spells as a player casts them: by the keys of the strangearts:darkhold power. */
class DarkholdServiceTest {
    /**
     * Package-visible key of the power the worn book grants; caster() compares against it to
     * decide whether to grant a power directly.
     */
    static final ResourceLocation DARKHOLD = new ResourceLocation("strangearts", "darkhold");
    /**
     * Spans 1000 blocks each way horizontally and the whole height from -64 to 320, so bolt counts
     * see every bolt near the origin.
     */
    private static final AABB EVERYWHERE = new AABB(-1000, -64, -1000, 1000, 320, 1000);

    /**
     * A player with the power at the origin, looking south (+z); with the book in its slot when
     * asked, which gives the Darkhold's power. One tick reads the power's nodes, as the game has
     * long done before any key press.
     */
    static ServerPlayer caster(ResourceLocation power, boolean book) {
        ServerPlayer caster = TestHost.player();
        caster.m_7678_(0, 64, 0, 0, 0);
        // The Darkhold power is never added directly; a caster asked for it without the book ends
        // up with no power at all.
        if (!power.equals(DARKHOLD)) SuperpowerUtil.addSuperpower(caster, power);
        // Equipping inside assertTrue makes a refused slot fail the test here at setup, not later
        // as a silent no-op press.
        if (book) assertTrue(CuriosApi.getCuriosInventory(caster).orElseThrow().equip("darkhold", new ItemStack(ModItems.DARKHOLD.get())));
        TestHost.tick(caster, 1);
        return caster;
    }

    static AbilityInstance ability(ServerPlayer player, ResourceLocation power, String key) {
        // Two lookups chained with no fallback: if the player lacks the power, the map lookup
        // yields null and the chain throws, so a press on an ungranted power fails loudly.
        return PowerManager.getPowerHandler(player).orElseThrow().getPowerHolders().get(power).getAbilities().get(key);
    }

    /** One press and release of an ability's key, a tick each. */
    static void press(ServerPlayer player, ResourceLocation power, String key) {
        AbilityInstance ability = ability(player, power, key);
        // Pressed and ticked before release, so the ability fires on a tick while held; the
        // release tick then lets held abilities end.
        ability.keyPressed(player, true);
        TestHost.tick(player, 1);
        ability.keyPressed(player, false);
        TestHost.tick(player, 1);
    }

    private static long cooldownLeft(ServerPlayer caster, String action) {
        // The stored value is read as the tick the cooldown ends, so subtracting the level's game
        // time gives ticks remaining; zero or less means none is running.
        return caster.getPersistentData().m_128454_("calrarexDarkholdCooldown_" + action) - caster.m_9236_().m_46467_();
    }

    private static <T> T lastReceived(ServerPlayer player, Class<T> type) {
        // The test channel records every message sent to each player, so the last entry is the
        // newest; the cast throws if that message has another type.
        List<Object> received = StrangeNetwork.CHANNEL.received.get(player);
        assertNotNull(received);
        return type.cast(received.get(received.size() - 1));
    }

    @Test
    void theWornBookGivesTheDarkholdPowerWhoseSpellsItCasts() {
        ServerPlayer caster = caster(DARKHOLD, false);
        ServerPlayer target = TestHost.join(caster, "Wong", new Vec3(0, 64, 6));
        // The map is fetched once and checked again after equipping and unequipping, so the test
        // relies on this same map object reflecting later changes.
        Map<ResourceLocation, IPowerHolder> powers = PowerManager.getPowerHandler(caster).orElseThrow().getPowerHolders();
        assertFalse(powers.containsKey(DARKHOLD));
        assertTrue(CuriosApi.getCuriosInventory(caster).orElseThrow().equip("darkhold", new ItemStack(ModItems.DARKHOLD.get())));
        TestHost.tick(caster, 1);
        assertTrue(powers.containsKey(DARKHOLD));
        // The target stands 6 blocks straight ahead on the caster's line of sight.
        press(caster, DARKHOLD, "chaos_hex");
        // 35 damage, slowness and weakness IV, thrown away from the caster.
        assertFalse(target.m_6084_());
        assertEquals(3, target.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(target.m_20184_().f_82481_ > 1.0);
        long left = cooldownLeft(caster, "chaos_hex");
        // A 240-tick cooldown, with the two ticks of press() already spent, lands inside this
        // window whichever tick set it.
        assertTrue(left > 230 && left <= 240, "cooldown " + left);

        // A fresh target ahead keeps its full 20 health, showing the running cooldown blocks the
        // second cast.
        ServerPlayer next = TestHost.join(caster, "Kaecilius", new Vec3(0, 64, 5));
        press(caster, DARKHOLD, "chaos_hex");
        assertEquals(20.0F, next.m_21223_());
        // Taken off, the book takes its power with it.
        CuriosApi.getCuriosInventory(caster).orElseThrow().setEquippedCurio("darkhold", 0, ItemStack.f_41583_);
        TestHost.tick(caster, 1);
        assertFalse(powers.containsKey(DARKHOLD));
    }

    @Test
    void soulsStrikeEveryoneInSightWithinTwelve() {
        ServerPlayer caster = caster(DARKHOLD, true);
        ServerPlayer near = TestHost.join(caster, "Wong", new Vec3(8, 64, 0));
        // Mordo stands 14 behind, beyond the 12-block reach, while Wong, 8 to the side, is struck.
        ServerPlayer far = TestHost.join(caster, "Mordo", new Vec3(0, 64, -14));
        press(caster, DARKHOLD, "souls_of_the_damned");
        assertFalse(near.m_6084_());
        assertNotNull(near.m_21124_(MobEffects.f_19620_));
        assertEquals(20.0F, far.m_21223_());
        assertTrue(cooldownLeft(caster, "souls_of_the_damned") > 590);
    }

    @Test
    void voidDevourHealsHalfOfWhatItTook() {
        ServerPlayer caster = caster(DARKHOLD, true);
        // Starting low leaves room for the heal to show; at full health it would have nothing to
        // restore.
        caster.m_21153_(5.0F);
        ServerPlayer target = TestHost.join(caster, "Wong", new Vec3(0, 64, 6));
        press(caster, DARKHOLD, "void_devour");
        assertFalse(target.m_6084_());
        // The target had 20 to lose: half of it comes back.
        assertEquals(15.0F, caster.m_21223_());
        assertNotNull(target.m_21124_(MobEffects.f_216964_));
        assertTrue(cooldownLeft(caster, "void_devour") > 890);
    }

    @Test
    void realityRuptureStrikesAroundItsFocus() {
        ServerPlayer caster = caster(DARKHOLD, true);
        ServerPlayer focus = TestHost.join(caster, "Wong", new Vec3(0, 64, 10));
        // Mordo is 8 from the focus and Kaecilius 10 beyond it, so the strike reaches 8 around the
        // focus but not 10.
        ServerPlayer inside = TestHost.join(caster, "Mordo", new Vec3(8, 64, 10));
        ServerPlayer outside = TestHost.join(caster, "Kaecilius", new Vec3(0, 64, 20));
        press(caster, DARKHOLD, "reality_rupture");
        assertFalse(focus.m_6084_());
        assertFalse(inside.m_6084_());
        assertEquals(20.0F, outside.m_21223_());
        assertTrue(cooldownLeft(caster, "reality_rupture") > 490);
    }

    @Test
    void theAbyssalLanceCoolsDownOnlyWhenItStrikes() {
        ServerPlayer caster = caster(DARKHOLD, true);
        ServerPlayer target = TestHost.join(caster, "Wong", new Vec3(0, 64, 20));
        press(caster, DARKHOLD, "abyssal_lance");
        assertEquals(1, caster.m_284548_().m_45976_(MysticBoltEntity.class, EVERYWHERE).size());
        // Right after the cast the bolt is still flying and no cooldown has been set.
        assertTrue(cooldownLeft(caster, "abyssal_lance") <= 0);
        TestHost.tick(caster, 10);
        assertFalse(target.m_6084_());
        assertTrue(caster.m_284548_().m_45976_(MysticBoltEntity.class, EVERYWHERE).isEmpty());
        // Once the bolt hits the target 20 ahead and is gone, the cooldown starts with more than
        // 340 ticks left.
        assertTrue(cooldownLeft(caster, "abyssal_lance") > 340);

        // A lance whose target steps out of its path flies out and leaves no cooldown.
        ServerPlayer other = caster(DARKHOLD, true);
        ServerPlayer dodger = TestHost.join(other, "Mordo", new Vec3(0, 64, 20));
        press(other, DARKHOLD, "abyssal_lance");
        // Moved 30 blocks sideways, out of the bolt's straight path along +z.
        dodger.m_6034_(30, 64, 20);
        // Two ticks past the bolt's lifetime guarantee it has expired rather than hit.
        TestHost.tick(other, MysticBoltEntity.LIFETIME + 2);
        assertEquals(20.0F, dodger.m_21223_());
        assertTrue(other.m_284548_().m_45976_(MysticBoltEntity.class, EVERYWHERE).isEmpty());
        assertTrue(cooldownLeft(other, "abyssal_lance") <= 0);
    }

    @Test
    void dreamwalkPossessesTheChosenPlayerUntilItsTimeRunsOut() {
        ServerPlayer caster = caster(DARKHOLD, true);
        ServerPlayer target = TestHost.join(caster, "Agatha", new Vec3(40, 64, -30));
        press(caster, DARKHOLD, "dreamwalk");
        OpenDreamwalkScreenMessage screen = lastReceived(caster, OpenDreamwalkScreenMessage.class);
        // The same screen message serves both spells; its scry flag is false for dreamwalk.
        assertFalse(screen.scry());
        assertEquals(List.of("Agatha"), screen.players().stream().map(OpenDreamwalkScreenMessage.Target::name).toList());

        // Marks the caster as the client connection, so the message sent to the server is handled
        // with the caster as sender.
        SimpleChannel.clientConnection = caster;
        // The false flag picks dreamwalk rather than scry.
        StrangeNetwork.CHANNEL.sendToServer(new SelectDreamwalkTargetMessage(target.m_20148_(), false));
        assertTrue(PossessionService.isPossessing(caster) && PossessionService.isOccupied(target));
        assertTrue(caster.m_5833_() && caster.m_19880_().contains("calrarex_possession_hidden"));
        assertSame(target, caster.m_8954_());
        assertTrue(cooldownLeft(caster, "dreamwalk") > 590);
        target.m_6034_(44, 64, -30);
        TestHost.tick(caster, 1);
        // After one tick the caster's position matches the moved target, so the possessor follows
        // its host each tick.
        assertEquals(target.m_20182_(), caster.m_20182_());

        TestHost.tick(caster, 590);
        assertTrue(PossessionService.isPossessing(caster));
        TestHost.tick(caster, 10);
        // Still possessing after 590 ticks and released by 600, so the possession lasts between
        // 591 and 600 ticks from selection.
        assertFalse(PossessionService.isPossessing(caster));
        assertEquals(GameType.SURVIVAL, caster.f_8941_.m_9290_());
        assertSame(caster, caster.m_8954_());
        // The caster is put back at the origin, where it stood before possessing.
        assertEquals(new Vec3(0, 64, 0), caster.m_20182_());
        assertFalse(caster.m_19880_().contains("calrarex_possession_hidden"));
    }

    @Test
    void possessionBreaksWhenTheTargetLogsOutAndRefusesTheOccupied() {
        ServerPlayer caster = caster(DARKHOLD, true);
        ServerPlayer target = TestHost.join(caster, "Nico", new Vec3(10, 64, 10));
        ServerPlayer rival = TestHost.join(caster, "Chthon", new Vec3(-10, 64, 10));
        assertTrue(PossessionService.start(caster, target));
        // A rival cannot take an already occupied target, and an occupied player cannot start a
        // possession of its own.
        assertFalse(PossessionService.start(rival, target));
        assertFalse(PossessionService.start(target, rival));

        // Logging the target out ends the possession at once, with no tick needed.
        caster.f_8924_.m_6846_().logout(target);
        assertFalse(PossessionService.isPossessing(caster));
        assertEquals("message.calrarex.astral.broken", caster.messages.get(caster.messages.size() - 1).getString());
        assertEquals(new Vec3(0, 64, 0), caster.m_20182_());
        assertFalse(caster.m_5833_());
    }

    @Test
    void scryWatchesTheChosenPlayerForItsTime() {
        ServerPlayer caster = caster(DARKHOLD, true);
        ServerPlayer target = TestHost.join(caster, "Agatha", new Vec3(20, 64, 20));
        // Faraway, 100 blocks off, is left out of the scry list while Agatha, about 28 away, is
        // listed.
        TestHost.join(caster, "Faraway", new Vec3(100, 64, 0));
        press(caster, DARKHOLD, "darkhold_scry");
        OpenDreamwalkScreenMessage screen = lastReceived(caster, OpenDreamwalkScreenMessage.class);
        assertTrue(screen.scry());
        assertEquals(List.of("Agatha"), screen.players().stream().map(OpenDreamwalkScreenMessage.Target::name).toList());

        SimpleChannel.clientConnection = caster;
        StrangeNetwork.CHANNEL.sendToServer(new SelectDreamwalkTargetMessage(target.m_20148_(), true));
        assertTrue(AstralProjectionService.isProjecting(caster));
        assertSame(target, caster.m_8954_());
        // Scry's cooldown is checked on the ability itself, not in the persistent-data key the
        // other spells use.
        assertTrue(ability(caster, DARKHOLD, "darkhold_scry").isOnCooldown());
        TestHost.tick(caster, 150);
        assertTrue(AstralProjectionService.isProjecting(caster));
        TestHost.tick(caster, 11);
        // Projecting after 150 ticks but not after 161, so the scry lasts between 151 and 161
        // ticks.
        assertFalse(AstralProjectionService.isProjecting(caster));
        assertSame(caster, caster.m_8954_());
    }
}
