/*
 * Refracts the rendered scene through up to three mirror folds per frame, each anchored at a world
 * position. collect() runs earlier in the frame and records candidate folds, keeping the nearest
 * when more arrive than fit. At the AFTER_ENTITIES stage render() copies the main colour buffer to
 * a half-resolution texture, draws each fold's air pane and mirror panes with the custom shader
 * sampling that copy, then clears the list. The shader, the scene copy and the fold list are
 * static state; the list is cleared after every render call and on logout, and the scene texture
 * is released on logout.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.StrangeAddon;
import br.com.calrarex.strange.entity.HeroEffectEntity;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import qouteall.imm_ptl.core.compat.iris_compatibility.IrisInterface;
import qouteall.imm_ptl.core.render.context_management.PortalRendering;

/**
 * One post-pass for a small number of strong mirror folds. Each fold is tied to
 * a world point, so two mirrors in one camera produce two independently warped
 * fields of view.
 */
@Mod.EventBusSubscriber(modid = "strangearts", value = Dist.CLIENT)
public final class MirrorAirFold {
    /**
     * Upper bound on folds drawn in one frame; the list never grows past it because collect()
     * evicts before adding.
     */
    private static final int MAX_FOLDS = 3;
    private static final ArrayList<Fold> FOLDS = new ArrayList<>(MAX_FOLDS);
    /**
     * Null until shader registration succeeds; while null, collect() rejects every fold and
     * render() draws nothing.
     */
    private static ShaderInstance shader;
    /**
     * Created lazily at half the main target size and resized when that size changes.
     */
    private static TextureTarget scene;

    private MirrorAirFold() {}

    public static void register(RegisterShadersEvent event) {
        ResourceLocation name = ResourceLocation.fromNamespaceAndPath(
            "strangearts", "mirror_air_fold");
        try {
            event.registerShader(new ShaderInstance(
                    event.getResourceProvider(), name, DefaultVertexFormat.f_85819_),
                loaded -> shader = loaded);
        } catch (IOException ex) {
            // A failed load leaves refraction disabled rather than failing shader registration.
            shader = null;
            StrangeAddon.LOGGER.warn("Mirror air refraction is unavailable; "
                + "world-space folds remain active", ex);
        }
    }

