/*
 * Loads a JSON model catalogue during resource reload, validates it strictly and renders its
 * bone-structured, animated quads in several styles. The first reload override reads and parses
 * the catalogue resource. If the resource is absent or any error occurs, it falls back to an empty
 * catalogue. The second override publishes the result through a volatile field, and the static
 * lookups read that field. A draw resolves an asset, evaluates its "active" clip (optionally
 * blended with another clip) at a time in seconds, then replays each part's bone chain onto the
 * pose before emitting its faces. Each face is a 27-float record: four vertices of x, y, z, u, v,
 * then a normal and an RGBA colour.
 */
package br.com.calrarex.strange.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.slf4j.LoggerFactory;

/** Validating runtime loader for the generated Blockbench model catalogue. */
public final class GeneratedBlockbenchModels extends SimplePreparableReloadListener<GeneratedBlockbenchModels.Catalogue> {
    /**
     * Single shared listener; the static lookups below all read this instance's loaded catalogue.
     */
    public static final GeneratedBlockbenchModels INSTANCE = new GeneratedBlockbenchModels();
    public static final ResourceLocation SOURCE = ResourceLocation.fromNamespaceAndPath(
            "strangearts", "models/effect/blockbench_catalogue.json");

    /**
     * Parent is an index into the same bone list, or -1 for a root; parse only accepts parents
     * that appear earlier, so walking parent links always terminates.
     */
    public record Bone(String name, int parent, float[] pivot, float[] rotation) {}
    /**
     * Bone -1 means the part hangs directly off the asset origin with no bone transform.
     */
    public record Part(int bone, float[][] faces) {}

    /**
     * Keys are rows of {time, x, y, z}, with strictly increasing times in 0..clip length, as
     * enforced by parse.
     */
    public record Track(int bone, String channel, float[][] keys) {
        /**
         * Linear interpolation between the two keys that bracket time, holding the first or last
         * key's value outside the keyed range. Keys {0, 0} and {1, 10} at time 0.25 give f = 0.25
         * and value 2.5. Strictly increasing times keep the divisor nonzero.
         */
        float value(float time, int axis) {
            if (time <= keys[0][0]) return keys[0][axis + 1];
            for (int i = 1; i < keys.length; i++) {
                if (!(time > keys[i][0])) {
                    float f = (time - keys[i - 1][0]) / (keys[i][0] - keys[i - 1][0]);
                    return keys[i - 1][axis + 1] + f * (keys[i][axis + 1] - keys[i - 1][axis + 1]);
                }
            }
            return keys[keys.length - 1][axis + 1];
        }
    }
    /**
     * Channels is a bone-by-channel grid (position, rotation, scale) holding at most one track per
     * slot; tracks keeps the same tracks in file order.
     */
    public record Clip(float length, boolean loop, List<Track> tracks, Track[][] channels) {
        /**
         * Looping clips wrap into [0, length) even for negative input: length 2 and seconds -0.5
         * give ((-0.5 % 2) + 2) % 2 = 1.5. Non-looping clips clamp to [0, length], so 3.0 with
         * length 2 becomes 2.
         */
        float time(float seconds) {
            return loop ? ((seconds % length) + length) % length : Math.max(0f, Math.min(length, seconds));
        }
    }
    /**
     * Active is the clip named "active" and may be null, in which case drawing uses rest pose;
     * quads counts all faces across parts.
     */
    public record Asset(List<Bone> bones, List<Part> parts, Clip active, int quads,
                        Map<String, Clip> clips, ResourceLocation texture, boolean playerYFlip,
                        boolean worldYUp) {}
    /**
     * Material is always null in catalogues built here; callers get render types from the material
     * methods instead.
     */
    public record Catalogue(Map<String, Asset> models, Map<String, SpellMesh> spells,
                            ResourceLocation texture, RenderType material) {}

    /** Adjusts a bone's pose before its parts are drawn; returning false skips them. */
    @FunctionalInterface
    public interface BonePose { boolean apply(String boneName, PoseStack pose, float ageTicks); }

    /**
     * Starts empty so lookups return null (and draws return false) before the first reload
     * completes; volatile makes the reference swap visible to other threads.
     */
    private volatile Catalogue loaded = new Catalogue(Map.of(), Map.of(), null, null);
    /**
     * Set together with loaded on each reload and exposed through available().
     */
    private volatile boolean completeHeroCatalogue;

