// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.q_misc_util.my_util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** A signal with one argument: every connected listener is called, in connection order, on each emit. */
public class SignalArged<T> {
    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

    public void connect(Consumer<T> listener) {
        listeners.add(listener);
    }

    public void emit(T argument) {
        for (Consumer<T> listener : listeners) listener.accept(argument);
    }
}