    /**
     * Queues a fold for this frame and returns whether it was accepted. Rejected when the shader
     * is missing, during portal rendering or with Iris shaders on, when an impact fold's phase has
     * reached 1, or when the fold is too near or too far.
     */
    static boolean collect(HeroEffectEntity effect, GeneratedBlockbenchModels.Asset model,
                           Vec3 direction, float partial, float age, boolean impact,
                           float waiting) {
        if (shader == null || PortalRendering.isRendering() || IrisInterface.invoker.isShaders()) return false;
        // Idle folds grow over 10 age units; impact folds use a much shorter divisor and are
        // dropped once phase reaches 1.
        float phase = Math.max(0f, age) / (impact ? 2.3076923f : 10f);
        if (impact && phase >= 1f) return false;
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        Vec3 position = effect.m_20318_(partial);
        // distance is squared: 1764 is 42 blocks squared, so folds beyond 42 blocks are skipped.
        double distance = camera.m_82557_(position);
        if (distance > 1764d || distance < .48d) return false;

        // When full, only a fold nearer than the farthest kept one replaces it.
        if (FOLDS.size() == MAX_FOLDS) {
            Fold farthest = FOLDS.stream().max(Comparator.comparingDouble(Fold::distance)).orElseThrow();
            if (farthest.distance <= distance) return false;
            FOLDS.remove(farthest);
        }
        // range falls linearly from 1 at the camera to 0 at 42 blocks; at 21 blocks an idle fold
        // gets strength 0.45 + 0.55 × 0.5 = 0.725.
        float range = 1f - (float) Math.sqrt(distance) / 42f;
        float strength = (impact ? .65f : 1f) * (.45f + .55f * range);
        // Seed is entity id mod 24 times 0.19, so 0 to 4.37; impact folds are drawn at 0.79 scale,
        // which also keeps them from drawing mirror panes.
        FOLDS.add(new Fold(model, position, direction.m_82541_(), Math.min(1f, phase),
            strength, (effect.m_19879_() % 24) * .19f, (effect.f_19797_ + partial) * .043f,
            impact ? .79f : 1f, age, waiting, distance));
        return true;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Only the AFTER_ENTITIES stage draws, so folds collected while entities render are in the
        // list by then.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES
                || PortalRendering.isRendering() || FOLDS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        try {
            if (shader == null || IrisInterface.invoker.isShaders()) return;
            RenderTarget main = mc.m_91385_();
            // A target of 1 pixel or less is skipped; the outer finally still clears the list.
            if (main.f_83917_ <= 1 || main.f_83918_ <= 1) return;
            // One half-resolution copy of the main target is shared by every fold.
            int width = Math.max(1, main.f_83917_ / 2);
            int height = Math.max(1, main.f_83918_ / 2);
            if (scene == null) scene = new TextureTarget(width, height, false, Minecraft.f_91002_);
            else if (scene.f_83915_ != width || scene.f_83916_ != height) {
                scene.m_83941_(width, height, Minecraft.f_91002_);
            }
            // Downsamples the whole main colour buffer into the scene texture with linear
            // filtering before any fold is drawn, so folds sample the scene without themselves in
            // it.
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, scene.f_83920_);
            GlStateManager._glBlitFrameBuffer(0, 0, main.f_83917_, main.f_83918_,
                0, 0, width, height, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, main.f_83920_);
            main.m_83947_(true);

            RenderSystem.enableBlend();
            // Colour is alpha-blended while destination alpha is kept unchanged.
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
            // Depth test stays on so nearer geometry hides a fold, and depth writes are off so
            // folds do not block each other or later passes.
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            // The previous shader is saved so the finally block can restore it even if a draw
            // throws.
            ShaderInstance previous = RenderSystem.getShader();
            RenderSystem.setShader(() -> shader);
            try {
                shader.m_173350_("Scene", scene.m_83975_());
                shader.m_173356_("ViewSize").m_7971_(main.f_83917_, main.f_83918_);
                Vec3 camera = event.getCamera().m_90583_();
                Matrix4f pose = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
                for (Fold fold : FOLDS) draw(pose, camera, fold);
            } finally {
                RenderSystem.setShader(() -> previous);
                RenderSystem.enableCull();
                RenderSystem.depthMask(true);
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableBlend();
                main.m_83947_(true);
            }
        } finally {
            // Clearing here drops the frame's folds on every path, including early returns and
            // exceptions.
            FOLDS.clear();
        }
    }

    private static void draw(Matrix4f pose, Vec3 camera, Fold fold) {
        // Rotates local +Z onto the fold normal so panes built in the XY plane face along it.
        Quaternionf rotation = new Quaternionf().rotationTo(0f, 0f, 1f,
            (float) fold.normal.f_82479_, (float) fold.normal.f_82480_, (float) fold.normal.f_82481_);
        // Translation is relative to the camera because the pose matrix is camera-relative.
        Vec3 center = fold.position.m_82546_(camera);
        Matrix4f local = new Matrix4f(pose).translate((float) center.f_82479_, (float) center.f_82480_, (float) center.f_82481_)
            .rotate(rotation).scale(fold.scale);
        shader.m_173356_("Phase").m_5985_(fold.phase);
        shader.m_173356_("Strength").m_5985_(fold.strength);
        shader.m_173356_("Seed").m_5985_(fold.seed);
        shader.m_173356_("Motion").m_5985_(fold.motion);
        // Open ramps from 0 at age 4 to 1 at age 20; age 12 gives 0.5.
        shader.m_173356_("Open").m_5985_(Math.min(1f, Math.max(0f, (fold.age - 4f) / 16f)));
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        // The air pane is drawn while the fold is still growing or waiting; waiting 1 enlarges it
        // from 1.45 × 1.595 to 2.61 × 2.425 half extents.
        if (fold.phase < 1f || fold.waiting > .001f) {
            shader.m_173356_("Waiting").m_5985_(fold.waiting);
            // Pane 0 is the open air quad around the fold; pane 1 is the mirror surface.
            shader.m_173356_("Pane").m_5985_(0f);
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            float width = 1.45f + fold.waiting * 1.16f;
            float height = 1.595f + fold.waiting * .83f;
            vertex(builder, local, -width, -height, 0, 0);
            vertex(builder, local, width, -height, 1, 0);
            vertex(builder, local, width, height, 1, 1);
            vertex(builder, local, -width, height, 0, 1);
            BufferUploader.m_231202_(builder.m_231175_());
        }
        // Mirror panes need full scale and age of at least 5, so impact folds at 0.79 never show
        // them.
        if (fold.scale == 1f && fold.age >= 5f) {
            shader.m_173356_("Waiting").m_5985_(0f);
            shader.m_173356_("Pane").m_5985_(1f);
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            // Direction from the fold toward the camera in the fold's local frame; conjugate()
            // changes rotation itself, which is unused after this.
            Vector3f view = rotation.conjugate().transform(center.m_82548_()
                .m_82541_().m_252839_());
            GeneratedBlockbenchModels.drawMirrorPanes(fold.model, local, builder,
                fold.age / 20f, view);
            BufferBuilder.RenderedBuffer mesh = builder.m_231168_();
            // A null mesh is not uploaded.
            if (mesh != null) BufferUploader.m_231202_(mesh);
        }
    }
    /**
     * Pane vertices carry position and corner UV with opaque white colour.
     */
    private static void vertex(VertexConsumer out, Matrix4f pose, float x, float y, int u, int v) {
        out.m_252986_(pose, x, y, 0f).m_7421_(u, v)
            .m_6122_(255, 255, 255, 255).m_5752_();
    }
    /**
     * Leaving a world drops pending folds and frees the scene texture so the next session creates
     * it anew.
     */
    @SubscribeEvent
    public static void disconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        FOLDS.clear();
        if (scene != null) { scene.m_83930_(); scene = null; }
    }

    /**
     * One frame's snapshot of a fold; distance is the squared camera distance used for eviction.
     */
    private record Fold(GeneratedBlockbenchModels.Asset model, Vec3 position, Vec3 normal, float phase,
                        float strength, float seed, float motion, float scale,
                        float age, float waiting, double distance) {}
}
