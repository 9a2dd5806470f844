/*
 * Drives Strange's combat spells through the same entry points a player uses: ability key presses
 * on the STRANGE power, the power-picker handlers given a network context built from the sender,
 * and the grab-distance and throw messages. Each test builds a fresh caster, places targets at
 * fixed offsets along +z, advances the world with TestHost.tick, then reads back persistent-data
 * tags, positions, cooldowns or the newest chat message. The key helper always ticks once after a
 * press, so effects that run on the next tick are already visible to the assertions. Mirror
 * dimension state is cleared after every test.
 */
package br.com.calrarex.strange.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.MysticBarrierEntity;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.GrabDistanceMessage;
import br.com.calrarex.strange.network.message.MysticRevelationMessage;
import br.com.calrarex.strange.network.message.SelectArsenalPowerMessage;
import br.com.calrarex.strange.network.message.SelectBandsPowerMessage;
import br.com.calrarex.strange.network.message.TelekinesisThrowMessage;
import br.com.calrarex.strange.service.MysticCombatService.ArsenalPower;
import br.com.calrarex.strange.service.MysticCombatService.BandsPower;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.threetag.palladium.network.BuyAbilityUnlockMessage;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;
import net.threetag.palladium.util.icon.IIcon;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Strange's spells as a player casts them: ability keys, picker messages and attacks. Casters
 * stand at the origin looking along +z; targets stand in front of them. Expects the mod loaded as
 * the stand-in loader does it (abilities registered, CommonEvents on the Forge bus).
 */
class MysticCombatServiceTest {
    /**
     * Every caster from here can cast each arsenal and bands power, which the first two loops of
     * the learned-or-refused test rely on; the novice at its end is built separately to show the
     * locked case.
     */
    private static ServerPlayer strange() {
        return TestHost.strange("Stephen");
    }

    /**
     * Looks up the live ability instance for this player, sets its key state, and ticks once so
     * the press or release is handled before the caller asserts; the returned instance lets tests
     * read its cooldown and keyPressed afterwards.
     */
    private static AbilityInstance key(ServerPlayer player, String ability, boolean down) {
        AbilityInstance entry = new AbilityReference(ProgressionService.STRANGE, ability).getEntry(player);
        entry.keyPressed(player, down);
        TestHost.tick(player, 1);
        return entry;
    }

    /**
     * Handlers read the sender from this context, so the call behaves as a packet arriving from
     * that player.
     */
    private static NetworkEvent.Context from(ServerPlayer sender) {
        return new NetworkEvent.Context(sender);
    }

