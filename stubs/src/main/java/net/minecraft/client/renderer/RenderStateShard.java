// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.renderer;

/** One piece of GL state a render type sets up and clears; here by name only. */
public abstract class RenderStateShard {
    /** RENDERTYPE_LIGHTNING_SHADER. */
    protected static final RenderStateShard f_173091_ = shard("rendertype_lightning_shader");
    /** POSITION_COLOR_SHADER. */
    protected static final RenderStateShard f_173104_ = shard("position_color_shader");
    /** LIGHTNING_TRANSPARENCY. */
    protected static final RenderStateShard f_110136_ = shard("lightning_transparency");
    /** TRANSLUCENT_TRANSPARENCY. */
    protected static final RenderStateShard f_110139_ = shard("translucent_transparency");
    /** NO_CULL. */
    protected static final RenderStateShard f_110110_ = shard("no_cull");
    /** CULL. */
    protected static final RenderStateShard f_110158_ = shard("cull");
    /** COLOR_DEPTH_WRITE. */
    protected static final RenderStateShard f_110114_ = shard("color_depth_write");
    /** COLOR_WRITE. */
    protected static final RenderStateShard f_110115_ = shard("color_write");
    /** WEATHER_TARGET. */
    protected static final RenderStateShard f_110127_ = shard("weather_target");
    protected final String f_110133_;

    /**
     * The setup and clear actions are dropped, so nothing runs around a draw; the game keeps both
     * and runs them before and after.
     */
    public RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.f_110133_ = name;
    }

    private static RenderStateShard shard(String name) {
        return new RenderStateShard(name, () -> {}, () -> {}) {};
    }

    @Override
    public String toString() {
        return f_110133_;
    }
}
