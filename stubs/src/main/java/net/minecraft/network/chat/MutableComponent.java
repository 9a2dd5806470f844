// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

/** Text that more text can be appended to; it reads as itself followed by what was appended. */
public class MutableComponent extends Component {
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String key, Object[] args, boolean literal) {
        super(key, args, literal);
    }

    /** append. */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append a literal. */
    public MutableComponent m_130946_(String text) {
        return m_7220_(m_237113_(text));
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(super.getString());
        for (Component sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }
}
