/*
 * Presses pack ability keys on a server player that holds the test power, then checks what happens
 * to other players joined nearby: venom charge, a delayed anvil, a time field, and a ricocheting
 * card. Every test uses holder and key. key presses or releases an ability by reference and then
 * advances the holder one tick, so the ability acts before the next assertion.
 */
package br.com.calrarex.strange.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.registry.ModEntities;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.threetag.palladium.entity.CustomProjectile;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

import org.junit.jupiter.api.Test;

/**
 * The pack actions by their keys, and the chance and time powers they reach. The test power
 * carries the nodes other mods' powers get from the bundled additions.
 */
class PackCombatServiceTest {
    /**
     * The id of the test power; every ability reference below resolves against it.
     */
    private static final ResourceLocation PACK = new ResourceLocation("test", "pack");
    /**
     * Kept static and filled on first use, so the card item is registered only once even if the
     * test runs again.
     */
    private static Item card;

    private static ServerPlayer holder() {
        ServerPlayer player = TestHost.player();
        // The holder is placed at 0, 64, 0, so targets joined at small offsets such as (0, 64, 3)
        // stand next to it.
        player.m_7678_(0, 64, 0, 0, 0);
        SuperpowerUtil.addSuperpower(player, PACK);
        return player;
    }

    private static AbilityInstance key(ServerPlayer player, String key, boolean down) {
        // Both press and release go through this method. The tick after keyPressed is what lets
        // the ability act before the caller asserts.
        AbilityInstance entry = new AbilityReference(PACK, key).getEntry(player);
        entry.keyPressed(player, down);
        TestHost.tick(player, 1);
        return entry;
    }

    @Test
    void venomStrikesSpendChargeUntilTooLittleIsLeft() {
        ServerPlayer miles = holder();
        ServerPlayer target = TestHost.join(miles, "Prowler", new Vec3(0, 64, 3));
        AbilityInstance mega = key(miles, "calrarex_venom_mega", true);
        key(miles, "calrarex_venom_mega", false);
        // One mega strike leaves the target at 4.0 health and puts the ability on cooldown.
        assertEquals(4.0F, target.m_21223_());
        assertTrue(mega.isOnCooldown());

        // 100 - 50, refilled by 5 while the 20-tick cooldown runs, leaves 55, then 10: too little.
        for (int cast = 0; cast < 2; cast++) {
            // Each pass waits out the 20-tick cooldown and resets the target to 20 health, so the
            // final 20.0 shows that the last cast did no damage.
            TestHost.tick(miles, 20);
            target.m_21153_(20.0F);
            key(miles, "calrarex_venom_mega", true);
            key(miles, "calrarex_venom_mega", false);
        }
        assertEquals(20.0F, target.m_21223_());
    }

    @Test
    void aLuckAnvilLandsLaterAndNeverTakesTheLastHealth() {
        ServerPlayer domino = holder();
        ServerPlayer target = TestHost.join(domino, "Cable", new Vec3(0, 64, 5));
        target.m_21153_(3.0F);
        key(domino, "calrarex_luck_anvil", true);
        key(domino, "calrarex_luck_anvil", false);
        // Nothing lands on the tick of the press. Twenty ticks later, health drops from 3 to 1,
        // not to 0.
        assertEquals(3.0F, target.m_21223_());
        TestHost.tick(domino, 20);
        assertEquals(1.0F, target.m_21223_());
    }

    @Test
    void aTimeFieldFreezesWhatIsInsideItAndNothingOutside() {
        ServerPlayer keeper = holder();
        // Both joined players are far from the keeper; the test checks only which of them ends up
        // frozen.
        ServerPlayer inside = TestHost.join(keeper, "Inside", new Vec3(200, 64, -200));
        ServerPlayer outside = TestHost.join(keeper, "Outside", new Vec3(300, 64, 0));
        key(keeper, "time_field", true);
        TestHost.tick(keeper, 10);
        assertTrue(LocalTimeService.isFrozen(inside));
        // The keeper is not frozen by its own field.
        assertFalse(LocalTimeService.isFrozen(outside) || LocalTimeService.isFrozen(keeper));
        key(keeper, "time_field", false);
        // Releasing the key unfreezes the player inside right away, with no tick beyond the one
        // key runs.
        assertFalse(LocalTimeService.isFrozen(inside));
    }

    @Test
    void aThrownCardRicochetsToTheNextEnemyAndSpendsACard() {
        if (card == null) card = BuiltInRegistries.f_257033_.register(new ResourceLocation("fsang", "playing_card"), new Item(new Item.Properties()));
        ServerPlayer gambit = holder();
        gambit.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(card));
        // Slot 5 holds two more cards besides the one in hand. The spent card comes out of that
        // slot, leaving 1.
        gambit.m_150109_().f_35974_.set(5, new ItemStack(card, 2));
        ServerPlayer first = TestHost.join(gambit, "Bishop", new Vec3(0, 64, 4));
        ServerPlayer second = TestHost.join(gambit, "Sinister", new Vec3(2, 64, 6));
        TestHost.tick(gambit, 1);
        CustomProjectile thrown = ModEntities.HERO_PROJECTILE.get().m_20615_(gambit.m_284548_());
        thrown.m_5602_(gambit);
        thrown.m_20049_("calrarex_gambit_throw");
        thrown.damage = 10.0F;
        gambit.m_284548_().m_7967_(thrown);
        // The calrarexRicochet flag has to be on the shot as soon as it is added to the level,
        // before any impact.
        assertTrue(thrown.getPersistentData().m_128471_("calrarexRicochet"));

        // The impact on the first target is posted directly on the Forge bus, so no flight is
        // simulated.
        MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(thrown, new EntityHitResult(first, first.m_20182_())));
        TestHost.tick(gambit, 1);
        List<CustomProjectile> cards = gambit.m_284548_().m_45976_(CustomProjectile.class, new AABB(-50, 0, -50, 50, 200, 50));
        // The bounce is the only projectile in the box other than the thrown one. orElseThrow
        // fails the test if no bounce spawned.
        CustomProjectile bounce = cards.stream().filter(shot -> shot != thrown).findFirst().orElseThrow();
        // Damage 10.0 becomes 8.5 on the bounce (85 percent), and the bounce depth becomes 1.
        assertEquals(8.5F, bounce.damage);
        assertEquals(1, bounce.getPersistentData().m_128451_("calrarexBounceDepth"));
        // A positive x velocity heads from the first target at x = 0 toward the second at x = 2.
        assertTrue(bounce.m_20184_().f_82479_ > 0);
        assertEquals(1, gambit.m_150109_().f_35974_.get(5).m_41613_());
    }
}