    /**
     * Yields an empty string when no message arrived, so equality checks against a translation key
     * fail cleanly instead of throwing; otherwise the newest message's text, which for these
     * spells is the bare key.
     */
    private static String lastMessage(ServerPlayer player) {
        return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1).getString();
    }

    @AfterEach
    void serverStopped() {
        // MirrorDimensionService is called statically, so what it holds outlives a single test;
        // clearing it keeps one caster's mirror field from still being owned when the next test
        // starts.
        MirrorDimensionService.clear();
    }

    @Test
    void shieldBlocksHitsFromTheFrontOnly() {
        ServerPlayer caster = strange();
        // The attacker at z = 3 stands in the caster's line of sight along +z, the one at z = -3
        // directly behind.
        ServerPlayer front = TestHost.join(caster, "Mordo", new Vec3(0, 0, 3));
        ServerPlayer behind = TestHost.join(caster, "Dormammu", new Vec3(0, 0, -3));
        key(caster, "astral_shield", true);
        assertTrue(MysticCombatService.isShielding(caster));

        // A 6-point hit from the front must leave the reading at the full 20 while the same hit
        // from behind gets through, so the shield judges direction and not only whether it is
        // raised.
        caster.m_6469_(front.m_269291_().m_269075_(front), 6.0F);
        assertEquals(20.0F, caster.m_21223_());
        caster.m_6469_(behind.m_269291_().m_269075_(behind), 6.0F);
        assertTrue(caster.m_21223_() < 20.0F);

        key(caster, "astral_shield", false);
        assertFalse(MysticCombatService.isShielding(caster));
    }

    @Test
    void aShieldRefusedByTheServerStaysDownThoughTheClientCopyRaisesIt() {
        ServerPlayer caster = strange();
        TestHost.client(caster);
        try {
            // Writing calrarexWhipLockedUntil 100 ticks ahead puts the caster in the state the
            // server refuses a shield in; the client copy still sees the press, so this checks
            // that the server's own view stays down.
            caster.getPersistentData().m_128356_("calrarexWhipLockedUntil", caster.m_9236_().m_46467_() + 100);
            key(caster, "astral_shield", true);
            assertFalse(MysticCombatService.isShielding(caster));
        } finally {
            // Disconnecting in finally keeps the client copy from carrying into later tests even
            // when an assertion fails.
            Minecraft.m_91087_().disconnect();
        }
    }

    @Test
    void crimsonBandsPinTheTargetUntilTheyExpire() {
        ServerPlayer caster = strange();
        ServerPlayer target = TestHost.join(caster, "Kaecilius", new Vec3(0, 0, 6));
        AbilityInstance bands = key(caster, "crimson_bands", true);
        // The cooldown starting on the press is the proof that the bands actually went off.
        assertTrue(bands.isOnCooldown());

        // Moving the bound target to (4, 0, 9) and ticking once must snap it back to (0, 0, 6):
        // while bound, each tick restores the pinned position.
        target.m_6034_(4, 0, 9);
        TestHost.tick(caster, 1);
        assertEquals(new Vec3(0, 0, 6), target.m_20182_());

        // After 100 more ticks the bind has expired, so its tag and the flag it set are gone and
        // the same move now sticks.
        TestHost.tick(caster, 100);
        assertFalse(target.getPersistentData().m_128441_("calrarexBoundUntil"));
        assertFalse(target.m_20068_());
        target.m_6034_(4, 0, 9);
        TestHost.tick(caster, 1);
        assertEquals(new Vec3(4, 0, 9), target.m_20182_());
    }

    @Test
    void spellsAimThroughTheBandsAroundABoundTargetButStopAtABarrier() {
        ServerPlayer caster = strange();
        ServerPlayer target = TestHost.join(caster, "Kaecilius", new Vec3(0, 0, 3));
        // Aimed down at the target's knees, where the bands' construct sits around it.
        caster.m_7678_(0, 0, 0, 0, 20);
        key(caster, "crimson_bands", true);
        // The ray passes the bands' construct around the target and reports the bound target
        // itself.
        assertSame(target, MysticCombatService.raycastLiving(caster, 32));
        // A barrier drawn 3 blocks ahead now stands in the ray's path, so the same raycast ends on
        // it and finds no living target.
        MysticCombatService.createBarrier(caster, 3);
        assertNull(MysticCombatService.raycastLiving(caster, 32));
    }

    @Test
    void aBarrierIsTheWallDrawnAheadOfItsCaster() {
        ServerPlayer caster = strange();
        // The ±9 box around the origin finds the one barrier; its box must not overlap the
        // caster's own, yet must contain (2.4, 4.9, 2), a point two blocks ahead, off to the side
        // and nearly five blocks up, so the wall spreads wide and tall in front rather than around
        // the caster.
        assertTrue(MysticCombatService.createBarrier(caster, 5));
        AABB box = caster.m_284548_().m_45976_(MysticBarrierEntity.class, new AABB(-9, -9, -9, 9, 9, 9)).get(0).m_20191_();
        assertFalse(box.m_82381_(caster.m_20191_()));
        assertTrue(box.m_82390_(new Vec3(2.4, 4.9, 2)));
    }

    @Test
    void eachPowerCastsWhenLearnedAndIsRefusedOtherwise() {
        // Each power gets a fresh caster and target 5 blocks ahead, so traces of one power cannot
        // satisfy the check of the next.
        for (ArsenalPower power : ArsenalPower.values()) {
            ServerPlayer caster = strange();
            ServerPlayer target = TestHost.join(caster, "Wong", new Vec3(0, 0, 5));
            SelectArsenalPowerMessage.handle(new SelectArsenalPowerMessage(power), () -> from(caster));
            key(caster, "mystic_arsenal", true);
            // Holds what the channel sent to this caster, or an empty list when nothing was sent.
            List<Object> received = StrangeNetwork.CHANNEL.received.getOrDefault(caster, List.of());
            // The switch has one arm per constant and no default, so a new power without its own
            // check fails to compile.
            boolean cast = switch (power) {
                case ELDRITCH_WHIP -> target.getPersistentData().m_128454_("calrarexWhipLockedUntil") > 0;
                case IMAGES_OF_IKONN -> caster.m_284548_().m_45976_(AstralBodyEntity.class, new AABB(-9, -9, -9, 9, 9, 9)).size() == 3;
                case TELEKINESIS -> StrangeTelekinesisService.isActive(caster);
                // Revelation counts only when the newest packet sent to the caster reveals exactly
                // the target's UUID and no other.
                case MYSTIC_REVELATION -> new MysticRevelationMessage(List.of(target.m_20148_())).equals(received.get(received.size() - 1));
                // The gravity mod is loaded, so the field forms in front of the caster.
                case MIRROR_DIMENSION -> MirrorDimensionService.ownsPortal(caster);
            };
            // The power's name is the failure message, so a failing run shows which spell did not
            // cast.
            assertTrue(cast, power.name());
        }
        for (BandsPower power : BandsPower.values()) {
            ServerPlayer caster = strange();
            ServerPlayer target = TestHost.join(caster, "Wong", new Vec3(0, 0, 5));
            SelectBandsPowerMessage.handle(new SelectBandsPowerMessage(power), () -> from(caster));
            AbilityInstance bands = key(caster, "crimson_bands", true);
            boolean cast = switch (power) {
                case CRIMSON_BANDS -> target.getPersistentData().m_128441_("calrarexBoundUntil");
                case BOLTS_OF_BALTHAKK -> bands.isOnCooldown();
                case BALTHAKK_LASER -> MysticCombatService.isBalthakkLaserActive(caster);
                // Capture Portal passes when the newest message is anything but the skill-locked
                // refusal, including no message at all, since lastMessage then yields an empty
                // string.
                case CAPTURE_PORTAL -> !lastMessage(caster).equals("message.calrarex.skill_locked");
            };
            assertTrue(cast, power.name());
        }

        // A new Strange has learned nothing: the telekinesis node is locked until bought with levels.
        ServerPlayer novice = TestHost.player();
        // One tick after adding the power lets its abilities be set up before the picker is used.
        SuperpowerUtil.addSuperpower(novice, ProgressionService.STRANGE);
        TestHost.tick(novice, 1);
        SelectArsenalPowerMessage.handle(new SelectArsenalPowerMessage(ArsenalPower.TELEKINESIS), () -> from(novice));
        // The refusal comes back as the skill_locked key and the selection stays at the default
        // ELDRITCH_WHIP.
        assertEquals("message.calrarex.skill_locked", lastMessage(novice));
        assertEquals(ArsenalPower.ELDRITCH_WHIP, MysticCombatService.getSelectedArsenalPower(novice));
        // The direct call reports a locked bands power by returning false.
        assertFalse(MysticCombatService.selectBandsPower(novice, BandsPower.CAPTURE_PORTAL));
        BuyAbilityUnlockMessage buy = new BuyAbilityUnlockMessage(new AbilityReference(ProgressionService.STRANGE, "learn_telekinesis"));
        // This first purchase, made without levels, must unlock nothing, as the repeated selection
        // below shows.
        buy.handle(novice);
        TestHost.tick(novice, 1);
        // Clearing the messages makes the next skill_locked check read a reply to this second
        // selection, not the one left from before.
        novice.messages.clear();
        SelectArsenalPowerMessage.handle(new SelectArsenalPowerMessage(ArsenalPower.TELEKINESIS), () -> from(novice));
        assertEquals("message.calrarex.skill_locked", lastMessage(novice));
        // With 3 levels the retried purchase goes through, and f_36078_ reads 2, one below what
        // was just given, so the unlock was paid for.
        novice.m_6749_(3);
        buy.handle(novice);
        TestHost.tick(novice, 1);
        assertEquals(2, novice.f_36078_);
        SelectArsenalPowerMessage.handle(new SelectArsenalPowerMessage(ArsenalPower.TELEKINESIS), () -> from(novice));
        // A target is joined only now so telekinesis, finally selectable, has something 5 blocks
        // ahead to grab.
        TestHost.join(novice, "Wong", new Vec3(0, 0, 5));
        key(novice, "mystic_arsenal", true);
        assertTrue(StrangeTelekinesisService.isActive(novice));
    }

    @Test
    void selectingAPowerChangesTheAbilityIcon() {
        ServerPlayer caster = strange();
        // Both selections go through the picker handlers; the tick after them lets the ability
        // icons pick up the change.
        SelectArsenalPowerMessage.handle(new SelectArsenalPowerMessage(ArsenalPower.TELEKINESIS), () -> from(caster));
        SelectBandsPowerMessage.handle(new SelectBandsPowerMessage(BandsPower.BALTHAKK_LASER), () -> from(caster));
        TestHost.tick(caster, 1);
        IIcon arsenal = new AbilityReference(ProgressionService.STRANGE, "mystic_arsenal").getEntry(caster).getProperty(Ability.ICON);
        IIcon bands = new AbilityReference(ProgressionService.STRANGE, "crimson_bands").getEntry(caster).getProperty(Ability.ICON);
        assertEquals(SelectedSpellIcons.icon(ArsenalPower.TELEKINESIS), arsenal);
        assertEquals(SelectedSpellIcons.icon(BandsPower.BALTHAKK_LASER), bands);
        // This guards against both checks passing only because the icon never left its default.
        assertNotEquals(SelectedSpellIcons.icon(ArsenalPower.ELDRITCH_WHIP), arsenal);
    }

    @Test
    void telekinesisGrabsMovesWithTheWheelAndThrows() {
        ServerPlayer caster = strange();
        ServerPlayer target = TestHost.join(caster, "Rintrah", new Vec3(0, 0, 5));
        MysticCombatService.selectArsenalPower(caster, ArsenalPower.TELEKINESIS);
        key(caster, "mystic_arsenal", true);
        assertTrue(StrangeTelekinesisService.isActive(caster));
        // While held, the target carries the same flag the bands set and stays where it was
        // grabbed, 5 blocks out.
        assertTrue(target.m_20068_());
        assertEquals(5.0D, target.m_20182_().f_82481_, 1.0E-6D);

        // The message with -1 and true moves the hold one block farther out: z goes from 5 to 6
        // after a tick.
        GrabDistanceMessage.handle(new GrabDistanceMessage(-1, true), () -> from(caster));
        TestHost.tick(caster, 1);
        assertEquals(6.0D, target.m_20182_().f_82481_, 1.0E-6D);

        TelekinesisThrowMessage.handle(new TelekinesisThrowMessage(), () -> from(caster));
        assertFalse(StrangeTelekinesisService.isActive(caster));
        assertFalse(target.m_20068_());
        // The throw releases the hold and leaves the target moving at 2.2 along z, the caster's
        // facing.
        assertEquals(2.2D, target.m_20184_().f_82481_, 1.0E-6D);
        // A throw cools down: grabbing again at once is refused.
        assertFalse(StrangeTelekinesisService.start(caster));
    }

    @Test
    void telekinesisLiftsTheBlockInAimHoldsAndThrowsItAndItLandsAsItsBlock() {
        ServerPlayer caster = strange();
        ServerLevel level = caster.m_284548_();
        // A 40-block glass strip at y = -1 gives the thrown block ground to land on along the
        // throw's path.
        for (int z = 0; z < 40; z++) level.m_7731_(new BlockPos(0, -1, z), Blocks.f_50203_.m_49966_(), 3);
        // The sand sits at (0, 1, 5), in the caster's line of aim.
        level.m_7731_(new BlockPos(0, 1, 5), Blocks.f_49992_.m_49966_(), 3);
        MysticCombatService.selectArsenalPower(caster, ArsenalPower.TELEKINESIS);
        key(caster, "mystic_arsenal", true);
        // Lifting turns the block into a falling-block entity and empties its cell, which the next
        // assertion checks.
        FallingBlockEntity sand = level.m_45976_(FallingBlockEntity.class, new AABB(-9, -9, -9, 9, 9, 9)).get(0);
        assertTrue(level.m_8055_(new BlockPos(0, 1, 5)).m_60795_());
        // The held z is recorded because it need not be exactly 5; the wheel step is checked as a
        // change of +1 from it.
        double z = sand.m_20189_();

        GrabDistanceMessage.handle(new GrabDistanceMessage(-1, true), () -> from(caster));
        TestHost.tick(caster, 1);
        assertEquals(z + 1.0D, sand.m_20189_(), 1.0E-6D);
        TelekinesisThrowMessage.handle(new TelekinesisThrowMessage(), () -> from(caster));
        assertEquals(2.2D, sand.m_20184_().f_82481_, 1.0E-6D);
        // Twenty ticks let the thrown entity come down on the strip, after which it is removed and
        // its block state is placed where it landed.
        TestHost.tick(caster, 20);
        assertTrue(sand.m_213877_());
        assertEquals(Blocks.f_49992_.m_49966_(), level.m_8055_(sand.m_20183_()));
    }

    @Test
    void telekinesisLeavesAnUnbreakableBlockInPlace() {
        ServerPlayer caster = strange();
        // This block is one telekinesis must not lift: start fails with the no_target message and
        // the block remains in place.
        caster.m_284548_().m_7731_(new BlockPos(0, 1, 5), Blocks.f_50752_.m_49966_(), 3);
        assertFalse(StrangeTelekinesisService.start(caster));
        assertEquals("message.calrarex.no_target", lastMessage(caster));
        assertSame(Blocks.f_50752_, caster.m_284548_().m_8055_(new BlockPos(0, 1, 5)).m_60734_());
    }

    @Test
    void releasingTheWhipLiftsTheLockAndAnExpiredLaserCoolsDown() {
        ServerPlayer caster = strange();
        ServerPlayer target = TestHost.join(caster, "Kaecilius", new Vec3(0, 0, 5));
        // With nothing selected the arsenal casts the whip on the target 5 blocks ahead.
        key(caster, "mystic_arsenal", true);
        float health = caster.m_21223_();
        // While the whip holds the target, a 4-point hit from it leaves the caster unchanged.
        caster.m_6469_(target.m_269291_().m_269075_(target), 4.0F);
        assertEquals(health, caster.m_21223_());
        key(caster, "mystic_arsenal", false);
        assertFalse(target.getPersistentData().m_128441_("calrarexWhipLockedUntil"));

        MysticCombatService.selectBandsPower(caster, BandsPower.BALTHAKK_LASER);
        health = target.m_21223_();
        AbilityInstance bands = key(caster, "crimson_bands", true);
        assertTrue(MysticCombatService.isBalthakkLaserActive(caster));
        // 105 ticks outlast the laser: the target has been hurt, the laser has shut itself off,
        // the key state was reset to released, and the cooldown began.
        TestHost.tick(caster, 105);
        assertTrue(target.m_21223_() < health);
        assertFalse(MysticCombatService.isBalthakkLaserActive(caster));
        assertFalse(bands.keyPressed);
        assertTrue(bands.isOnCooldown());
    }

    @Test
    void remoteGrabEndsWhenItsCasterLeaves() {
        ServerPlayer caster = strange();
        ServerPlayer target = TestHost.join(caster, "Wong", new Vec3(0, 0, 4));
        // A duration of 300 is accepted for the first caster; a second caster grabbing the same
        // target is refused, so a target has one grabber at a time.
        assertTrue(RemoteGrabService.start(caster, target, 300));
        assertFalse(RemoteGrabService.start(TestHost.join(caster, "Mordo", Vec3.f_82478_), target, 300));
        TestHost.tick(caster, 1);
        assertTrue(RemoteGrabService.isActive(caster));

        // Logging the caster out through the player list and then ticking the target must clear
        // both the grab and the bind tags it left on the target.
        caster.f_8924_.m_6846_().logout(caster);
        TestHost.tick(target, 1);
        assertFalse(target.getPersistentData().m_128471_("calrarexRemoteGrab"));
        assertFalse(target.getPersistentData().m_128441_("calrarexBoundUntil"));
    }
}
