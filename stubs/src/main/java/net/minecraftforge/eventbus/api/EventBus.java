// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/** Dispatches posted events to listeners by type, in priority order, honouring cancellation. */
public final class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> consumer) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // No event type is resolved here, so the listener gets every event and post filters by the
        // failed cast; Forge resolves the lambda's type at registration and throws if it cannot.
        add(new Listener(priority, false, null, cast(consumer)));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, type, cast(consumer)));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        // getDeclaredMethods reaches non-public methods but not inherited ones, while Forge takes
        // public methods, inherited ones included. A target registered twice gets its listeners
        // twice here, whereas Forge ignores the repeat.
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(subscribe.priority(), subscribe.receiveCanceled(), method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                    if (e.getCause() instanceof Error error) throw error;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            if (event.isCanceled() && !listener.receiveCanceled) continue;
            if (listener.type != null) {
                if (listener.type.isInstance(event)) listener.consumer.accept(event);
                continue;
            }
            try {
                listener.consumer.accept(event);
            } catch (ClassCastException e) {
                // A lambda listener without a declared type takes only its own event type: the
                // cast in the lambda itself fails for every other event. Its frame is hidden from
                // stack traces, so the failed cast is recognised by the event's class in the message.
                String message = e.getMessage();
                if (message == null || !message.startsWith("class " + event.getClass().getName() + " cannot be cast")) throw e;
            }
        }
        return event.isCanceled();
    }

    private void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Consumer<Event> cast(Consumer<T> consumer) {
        return (Consumer<Event>) consumer;
    }
}
