/*
 * Casts the Scarlet abilities with the caster, press and ability helpers shared from
 * DarkholdServiceTest, then checks health, HeroEffectEntity spawns filtered by kind, cooldowns and
 * candle block states. The bolt, the ward and its shared cooldown, the Darkhold curio book spells
 * require, and the candle spell's reach, order and cap of 32 each get a fresh caster.
 */
package br.com.calrarex.strange.service;

import static br.com.calrarex.strange.service.DarkholdServiceTest.ability;
import static br.com.calrarex.strange.service.DarkholdServiceTest.caster;
import static br.com.calrarex.strange.service.DarkholdServiceTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.mixin.CandleOffsetsAccessor;
import br.com.calrarex.strange.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** The Scarlet rituals as a player casts them: by the keys of the strangearts:wanda power. */
class RitualMagicTest {
    private static final ResourceLocation WANDA = new ResourceLocation("strangearts", "wanda");
    private static final AABB EVERYWHERE = new AABB(-1000, -64, -1000, 1000, 320, 1000);

    /**
     * In the game the launcher makes every candle block a CandleOffsetsAccessor through the mod's
     * mixin; the stand-in applies no mixins, so these candles declare it and inherit the stand-in
     * block's invoker.
     */
    private static final class MixedCandle extends CandleBlock implements CandleOffsetsAccessor {
        MixedCandle() {
            super(BlockBehaviour.Properties.m_284310_());
        }
    }

    private static final class MixedCandleCake extends CandleCakeBlock implements CandleOffsetsAccessor {
        MixedCandleCake() {
            super(BlockBehaviour.Properties.m_284310_());
        }
    }

    /**
     * Only effects whose kind equals the given constant, such as WANDA_BOLT, anywhere in the
     * caster's level.
     */
    private static List<HeroEffectEntity> effects(ServerPlayer caster, int kind) {
        return caster.m_284548_().m_45976_(HeroEffectEntity.class, EVERYWHERE).stream().filter(effect -> effect.getKind() == kind).toList();
    }

    @Test
    void theBoltHurtsItsTarget() {
        ServerPlayer caster = caster(WANDA, false);
        ServerPlayer target = TestHost.join(caster, "Agatha", new Vec3(0, 64, 10));
        press(caster, WANDA, "wanda_bolt");
        // The bolt leaves the target at 12 and spawns exactly one bolt effect.
        assertEquals(12.0F, target.m_21223_());
        assertEquals(1, effects(caster, HeroEffectEntity.WANDA_BOLT).size());
        assertTrue(ability(caster, WANDA, "wanda_bolt").isOnCooldown());
    }

    @Test
    void theWardCutsDamageAndSharesItsCooldownWithTheGroundWard() {
        ServerPlayer caster = caster(WANDA, false);
        ServerPlayer attacker = TestHost.join(caster, "Agatha", new Vec3(0, 64, 2));
        press(caster, WANDA, "wanda_ward");
        // Pressing the ward puts the separate ground ward on cooldown as well.
        assertTrue(ability(caster, WANDA, "wanda_ground_ward").isOnCooldown());
        caster.m_6469_(attacker.m_269291_().m_269075_(attacker), 10.0F);
        // A 10-point hit leaves the caster at 14, only part of it getting through the ward.
        assertEquals(14.0F, caster.m_21223_());

        // The ward lasts 100 ticks.
        TestHost.tick(caster, 100);
        assertFalse(RitualMagic.wardActive(caster));
    }

    @Test
    void bookSpellsNeedTheDarkhold() {
        ServerPlayer caster = caster(WANDA, false);
        press(caster, WANDA, "wanda_book_runes");
        assertTrue(effects(caster, HeroEffectEntity.WANDA_RUNES).isEmpty());
        // A refused book spell starts no cooldown, so the caster can retry as soon as the book is
        // worn.
        assertFalse(ability(caster, WANDA, "wanda_book_runes").isOnCooldown());

        // equip returns true when the curio slot named darkhold accepts the item.
        assertTrue(CuriosApi.getCuriosInventory(caster).orElseThrow().equip("darkhold", new ItemStack(ModItems.DARKHOLD.get())));
        press(caster, WANDA, "wanda_book_runes");
        assertEquals(1, effects(caster, HeroEffectEntity.WANDA_RUNES).size());
        assertTrue(ability(caster, WANDA, "wanda_book_runes").isOnCooldown());
    }

    @Test
    void candleLightingLightsTheNearestThirtyTwoOutward() {
        ServerPlayer caster = caster(WANDA, false);
        ServerLevel level = caster.m_284548_();
        CandleBlock candle = new MixedCandle();
        List<BlockPos> placed = new ArrayList<>();
        // Forty spots on a 10 by 4 grid spaced 3 apart: x from -14 to 13, z from -5 to 4, y
        // cycling 63 to 65, and every seventh a candle cake; for example i = 23 gives x = 3*3-14 =
        // -5, y = 63+2 = 65, z = 2*3-5 = 1.
        for (int i = 0; i < 40; i++) {
            BlockPos pos = new BlockPos(i % 10 * 3 - 14, 63 + i % 3, i / 10 * 3 - 5);
            level.m_7731_(pos, i % 7 == 0 ? new MixedCandleCake().m_49966_() : candle.m_49966_(), 3);
            placed.add(pos);
        }
        BlockPos tooFar = new BlockPos(0, 64, 17);
        // wet sits only 2 blocks away, nearer than any grid candle, so leaving it unlit shows such
        // a candle is passed over rather than merely reached last.
        BlockPos wet = new BlockPos(0, 64, 2);
        level.m_7731_(tooFar, candle.m_49966_(), 3);
        level.m_7731_(wet, candle.m_49966_().m_61124_(BlockStateProperties.f_61362_, true), 3);

        // After 20 ticks only some are lit but already nearest first; after 40 more exactly 32 of
        // the 40 are lit in the same order, so the spell works outward over time and stops at 32.
        press(caster, WANDA, "candle_lighting");
        TestHost.tick(caster, 20);
        assertLitNearestFirst(level, placed);
        TestHost.tick(caster, 40);
        assertEquals(32, placed.stream().filter(pos -> lit(level, pos)).count());
        assertLitNearestFirst(level, placed);
        assertFalse(lit(level, tooFar));
        assertFalse(lit(level, wet));
    }

    private static boolean lit(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_61143_(BlockStateProperties.f_61443_);
    }

    /** No unlit candle is nearer (horizontally) to the caster than a lit one. */
    private static void assertLitNearestFirst(ServerLevel level, List<BlockPos> placed) {
        // Distance is horizontal from x = 0, z = 0; y is ignored because the grid varies it.
        Comparator<BlockPos> distance = Comparator.comparingDouble(pos -> Math.hypot(pos.m_123341_(), pos.m_123343_()));
        // With none lit the farthest defaults to 0 and with none unlit the nearest defaults to 99,
        // so either extreme passes; equal distances are allowed.
        double farthestLit = placed.stream().filter(pos -> lit(level, pos)).max(distance).map(pos -> Math.hypot(pos.m_123341_(), pos.m_123343_())).orElse(0.0);
        double nearestUnlit = placed.stream().filter(pos -> !lit(level, pos)).min(distance).map(pos -> Math.hypot(pos.m_123341_(), pos.m_123343_())).orElse(99.0);
        assertTrue(farthestLit <= nearestUnlit, farthestLit + " lit, " + nearestUnlit + " unlit");
    }
}
