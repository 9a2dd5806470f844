/*
 * Defines the mod's single Forge network channel and every message it carries. register gives each
 * message class a numeric id in call order, sets the direction it travels, and binds its encode,
 * decode and handle methods. Both sides must run register before any message is sent, so that
 * client and server build the same id table. sendTo is the server-side helper that delivers one
 * message to one player over this channel.
 */
package br.com.calrarex.strange.network;

import br.com.calrarex.strange.network.message.AirStepImpulseMessage;
import br.com.calrarex.strange.network.message.AirStepMessage;
import br.com.calrarex.strange.network.message.CastAnimationMessage;
import br.com.calrarex.strange.network.message.CloneAttackMessage;
import br.com.calrarex.strange.network.message.CreateBarrierMessage;
import br.com.calrarex.strange.network.message.CreateCapturePortalMessage;
import br.com.calrarex.strange.network.message.CreatePortalMessage;
import br.com.calrarex.strange.network.message.GrabDistanceMessage;
import br.com.calrarex.strange.network.message.MirrorPortalMessage;
import br.com.calrarex.strange.network.message.MirrorStateMessage;
import br.com.calrarex.strange.network.message.MysticRevelationMessage;
import br.com.calrarex.strange.network.message.OpenArsenalScreenMessage;
import br.com.calrarex.strange.network.message.OpenBandsScreenMessage;
import br.com.calrarex.strange.network.message.OpenBarrierScreenMessage;
import br.com.calrarex.strange.network.message.OpenCapturePortalMessage;
import br.com.calrarex.strange.network.message.OpenDreamwalkScreenMessage;
import br.com.calrarex.strange.network.message.OpenPortalScreenMessage;
import br.com.calrarex.strange.network.message.RemovePortalMessage;
import br.com.calrarex.strange.network.message.RequestPortalMenuMessage;
import br.com.calrarex.strange.network.message.ReturnAstralMessage;
import br.com.calrarex.strange.network.message.SelectArsenalPowerMessage;
import br.com.calrarex.strange.network.message.SelectBandsPowerMessage;
import br.com.calrarex.strange.network.message.SelectDreamwalkTargetMessage;
import br.com.calrarex.strange.network.message.SuitAnimationMessage;
import br.com.calrarex.strange.network.message.TelekinesisThrowMessage;
import br.com.calrarex.strange.network.message.ToggleAirStepsMessage;
import br.com.calrarex.strange.network.message.ToggleSuitMessage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class StrangeNetwork {
    /**
     * Protocol version string. The client and server acceptance predicates below both require an
     * exact match, so a peer reporting any other version is refused at connection. Changing it
     * whenever ids or wire formats change makes mismatched installs fail at connection rather than
     * misread packets.
     */
    private static final String VERSION = "34";

    /**
     * Created once, when the class initialises, under the name strangearts:main. The supplier
     * advertises VERSION, and the two VERSION::equals predicates check the version the other side
     * reports: the first on the client, the second on the server.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("strangearts", "main"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals
    );

    /**
     * Holds only static members, so it is never instantiated.
     */
    private StrangeNetwork() {}

    /**
     * Call once during mod setup on both physical sides, before sendTo or any client send uses
     * CHANNEL.
     */
    public static void register() {
        // Ids come from this counter in the order of the calls below: 0 through 26 for the 27
        // messages. This order is part of the wire protocol. New messages belong at the end, and
        // reordering or removing a call shifts every later id, which calls for a VERSION change.
        int id = 0;
        // Id 0. PLAY_TO_CLIENT messages are built on the server and handled on the client.
        // consumerMainThread runs each handler on the receiving side's main thread instead of the
        // network thread, so handlers can touch game state directly.
        CHANNEL.messageBuilder(OpenPortalScreenMessage.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenPortalScreenMessage::encode)
                .decoder(OpenPortalScreenMessage::decode)
                .consumerMainThread(OpenPortalScreenMessage::handle)
                .add();
        // Id 1, the first PLAY_TO_SERVER message: it is built on the client and handled on the
        // server.
        CHANNEL.messageBuilder(CreatePortalMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CreatePortalMessage::encode)
                .decoder(CreatePortalMessage::decode)
                .consumerMainThread(CreatePortalMessage::handle)
                .add();
        // Id 2, client to server.
        CHANNEL.messageBuilder(RemovePortalMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RemovePortalMessage::encode)
                .decoder(RemovePortalMessage::decode)
                .consumerMainThread(RemovePortalMessage::handle)
                .add();
        // Id 3, server to client.
        CHANNEL.messageBuilder(OpenArsenalScreenMessage.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenArsenalScreenMessage::encode)
                .decoder(OpenArsenalScreenMessage::decode)
                .consumerMainThread(OpenArsenalScreenMessage::handle)
                .add();
        // Id 4, client to server.
        CHANNEL.messageBuilder(SelectArsenalPowerMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectArsenalPowerMessage::encode)
                .decoder(SelectArsenalPowerMessage::decode)
                .consumerMainThread(SelectArsenalPowerMessage::handle)
                .add();
        // Id 5, server to client.
        CHANNEL.messageBuilder(OpenBandsScreenMessage.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenBandsScreenMessage::encode)
                .decoder(OpenBandsScreenMessage::decode)
                .consumerMainThread(OpenBandsScreenMessage::handle)
                .add();
        // Id 6, client to server.
        CHANNEL.messageBuilder(SelectBandsPowerMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectBandsPowerMessage::encode)
                .decoder(SelectBandsPowerMessage::decode)
                .consumerMainThread(SelectBandsPowerMessage::handle)
                .add();
        // Id 7, client to server.
        CHANNEL.messageBuilder(ReturnAstralMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ReturnAstralMessage::encode)
                .decoder(ReturnAstralMessage::decode)
                .consumerMainThread(ReturnAstralMessage::handle)
                .add();
        // Id 8, client to server.
        CHANNEL.messageBuilder(CloneAttackMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CloneAttackMessage::encode)
                .decoder(CloneAttackMessage::decode)
                .consumerMainThread(CloneAttackMessage::handle)
                .add();
        // Id 9, server to client.
        CHANNEL.messageBuilder(OpenBarrierScreenMessage.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenBarrierScreenMessage::encode)
                .decoder(OpenBarrierScreenMessage::decode)
                .consumerMainThread(OpenBarrierScreenMessage::handle)
                .add();
        // Id 10, client to server.
        CHANNEL.messageBuilder(CreateBarrierMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CreateBarrierMessage::encode)
                .decoder(CreateBarrierMessage::decode)
                .consumerMainThread(CreateBarrierMessage::handle)
                .add();
        // Id 11. From here on each builder chain is written on fewer lines, but the calls are the
        // same. add is what commits a registration, so a chain that ends without it registers
        // nothing while still using up an id.
        CHANNEL.messageBuilder(AirStepMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AirStepMessage::encode).decoder(AirStepMessage::decode)
                .consumerMainThread(AirStepMessage::handle).add();
        // Id 12, the only server-to-client message among ids 11 to 13.
        CHANNEL.messageBuilder(AirStepImpulseMessage.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AirStepImpulseMessage::encode).decoder(AirStepImpulseMessage::decode)
                .consumerMainThread(AirStepImpulseMessage::handle).add();
        // Id 13, client to server.
        CHANNEL.messageBuilder(ToggleAirStepsMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleAirStepsMessage::encode).decoder(ToggleAirStepsMessage::decode)
                .consumerMainThread(ToggleAirStepsMessage::handle).add();
        // Id 14, server to client.
        CHANNEL.messageBuilder(OpenCapturePortalMessage.class, id++,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenCapturePortalMessage::encode)
                .decoder(OpenCapturePortalMessage::decode)
                .consumerMainThread(OpenCapturePortalMessage::handle).add();
        // Id 15, client to server.
        CHANNEL.messageBuilder(CreateCapturePortalMessage.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(CreateCapturePortalMessage::encode)
                .decoder(CreateCapturePortalMessage::decode)
                .consumerMainThread(CreateCapturePortalMessage::handle).add();
        // Id 16, server to client.
        CHANNEL.messageBuilder(OpenDreamwalkScreenMessage.class, id++,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenDreamwalkScreenMessage::encode)
                .decoder(OpenDreamwalkScreenMessage::decode)
                .consumerMainThread(OpenDreamwalkScreenMessage::handle).add();
        // Id 17, client to server.
        CHANNEL.messageBuilder(SelectDreamwalkTargetMessage.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectDreamwalkTargetMessage::encode)
                .decoder(SelectDreamwalkTargetMessage::decode)
                .consumerMainThread(SelectDreamwalkTargetMessage::handle).add();
        // Id 18, client to server.
        CHANNEL.messageBuilder(ToggleSuitMessage.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleSuitMessage::encode)
                .decoder(ToggleSuitMessage::decode)
                .consumerMainThread(ToggleSuitMessage::handle).add();
        // Id 19, server to client.
        CHANNEL.messageBuilder(SuitAnimationMessage.class, id++,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SuitAnimationMessage::encode)
                .decoder(SuitAnimationMessage::decode)
                .consumerMainThread(SuitAnimationMessage::handle).add();
        // Id 20, client to server.
        CHANNEL.messageBuilder(GrabDistanceMessage.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(GrabDistanceMessage::encode)
                .decoder(GrabDistanceMessage::decode)
                .consumerMainThread(GrabDistanceMessage::handle).add();
        // Id 21, client to server.
        CHANNEL.messageBuilder(TelekinesisThrowMessage.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(TelekinesisThrowMessage::encode)
                .decoder(TelekinesisThrowMessage::decode)
                .consumerMainThread(TelekinesisThrowMessage::handle).add();
        // Id 22, server to client.
        CHANNEL.messageBuilder(MysticRevelationMessage.class, id++,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MysticRevelationMessage::encode)
                .decoder(MysticRevelationMessage::decode)
                .consumerMainThread(MysticRevelationMessage::handle).add();
        // Id 23, server to client.
        CHANNEL.messageBuilder(CastAnimationMessage.class, id++,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CastAnimationMessage::encode)
                .decoder(CastAnimationMessage::decode)
                .consumerMainThread(CastAnimationMessage::handle).add();
        // Id 24, client to server.
        CHANNEL.messageBuilder(RequestPortalMenuMessage.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestPortalMenuMessage::encode)
                .decoder(RequestPortalMenuMessage::decode)
                .consumerMainThread(RequestPortalMenuMessage::handle).add();
        // Id 25, server to client.
        CHANNEL.messageBuilder(MirrorStateMessage.class, id++,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MirrorStateMessage::encode)
                .decoder(MirrorStateMessage::decode)
                .consumerMainThread(MirrorStateMessage::handle).add();
        // Id 26, the last one; the next message added would take id 27.
        CHANNEL.messageBuilder(MirrorPortalMessage.class, id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(MirrorPortalMessage::encode)
                .decoder(MirrorPortalMessage::decode)
                .consumerMainThread(MirrorPortalMessage::handle).add();
    }

    /**
     * For server-side use: the message goes only to this one player's connection, so it should be
     * one of the PLAY_TO_CLIENT types registered above.
     */
    public static void sendTo(ServerPlayer player, Object message) {
        // PacketDistributor.PLAYER takes the target through a supplier; here it simply returns the
        // player passed in.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