    @Override
    protected Catalogue m_5944_(ResourceManager resources, ProfilerFiller profiler) {
        // A missing resource is treated the same as a failed parse: an empty catalogue replaces
        // the previous one.
        Optional<Resource> source = resources.m_213713_(SOURCE);
        if (source.isEmpty()) return new Catalogue(Map.of(), Map.of(), null, null);
        try (Reader reader = source.get().m_215508_()) {
            return parse(reader);
        } catch (Exception ex) {
            // Any parse or validation failure rejects the whole catalogue rather than keeping the
            // valid assets.
            LoggerFactory.getLogger("StrangeArts/Blockbench").error("Could not reload {}; preserving safe legacy models", SOURCE, ex);
            return new Catalogue(Map.of(), Map.of(), null, null);
        }
    }

    @Override
    protected void m_5787_(Catalogue data, ResourceManager resources, ProfilerFiller profiler) {
        // Records whether every hero model is present, then swaps in the new catalogue.
        completeHeroCatalogue = data.models.keySet().containsAll(HeroVoxelModels.CATALOG.keySet());
        // Assigned after the flag, so a reader that sees the new catalogue also sees its flag.
        loaded = data;
    }

    /**
     * Rejects the whole catalogue on the first invalid value by throwing IllegalArgumentException
     * (or a Gson exception for wrong JSON types). Nothing is partially kept, and insertion-ordered
     * maps are copied into immutable maps at the end.
     */
    public static Catalogue parse(Reader reader) {
        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
        if (json.get("format").getAsInt() != 1) throw new IllegalArgumentException("Unknown Blockbench runtime format");
        ResourceLocation texture = ResourceLocation.parse(json.get("texture").getAsString());
        // Both the shared atlas and any per-asset texture must sit in the "strangearts" namespace.
        if (!texture.m_135827_().equals("strangearts")) throw new IllegalArgumentException("Foreign model atlas");
        Map<String, Asset> models = new LinkedHashMap<>();
        Map<String, SpellMesh> spells = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("assets").entrySet()) {
            JsonObject data = entry.getValue().getAsJsonObject();
            List<Bone> bones = new ArrayList<>();
            for (var b : data.getAsJsonArray("bones")) {
                JsonObject bone = b.getAsJsonObject();
                int parent = bone.get("parent").getAsInt();
                // The parent must refer to a bone already read, so the hierarchy is ordered
                // parents-first and acyclic by construction.
                if (parent >= bones.size() || parent < -1) throw new IllegalArgumentException("Cyclic/invalid parent");
                String name = bone.get("name").getAsString();
                // Only the text after the last "__" is kept, so "arm__glow_core" becomes
                // "glow_core", the name that glowPart, mirrorPane and BonePose callbacks see.
                int suffix = name.lastIndexOf("__");
                if (suffix >= 0) name = name.substring(suffix + 2);
                bones.add(new Bone(name, parent, vector(bone.getAsJsonArray("pivot"), 3), vector(bone.getAsJsonArray("rotation"), 3)));
            }
            List<Part> parts = new ArrayList<>();
            int quads = 0;
            // Collects every face corner with its position and colour only, as a separate mesh
            // stored under the same asset key.
            SpellMesh spell = new SpellMesh();
            for (var p : data.getAsJsonArray("parts")) {
                JsonObject part = p.getAsJsonObject();
                int bone = part.get("bone").getAsInt();
                if (bone < -1 || bone >= bones.size()) throw new IllegalArgumentException("Unresolved bone");
                JsonArray array = part.getAsJsonArray("faces");
                float[][] faces = new float[array.size()][];
                for (int i = 0; i < faces.length; i++) {
                    // Layout: indices 0..19 are four vertices of x, y, z, u, v; 20..22 the normal;
                    // 23..26 the RGBA colour in 0..1.
                    float[] f = vector(array.get(i).getAsJsonArray(), 27);
                    faces[i] = f;
                    for (int v = 0; v < 4; v++) {
                        int o = v * 5;
                        // UVs must lie in 0..1; positions are only checked for being finite.
                        if (f[o + 3] < 0 || f[o + 3] > 1 || f[o + 4] < 0 || f[o + 4] > 1) throw new IllegalArgumentException("UV outside atlas");
                        // Colour floats become 0..255 integers by rounding, so 0.5 becomes 128;
                        // the colour is not range-checked, so values above 1 give results above
                        // 255.
                        spell.m_5483_(f[o], f[o + 1], f[o + 2]).m_6122_(Math.round(f[23] * 255), Math.round(f[24] * 255), Math.round(f[25] * 255), Math.round(f[26] * 255)).m_5752_();
                    }
                    // Squared length must be within 0.005 of 1, i.e. the normal must already be
                    // unit length; a normal of (0, 0, 1.01) gives 1.0201 and is rejected.
                    float n = f[20] * f[20] + f[21] * f[21] + f[22] * f[22];
                    if (Math.abs(n - 1f) > 0.005f) throw new IllegalArgumentException("Invalid face normal");
                }
                parts.add(new Part(bone, faces));
                quads += faces.length;
            }
            // Every asset must have between 1 and 768 faces in total; the message names the
            // offending asset.
            if (quads == 0 || quads > 768) throw new IllegalArgumentException("Asset face budget: " + entry.getKey());
            Map<String, Clip> parsedClips = new LinkedHashMap<>();
            JsonObject clips = data.getAsJsonObject("clips");
            // Clips are optional; an asset without them has no active clip and draws in rest pose.
            if (clips != null) for (Map.Entry<String, JsonElement> namedClip : clips.entrySet()) {
                JsonObject clip = namedClip.getValue().getAsJsonObject();
                float length = clip.get("length").getAsFloat();
                if (!Float.isFinite(length) || length <= 0) throw new IllegalArgumentException("Invalid animation length");
                List<Track> tracks = new ArrayList<>();
                // Only non-negative bone indices are valid here, unlike parts, because a track
                // must animate a real bone.
                Track[][] channels = new Track[bones.size()][3];
                for (var t : clip.getAsJsonArray("tracks")) {
                    JsonObject track = t.getAsJsonObject();
                    int bone = track.get("bone").getAsInt();
                    if (bone < 0 || bone >= bones.size()) throw new IllegalArgumentException("Animation target");
                    String channel = track.get("channel").getAsString();
                    if (!Set.of("rotation", "position", "scale").contains(channel)) throw new IllegalArgumentException("Unsupported animation channel");
                    JsonArray ks = track.getAsJsonArray("keys");
                    if (ks.isEmpty()) throw new IllegalArgumentException("Empty channel");
                    float[][] keys = new float[ks.size()][];
                    // Starting at -1 lets a first key at time 0 pass the strictly-increasing test.
                    float previous = -1f;
                    for (int k = 0; k < keys.length; k++) {
                        keys[k] = vector(ks.get(k).getAsJsonArray(), 4);
                        // Times must be within [0, length] and strictly increasing, which
                        // Track.value relies on to avoid dividing by zero.
                        if (keys[k][0] < 0 || keys[k][0] > length || keys[k][0] <= previous) throw new IllegalArgumentException("Invalid key time");
                        // Scale keys must be positive on all three axes.
                        if (channel.equals("scale") && (keys[k][1] <= 0 || keys[k][2] <= 0 || keys[k][3] <= 0)) throw new IllegalArgumentException("Nonpositive scale");
                        previous = keys[k][0];
                    }
                    int channelIndex = channelIndex(channel);
                    // One track per bone and channel, so a lookup through channels is unambiguous.
                    if (channels[bone][channelIndex] != null) throw new IllegalArgumentException("Duplicate bone animation channel");
                    Track parsedTrack = new Track(bone, channel, keys);
                    tracks.add(parsedTrack); channels[bone][channelIndex] = parsedTrack;
                }
                parsedClips.put(namedClip.getKey(), new Clip(length, clip.get("loop").getAsBoolean(), List.copyOf(tracks), channels));
            }
            // A per-asset texture overrides the catalogue atlas; it is subject to the same
            // namespace check.
            ResourceLocation ownTexture = data.has("texture") ? ResourceLocation.parse(data.get("texture").getAsString()) : texture;
            if (!ownTexture.m_135827_().equals("strangearts")) throw new IllegalArgumentException("Foreign model texture");
            // The two flags default to false when absent; the active clip may be null if no clip
            // is named "active".
            models.put(entry.getKey(), new Asset(List.copyOf(bones), List.copyOf(parts), parsedClips.get("active"), quads, Map.copyOf(parsedClips), ownTexture, data.has("player_y_flip") && data.get("player_y_flip").getAsBoolean(), data.has("world_y_up") && data.get("world_y_up").getAsBoolean()));
            spells.put(entry.getKey(), spell.freezeUnlit());
        }
        return new Catalogue(Map.copyOf(models), Map.copyOf(spells), texture, null);
    }

    /**
     * Requires an exact element count and finite values, so NaN or infinite coordinates never
     * reach rendering.
     */
    private static float[] vector(JsonArray source, int expected) {
        if (source.size() != expected) throw new IllegalArgumentException("Invalid numeric vector");
        float[] v = new float[expected];
        for (int i = 0; i < expected; i++) {
            v[i] = source.get(i).getAsFloat();
            if (!Float.isFinite(v[i])) throw new IllegalArgumentException("Non-finite model data");
        }
        return v;
    }

    /**
     * These return null for unknown names or before any catalogue has loaded.
     */
    public static SpellMesh spell(String name) { return INSTANCE.loaded.spells.get(name); }
    public static Asset asset(String name) { return INSTANCE.loaded.models.get(name); }
    /**
     * True only when the last reload contained every key of HeroVoxelModels.CATALOG.
     */
    public static boolean available() { return INSTANCE.completeHeroCatalogue; }

    /** Lazily initialized holder for the model render types. */
    private static final class Material {
        /**
         * Nested class so the render types are only created when first requested.
         */
        private static final RenderType TYPE = RenderType.m_110458_(ResourceLocation
                .fromNamespaceAndPath("strangearts", "textures/entity/blockbench_constructs.png"));
        /**
         * Caches one render type per texture location, shared across assets that use the same
         * texture.
         */
        private static final Map<ResourceLocation, RenderType> TYPES = new ConcurrentHashMap<>();
        private static final Map<ResourceLocation, RenderType> LIGHTS = new ConcurrentHashMap<>();
    }
    public static RenderType material() { return Material.TYPE; }
    /**
     * Unknown assets fall back to the shared atlas type rather than returning null.
     */
    public static RenderType material(String name) {
        Asset asset = asset(name);
        return asset == null ? material() : Material.TYPES.computeIfAbsent(asset.texture, RenderType::m_110458_);
    }
    /**
     * Unknown assets fall back to the non-emissive atlas type.
     */
    public static RenderType emissiveMaterial(String name) {
        Asset asset = asset(name);
        return asset == null ? material()
                : Material.LIGHTS.computeIfAbsent(asset.texture, RenderType::m_110488_);
    }

    /**
     * Walks from the part's bone up through every ancestor, so a part anywhere under a bone whose
     * name contains "glow" counts as glowing. Bone -1 parts are never glowing.
     */
    private static boolean glowPart(Asset asset, Part part) {
        for (int i = part.bone; i >= 0; i = asset.bones.get(i).parent) {
            if (asset.bones.get(i).name.contains("glow")) return true;
        }
        return false;
    }

    /** Emits opaque or emissive model parts through the caller's render type. */
    public static boolean drawPartition(String name, PoseStack pose, VertexConsumer out,
                                        float seconds, int light, boolean emissive) {
        Asset asset = asset(name);
        if (asset == null) return false;
        Clip clip = asset.active;
        float time = clip == null ? 0 : clip.time(seconds);
        for (Part part : asset.parts) {
            // Skips parts from the other partition.
            if (glowPart(asset, part) != emissive) continue;
            pose.m_85836_();
            try {
                // The m_85849_ in finally runs even when continue skips a part, so every m_85836_
                // here stays paired.
                if (!bone(asset, part.bone, clip, time, null, 0, 0, pose, null, 0)) continue;
                PoseStack.Pose matrix = pose.m_85850_();
                for (float[] f : part.faces) for (int v = 0; v < 4; v++) {
                    int i = v * 5;
                    out.m_252986_(matrix.m_252922_(), f[i], f[i + 1], f[i + 2]).m_6122_(255, 255, 255, 255)
                            .m_7421_(f[i + 3], f[i + 4]).m_86008_(OverlayTexture.f_118083_)
                            .m_85969_(light).m_252939_(matrix.m_252943_(), f[20], f[21], f[22]).m_5752_();
                }
            } finally { pose.m_85849_(); }
        }
        return true;
    }

    /** Draws tinted glass with a view-dependent sheen. */
    static void drawGlass(Asset asset, PoseStack pose, VertexConsumer out, float seconds,
                          float ageTicks, float opacity, Vector3fc view,
                          boolean hostVariant, boolean screenReflection) {
        Clip clip = asset.active;
        float time = clip == null ? 0 : clip.time(seconds);
        Vector3f normal = new Vector3f();
        for (Part part : asset.parts) {
            // Translucent mirror panes are left to drawMirrorPanes in this mode.
            if (screenReflection && mirrorPane(asset, part) && part.faces[0][26] < 0.3f) continue;
            pose.m_85836_();
            try {
                if (!bone(asset, part.bone, clip, time, null, 0, 0, pose, null, 0)) continue;
                PoseStack.Pose transform = pose.m_85850_();
                for (float[] face : part.faces) {
                    // Face alpha is scaled by the caller's opacity before any sheen adjustment.
                    float[] color = new float[]{face[23], face[24], face[25], face[26] * opacity};
                    transform.m_252943_().transform(normal.set(face[20], face[21], face[22])).normalize();
                    // Absolute value makes front and back faces shine equally.
                    float facing = Math.abs(normal.dot(view));
                    // Uses the face's first vertex x and y, so neighbouring faces get different
                    // phases of the sweep.
                    float sweep = Mth.m_14031_(ageTicks * 0.075f + face[0] * 2.1f + face[1] * 1.9f);
                    float angle = Mth.m_14036_((facing - 0.58f) * 1.9f + sweep * 0.13f, 0f, 0.6f);
                    color[0] = Mth.m_14179_(angle, color[0], hostVariant ? 0.85f : 0.78f);
                    color[1] = Mth.m_14179_(angle, color[1], hostVariant ? 0.37f : 0.91f);
                    color[2] = Mth.m_14179_(angle, color[2], hostVariant ? 0.78f : 0.94f);
                    color[3] *= 0.9f + angle * 0.14f;
                    // Host variant then boosts red and blue (capped at 1) and cuts green to 67%.
                    if (hostVariant) {
                        color[0] = Math.min(1f, color[0] * 1.14f);
                        color[1] *= 0.67f;
                        color[2] = Math.min(1f, color[2] * 1.08f);
                    }
                    for (int i = 0; i < 20; i += 5) {
                        out.m_252986_(transform.m_252922_(), face[i], face[i + 1], face[i + 2])
                                .m_85950_(color[0], color[1], color[2], color[3]).m_5752_();
                    }
                }
            } finally { pose.m_85849_(); }
        }
    }

    /** Draws the translucent mirror panes, passing reflection offsets and strength as vertex colour. */
    static void drawMirrorPanes(Asset asset, Matrix4f pose, VertexConsumer out,
                                float seconds, Vector3fc view) {
        Clip clip = asset.active;
        float time = clip == null ? 0f : clip.time(seconds);
        // A new stack per call, so the bone chain starts from identity and the caller's pose is
        // applied once through matrix.
        PoseStack local = new PoseStack();
        Matrix4f matrix = new Matrix4f();
        Vector3f normal = new Vector3f();
        List<Part> mirrors = new ArrayList<>();
        for (Part part : asset.parts) {
            if (mirrorPane(asset, part) && part.faces[0][26] < 0.3f) {
                mirrors.add(part);
            }
        }
        // Order panes by the depth of their pivot along the view direction.
        mirrors.sort(Comparator.comparingDouble(part -> {
            float[] pivot = asset.bones.get(part.bone).pivot;
            return view.dot(pivot[0], pivot[1], pivot[2]);
        }));
        for (Part part : mirrors) {
            Bone bone = asset.bones.get(part.bone);
            local.m_85836_();
            try {
                if (!bone(asset, part.bone, clip, time, null, 0f, 0f, local, null, 0f)) continue;
                PoseStack.Pose transform = local.m_85850_();
                // Writes caller pose times the bone transform into matrix, leaving pose unchanged
                // for the next pane.
                pose.mul(transform.m_252922_(), matrix);
                for (float[] face : part.faces) {
                    transform.m_252943_().transform(normal.set(face[20], face[21], face[22])).normalize();
                    // Flips normals to point towards positive z so both sides of a pane map to the
                    // same offsets.
                    if (normal.z < 0f) normal.negate();
                    // u and v centre on 0.5 and shift with the normal and the bone pivot, so panes
                    // at different places sample different regions.
                    float u = Mth.m_14036_(0.5f + normal.x * 0.34f + bone.pivot[2] * 0.18f,
                            0f, 1f);
                    float v = Mth.m_14036_(0.5f + normal.y * 0.34f + bone.pivot[0] * 0.11f,
                            0f, 1f);
                    // Facing strength rises once the absolute dot with view passes 0.48.
                    float curve = Mth.m_14036_((Math.abs(normal.dot(view)) - 0.48f) * 1.4f, 0f, 0.75f);
                    for (int i = 0; i < 20; i += 5) {
                        out.m_252986_(matrix, face[i], face[i + 1], face[i + 2])
                                .m_7421_(0.5f + face[i] / 2.9f, 0.5f + face[i + 1] / 3.19f)
                                .m_85950_(u, v, curve, face[26]).m_5752_();
                    }
                }
            } finally { local.m_85849_(); }
        }
    }

    private static boolean mirrorPane(Asset asset, Part part) {
        return part.bone >= 0 && asset.bones.get(part.bone).name.startsWith("pane_");
    }

    /**
     * Draws with full alpha and no pose callback; same result contract as drawPosed.
     */
    public static boolean draw(String name, PoseStack pose, VertexConsumer out,
                               float alpha, float seconds, int light) {
        return drawPosed(name, pose, out, alpha, seconds, light, null, 0f);
    }

    /**
     * Returns false only for an unknown asset, so the caller can fall back to another renderer. A
     * near-zero alpha emits nothing yet still returns true; alpha is not otherwise applied to the
     * vertices.
     */
    public static boolean drawPosed(String name, PoseStack pose, VertexConsumer out,
                                    float alpha, float seconds, int light,
                                    BonePose callback, float ageTicks) {
        Asset asset = asset(name);
        if (asset == null) return false;
        if (alpha <= 0.002f) return true;
        drawAsset(asset, pose, out, seconds, light, callback, ageTicks);
        return true;
    }

    /** Draws an already resolved asset. */
    public static void drawAsset(Asset asset, PoseStack pose, VertexConsumer out,
                                 float seconds, int light) {
        drawAsset(asset, pose, out, seconds, light, null, 0f);
    }

    public static void drawAsset(Asset asset, PoseStack pose, VertexConsumer out,
                                 float seconds, int light, BonePose callback, float ageTicks) {
        drawBlendedAsset(asset, pose, out, seconds, light, callback, ageTicks, null, 0f);
    }

    /** Blends the active clip towards another named clip of the asset. */
    public static void drawBlendedAsset(Asset asset, PoseStack pose, VertexConsumer out,
                                        float seconds, int light, BonePose callback,
                                        float ageTicks, String blendClip, float blend) {
        drawBlendedAsset(asset, pose, out, seconds, light, callback, ageTicks, blendClip, blend,
                Float.NEGATIVE_INFINITY, null);
    }

    /**
     * When a seam consumer is given, faces are clipped at seamMaxY and an energy ribbon is
     * drawn along the cut edge.
     */
    public static void drawBlendedAsset(Asset asset, PoseStack pose, VertexConsumer out,
                                        float seconds, int light, BonePose callback,
                                        float ageTicks, String blendClip, float blend,
                                        float seamMaxY, VertexConsumer swirl) {
        Clip clip = asset.active;
        // An unknown clip name yields null, which forces amount to 0 below.
        Clip blended = blendClip == null ? null : asset.clips.get(blendClip);
        float time = clip == null ? 0 : clip.time(seconds);
        // The blend clip is evaluated at the same seconds but wrapped or clamped by its own length
        // and loop setting.
        float blendTime = blended == null ? 0 : blended.time(seconds);
        // Blend weight is clamped to 0..1, so 1.5 acts as 1 and -0.2 as 0.
        float amount = blended == null ? 0 : Math.max(0, Math.min(1, blend));
        for (Part part : asset.parts) {
            pose.m_85836_();
            try {
                // A callback returning false on this bone or any ancestor skips the part entirely.
                if (!bone(asset, part.bone, clip, time, blended, blendTime, amount, pose,
                        callback, ageTicks)) continue;
                PoseStack.Pose matrix = pose.m_85850_();
                for (float[] f : part.faces) {
                    if (swirl != null) {
                        clippedFace(out, swirl, matrix, f, seamMaxY, light);
                    } else {
                        for (int i = 0; i < 20; i += 5) texturedVertex(out, matrix, f, i, f, light);
                    }
                }
            } finally { pose.m_85849_(); }
        }
    }

    /**
     * Keeps the part of a quad whose local y is at or below maxY, clipping against that single
     * plane edge by edge. The kept polygon has 3, 4 or 5 corners. Four corners go out as one quad.
     * Three or five are fanned into quads whose last corner is repeated, giving one or two quads.
     */
    private static void clippedFace(VertexConsumer out, VertexConsumer swirl,
                                    PoseStack.Pose pose, float[] source, float maxY, int baseLight) {
        int inside = 0;
        // Counts corners on the kept side; none means nothing is drawn and no ribbon appears.
        for (int i = 1; i < 20; i += 5) if (source[i] <= maxY) inside++;
        if (inside == 0) return;
        if (inside == 4) {
            for (int i = 0; i < 20; i += 5) texturedVertex(out, pose, source, i, source, baseLight);
            return;
        }
        float[][] clipped = new float[6][];
        int count = 0;
        float[] a = null;
        float[] b = null;
        for (int i = 0; i < 20; i += 5) {
            // (i + 15) % 20 is the previous corner's offset, wrapping from the first corner to the
            // last.
            int previous = (i + 15) % 20;
            boolean before = source[previous + 1] <= maxY;
            boolean current = source[i + 1] <= maxY;
            if (before != current) {
                // Fraction along the edge where y reaches maxY; the sides differ, so the y values
                // differ and the divisor is nonzero. From y 0 to y 2 with maxY 0.5, f is 0.25.
                float f = (maxY - source[previous + 1]) / (source[i + 1] - source[previous + 1]);
                float[] point = new float[5];
                // Interpolates all five fields, so the new corner's UV matches its position.
                for (int v = 0; v < 5; v++) point[v] = source[previous + v] + f * (source[i + v] - source[previous + v]);
                clipped[count++] = point;
                // A convex quad crosses the plane exactly twice when partly kept, so a and b
                // become the two ends of the cut edge.
                if (a == null) a = point; else b = point;
            }
            if (current) clipped[count++] = Arrays.copyOfRange(source, i, i + 5);
        }
        if (count == 4) {
            // The interpolated corners use the source face's normal through the face argument.
            for (int v = 0; v < count; v++) texturedVertex(out, pose, clipped[v], 0, source, baseLight);
        } else {
            for (int v = 1; v + 1 < count; v++) {
                texturedVertex(out, pose, clipped[0], 0, source, baseLight);
                texturedVertex(out, pose, clipped[v], 0, source, baseLight);
                texturedVertex(out, pose, clipped[v + 1], 0, source, baseLight);
                // Repeating the third corner makes each fan triangle a degenerate quad for a
                // quad-based consumer.
                texturedVertex(out, pose, clipped[v + 1], 0, source, baseLight);
            }
        }
        // Ribbons are drawn only for faces whose normal is mostly along z.
        if (a != null && b != null && Math.abs(source[22]) > 0.5f) {
            // Two layered energy ribbons along the cut edge, nudged slightly off the face.
            Vec3 p0 = new Vec3(a[0], a[1], a[2] + source[22] * 0.003);
            Vec3 p1 = new Vec3(b[0], b[1], b[2] + source[22] * 0.003);
            EnergyVfx.ribbon(swirl, pose.m_252922_(), p0, p1, new Vec3(0, 0.016, 0), EnergyVfx.EMBER, 0.34f);
            EnergyVfx.ribbon(swirl, pose.m_252922_(), p0, p1, new Vec3(0, 0.005, 0), EnergyVfx.SOLAR, 0.92f);
        }
    }

    /**
     * Position and UV come from position at offset p, the normal from indices 20..22 of face, so
     * clipped corners can reuse their source face's normal.
     */
    private static void texturedVertex(VertexConsumer out, PoseStack.Pose pose,
                                       float[] position, int p, float[] face, int light) {
        out.m_252986_(pose.m_252922_(), position[p], position[p + 1], position[p + 2])
                .m_6122_(255, 255, 255, 255).m_7421_(position[p + 3], position[p + 4])
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(pose.m_252943_(), face[20], face[21], face[22]).m_5752_();
    }

    /**
     * The indices match the column order of Clip.channels; parse validates channel names before
     * calling this, so the default branch is not reached from there.
     */
    private static int channelIndex(String channel) {
        return switch (channel) {
            case "position" -> 0;
            case "rotation" -> 1;
            case "scale" -> 2;
            default -> throw new IllegalArgumentException("Animation channel");
        };
    }

    /**
     * Falls back when there is no clip or no track for that bone and channel, so unanimated axes
     * keep their rest values.
     */
    private static float channel(Clip clip, float time, int bone, String channel,
                                 int axis, float fallback) {
        Track track = clip == null ? null : clip.channels[bone][channelIndex(channel)];
        return track == null ? fallback : track.value(time, axis);
    }

    /**
     * Linear mix of the two clips' values: 10 and 20 at amount 0.25 give 12.5. A channel missing
     * from one clip contributes its fallback value.
     */
    private static float blended(Clip clip, float time, Clip blend, float blendTime,
                                 float amount, int bone, String channel, int axis, float fallback) {
        float value = channel(clip, time, bone, channel, axis, fallback);
        return amount == 0
                ? value
                : value + (channel(blend, blendTime, bone, channel, axis, fallback) - value) * amount;
    }

    /**
     * Recursively applies ancestors first, then this bone: pivot offset, animated position,
     * rotation around the pivot, animated scale, optional callback, then the pivot offset undone.
     * Returning false stops the whole chain, so a refused bone hides every part under it.
     */
    private static boolean bone(Asset asset, int index, Clip clip, float time, Clip blend,
                                float blendTime, float amount, PoseStack pose,
                                BonePose callback, float ageTicks) {
        // Bone -1 marks the root: nothing to apply.
        if (index < 0) return true;
        Bone b = asset.bones.get(index);
        if (!bone(asset, b.parent, clip, time, blend, blendTime, amount, pose, callback, ageTicks)) return false;
        pose.m_252880_(b.pivot[0], b.pivot[1], b.pivot[2]);
        pose.m_252880_(blended(clip, time, blend, blendTime, amount, index, "position", 0, 0),
                blended(clip, time, blend, blendTime, amount, index, "position", 1, 0),
                blended(clip, time, blend, blendTime, amount, index, "position", 2, 0));
        // Animated rotation is added to the bone's rest rotation, not substituted for it.
        float x = b.rotation[0] + blended(clip, time, blend, blendTime, amount, index, "rotation", 0, 0);
        float y = b.rotation[1] + blended(clip, time, blend, blendTime, amount, index, "rotation", 1, 0);
        float z = b.rotation[2] + blended(clip, time, blend, blendTime, amount, index, "rotation", 2, 0);
        // Rotations are applied in z, y, x order.
        pose.m_252781_(Axis.f_252403_.m_252977_(z));
        pose.m_252781_(Axis.f_252436_.m_252977_(y));
        pose.m_252781_(Axis.f_252529_.m_252977_(x));
        // Scale falls back to 1 on axes without a track, unlike position and rotation, which fall
        // back to 0.
        pose.m_85841_(blended(clip, time, blend, blendTime, amount, index, "scale", 0, 1),
                blended(clip, time, blend, blendTime, amount, index, "scale", 1, 1),
                blended(clip, time, blend, blendTime, amount, index, "scale", 2, 1));
        // The callback sees the pose while it is still centred on the pivot, so its own transforms
        // act around that point.
        if (callback != null && !callback.apply(b.name, pose, ageTicks)) return false;
        pose.m_252880_(-b.pivot[0], -b.pivot[1], -b.pivot[2]);
        return true;
    }

    /**
     * Only INSTANCE exists; everything else is used through static methods.
     */
    private GeneratedBlockbenchModels() {}
}
