/*
 * Adjusts the client camera and movement input while in the mirror world. The camera rolls 180
 * degrees when uprightView holds, and movement keys are remapped by the static inverted flag and
 * that same view test. inverted is set through setInverted and cleared on logout, so it does not
 * persist into the next session.
 */
package br.com.calrarex.strange.client;

import br.com.calrarex.strange.compat.MirrorGravity;
import br.com.calrarex.strange.service.MirrorDimensionService;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "strangearts", value = Dist.CLIENT)
public final class MirrorControls {
	/**
	 * Shared static state, read on every movement input update.
	 */
	private static boolean inverted;

	private MirrorControls() {
	}

	public static void setInverted(boolean value) {
		inverted = value;
	}

	@SubscribeEvent
	public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
		inverted = false;
	}

	/**
	 * Null-safe; true only in the mirror world while MirrorGravity reports UP for the entity.
	 */
	public static boolean uprightView(Entity entity) {
		return entity != null
				&& entity.m_9236_().m_46472_().equals(MirrorDimensionService.MIRROR_WORLD)
				&& MirrorGravity.direction(entity) == Direction.UP;
	}

	@SubscribeEvent
	public static void camera(ViewportEvent.ComputeCameraAngles event) {
		if (uprightView(event.getCamera().m_90592_())) {
			// Adds to the existing roll rather than replacing it, keeping any other roll applied
			// this frame.
			event.setRoll(event.getRoll() + 180F);
		}
	}

	@SubscribeEvent
	public static void movement(MovementInputUpdateEvent event) {
		// Outside the mirror world, input is left as is even if inverted is still set.
		if (!event.getEntity().m_9236_().m_46472_().equals(MirrorDimensionService.MIRROR_WORLD)) {
			return;
		}
		var input = event.getInput();
		if (inverted) {
			// Inversion negates f_108567_ and swaps f_108568_ with f_108569_ so those two key
			// states trade places.
			input.f_108567_ = -input.f_108567_;
			var forward = input.f_108568_;
			input.f_108568_ = input.f_108569_;
			input.f_108569_ = forward;
		}
		// strafing flips when exactly one of the inversion and the upside-down view applies
		if (inverted != uprightView(event.getEntity())) {
			input.f_108566_ = -input.f_108566_;
			var left = input.f_108570_;
			input.f_108570_ = input.f_108571_;
			input.f_108571_ = left;
		}
	}
}
