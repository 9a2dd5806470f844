/*
 * Checks the dampening rules. It tests which effect ids suppress which power Origin, how power ids
 * and bare action names map to origins, and how the not-dampened condition, the active-power check
 * and portal tracking respond to effects on a server player. Each test takes a player from
 * TestHost and adds effects lasting 200 ticks, then checks the results at once without ticking,
 * except the portal grant check, which ticks the server once. Results therefore depend on an
 * effect counting from the moment it is added.
 */
package br.com.calrarex.strange.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.compat.DampeningRules.Origin;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.util.context.DataContext;

import org.junit.jupiter.api.Test;

class DampeningTest {
    @Test
    void eachEffectSuppressesItsOwnOrigins() {
        // dampen and dark_matter suppress every origin, magic and genetic suppress only their own,
        // and an unrelated vanilla effect suppresses none.
        for (Origin origin : Origin.values()) {
            assertTrue(DampeningRules.suppresses(origin, "dampened:dampen"));
            assertTrue(DampeningRules.suppresses(origin, "dampened:dark_matter"));
            assertEquals(origin == Origin.MAGIC, DampeningRules.suppresses(origin, "dampened:magic"));
            assertEquals(origin == Origin.GENETIC, DampeningRules.suppresses(origin, "dampened:genetic"));
            assertFalse(DampeningRules.suppresses(origin, "minecraft:slowness"));
        }
    }

    @Test
    void powerIdsAndActionsMapToOrigins() {
        // Ids outside the strangearts namespace map as well; for example, the space stone maps to
        // COSMIC.
        assertEquals(Origin.GENETIC, DampeningRules.origin("strangearts:vampira"));
        assertEquals(Origin.GENETIC, DampeningRules.origin("fsang:spiderman_miles"));
        assertEquals(Origin.COSMIC, DampeningRules.origin("strangearts:ikaris"));
        assertEquals(Origin.COSMIC, DampeningRules.origin("infinity:space_stone"));
        assertEquals(Origin.MAGIC, DampeningRules.origin("strangearts:strange"));

        // Action names are bare keys with no namespace, and each one maps directly to an origin.
        assertEquals(Origin.GENETIC, DampeningRules.actionOrigin("venom_mega"));
        assertEquals(Origin.GENETIC, DampeningRules.actionOrigin("rogue_drain"));
        assertEquals(Origin.COSMIC, DampeningRules.actionOrigin("stone_portal"));
        assertEquals(Origin.COSMIC, DampeningRules.actionOrigin("warlock_gravity"));
        assertEquals(Origin.MAGIC, DampeningRules.actionOrigin("crimson_bands"));
        // A venom action has a positive pack venom cost, while a magic action costs 0.
        assertTrue(PackVenomCosts.cost("venom_fist") > 0);
        assertEquals(0, PackVenomCosts.cost("crimson_bands"));
    }

    @Test
    void notDampenedConditionFollowsTheEntitysEffects() {
        ServerPlayer player = TestHost.player();
        // The serializer is looked up by DampenedPowerConditions.ID in Palladium's condition
        // registry, so that ID has to be registered before this test runs.
        ConditionSerializer serializer = ConditionSerializer.REGISTRY.m_7745_(DampenedPowerConditions.ID);
        JsonObject cosmic = new JsonObject();
        cosmic.addProperty("power", "strangearts:adam");
        Condition adam = serializer.make(cosmic);
        // Without "power" the condition guards strangearts:strange, a MAGIC power.
        Condition strange = serializer.make(new JsonObject());
        DataContext context = DataContext.forEntity(player);
        // With no effects on the player, both conditions start active.
        assertTrue(adam.active(context) && strange.active(context));

        // The magic effect turns off only the MAGIC strange condition, and the COSMIC adam one
        // stays active.
        player.m_7292_(new MobEffectInstance(TestHost.effect("dampened:magic"), 200));
        assertTrue(adam.active(context));
        assertFalse(strange.active(context));

        // The general dampen effect also turns off the cosmic condition. A null entity is never
        // reported as dampened.
        player.m_7292_(new MobEffectInstance(TestHost.effect("dampened:dampen"), 200));
        assertFalse(adam.active(context));
        assertFalse(DampenedCompat.isDampened(null, Origin.MAGIC));
    }

    @Test
    void activePowerNeedsThePowerAndNoDampening() {
        ServerPlayer player = TestHost.player();
        ResourceLocation loki = new ResourceLocation("strangearts", "loki");
        // hasActivePower needs both things: the superpower is on the player, and no effect
        // suppresses its origin.
        assertFalse(DampenedCompat.hasActivePower(player, loki));
        SuperpowerUtil.addSuperpower(player, loki);
        assertTrue(DampenedCompat.hasActivePower(player, loki));
        // A genetic effect leaves loki active, yet it dampens the GENETIC rogue_drain action. The
        // magic effect added after it turns loki off.
        player.m_7292_(new MobEffectInstance(TestHost.effect("dampened:genetic"), 200));
        assertTrue(DampenedCompat.hasActivePower(player, loki));
        assertTrue(DampenedCompat.isActionDampened(player, "rogue_drain"));
        player.m_7292_(new MobEffectInstance(TestHost.effect("dampened:magic"), 200));
        assertFalse(DampenedCompat.hasActivePower(player, loki));
    }

    @Test
    void portalsAreSuppressedWhileTheirOnlineOwnerIsDampenedForTheirOrigin() {
        ServerPlayer owner = TestHost.player();
        // Any entity can carry the tracking data; a second player stands in for a portal frame.
        Entity portal = new ServerPlayer(owner.m_284548_(), "frame");
        // Tracking with a null origin is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DampenedPortalTracking.track(portal, owner.m_20148_(), null));

        // A grant recorded by authorized can be read back with grant. After one server tick, grant
        // returns null.
        DampenedPortalTracking.authorized(owner, Origin.COSMIC);
        assertEquals(Origin.COSMIC, DampenedPortalTracking.grant(owner));
        owner.f_8924_.tickServer();
        assertNull(DampenedPortalTracking.grant(owner));

        // Suppression needs an owner effect that covers the portal's COSMIC origin: magic does
        // not, but dark_matter does.
        DampenedPortalTracking.track(portal, owner.m_20148_(), Origin.COSMIC);
        assertFalse(DampenedPortalTracking.isSuppressed(portal));
        owner.m_7292_(new MobEffectInstance(TestHost.effect("dampened:magic"), 200));
        assertFalse(DampenedPortalTracking.isSuppressed(portal));
        owner.m_7292_(new MobEffectInstance(TestHost.effect("dampened:dark_matter"), 200));
        assertTrue(DampenedPortalTracking.isSuppressed(portal));
        // Once the owner logs out the portal is no longer suppressed, because only an online
        // owner's effects count.
        owner.f_8924_.m_6846_().logout(owner);
        assertFalse(DampenedPortalTracking.isSuppressed(portal));
    }
}
