// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Delivers messages in process: each is encoded into a buffer with its id, decoded on the other
 * side and handled there, with the sending player in the context for client-to-server messages.
 * What reached each player is kept so a run can read it.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byType = new HashMap<>();
    private final Map<Integer, Registration<?>> byId = new HashMap<>();
    /** Messages each player's client received, in order. */
    public final Map<ServerPlayer, List<Object>> received = new HashMap<>();
    /** Messages the client sent to the server, in order, as the server decoded them. */
    public final List<Object> sentToServer = new ArrayList<>();
    /** The player this process's client is logged in as; sendToServer comes from them. */
    public static ServerPlayer clientConnection;

    /** The client's copy of a server entity, which the server's syncs reach: its local player, when the client plays as it. */
    public static LivingEntity clientCopy(Entity entity) {
        return entity != null && entity == clientConnection ? Minecraft.m_91087_().f_91074_ : null;
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** How many messages are registered. */
    public int registered() {
        return byId.size();
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            Object delivered = deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
            received.computeIfAbsent(player, p -> new ArrayList<>()).add(delivered);
        }
    }

    public <M> void sendToServer(M message) {
        if (clientConnection == null) throw new IllegalStateException("The client is not connected to a server");
        sentToServer.add(deliver(message, NetworkDirection.PLAY_TO_SERVER, clientConnection));
    }

    @SuppressWarnings("unchecked")
    private <M> Object deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Registration<M> registration = (Registration<M>) byType.get(message.getClass());
        if (registration == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        if (registration.direction != direction) throw new IllegalStateException(message.getClass().getSimpleName() + " is not " + direction);
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeInt(registration.id);
        registration.encoder.accept(message, buffer);
        Registration<M> received = (Registration<M>) byId.get(buffer.readInt());
        M decoded = received.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler.accept(decoded, () -> context);
        return decoded;
    }

    private record Registration<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                                   Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> value) {
            encoder = value;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> value) {
            decoder = value;
            return this;
        }

        /** The handler runs on the main thread, which is the only thread here. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> value) {
            handler = value;
            return this;
        }

        public void add() {
            if (channel.byId.containsKey(id)) throw new IllegalArgumentException("Duplicate message id " + id + " on " + channel.name);
            Registration<M> registration = new Registration<>(id, direction, encoder, decoder, handler);
            channel.byType.put(type, registration);
            channel.byId.put(id, registration);
        }
    }
}
