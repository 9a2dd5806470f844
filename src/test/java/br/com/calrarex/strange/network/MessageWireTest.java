/*
 * Round-trips every network message record through its static encode and decode methods and
 * requires the decoded record to equal the original. Records compare field by field, so a field
 * that encode skips or that decode reads in a different order shows up as a mismatch.
 */
package br.com.calrarex.strange.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calrarex.strange.network.message.*;
import br.com.calrarex.strange.service.MysticCombatService;
import br.com.calrarex.strange.service.PortalService;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Every message comes out of its decode with the fields its encode was given. */
class MessageWireTest {
    @Test
    void everyMessageSurvivesItsWire() throws ReflectiveOperationException {
        UUID id = UUID.randomUUID();
        List<PortalService.PlayerTarget> players = List.of(new PortalService.PlayerTarget(id, "Wong", "minecraft:overworld"));
        // The values cover cases each codec must keep: a null UUID next to a real one, empty
        // strings, fractional and negative coordinates, and both true and false flags.
        List<Record> messages = List.of(
                OpenPortalScreenMessage.select(new PortalService.SpawnTarget("Spawn", "minecraft:overworld", 1, 64, -2), players),
                OpenPortalScreenMessage.manage(List.of(new PortalService.PortalDescriptor(id, "Sanctum", "strangearts:mirror", 3, 70, 9, 2))),
                new CreatePortalMessage("Kamar-Taj", "minecraft:overworld", 10.5, 64, -3.25, 4, null),
                new CreatePortalMessage("", "", 0, 0, 0, 2, id),
                new OpenArsenalScreenMessage(), new SelectArsenalPowerMessage(MysticCombatService.ArsenalPower.TELEKINESIS),
                new OpenBandsScreenMessage(), new SelectBandsPowerMessage(MysticCombatService.BandsPower.BALTHAKK_LASER),
                new RequestPortalMenuMessage(true), new RemovePortalMessage(id), new ReturnAstralMessage(), new CloneAttackMessage(),
                new OpenBarrierScreenMessage(), new CreateBarrierMessage(3), new AirStepMessage(), new AirStepImpulseMessage(0.48),
                new ToggleAirStepsMessage(), new OpenCapturePortalMessage(players), new CreateCapturePortalMessage(id, 2),
                new OpenDreamwalkScreenMessage(List.of(new OpenDreamwalkScreenMessage.Target(id, "Wong", "minecraft:overworld")), true),
                new SelectDreamwalkTargetMessage(id, false), new ToggleSuitMessage(), new SuitAnimationMessage(id, true, 40),
                new GrabDistanceMessage(7, true), new TelekinesisThrowMessage(), new MysticRevelationMessage(List.of(id)),
                new CastAnimationMessage(id, new ResourceLocation("strangearts", "mirror"), "crimson_bands", 24, true, false),
                new MirrorStateMessage(true), new MirrorPortalMessage());
        // OpenPortalScreenMessage and CreatePortalMessage each appear twice, so the 29 entries
        // must come from 27 distinct classes. A new message type added to the list must raise this
        // count.
        assertEquals(27, messages.stream().map(Object::getClass).distinct().count());
        for (Record message : messages) {
            Class<?> type = message.getClass();
            // Each record needs public static encode(message, buffer) and decode(buffer) methods
            // with exactly these parameter types; a missing one throws NoSuchMethodException and
            // fails the test.
            Method encode = type.getMethod("encode", type, FriendlyByteBuf.class);
            // A fresh buffer per message makes decode start at the first byte encode wrote.
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            encode.invoke(null, message, buffer);
            assertEquals(message, type.getMethod("decode", FriendlyByteBuf.class).invoke(null, buffer));
        }
    }
}
