// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * A core shader read as the game reads it: shaders/core/<path>.json in the name's namespace, whose
 * vertex and fragment programs must exist beside it; its samplers and uniforms are kept with their
 * values. Nothing is compiled.
 */
public class ShaderInstance {
    private static final AbstractUniform DUMMY = new AbstractUniform();
    private final String name;
    private final Map<String, Object> samplers = new LinkedHashMap<>();
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    /**
     * The format is not used here; the game binds the shader's vertex attributes by it.
     */
    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        this.name = name.toString();
        JsonObject json;
        try (Reader reader = provider.m_215593_(new ResourceLocation(name.m_135827_(), "shaders/core/" + name.m_135815_() + ".json")).m_215508_()) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader " + name, e);
        }
        program(provider, json.get("vertex").getAsString(), ".vsh");
        program(provider, json.get("fragment").getAsString(), ".fsh");
        if (json.has("samplers")) for (JsonElement sampler : json.getAsJsonArray("samplers")) {
            samplers.put(sampler.getAsJsonObject().get("name").getAsString(), null);
        }
        if (json.has("uniforms")) for (JsonElement element : json.getAsJsonArray("uniforms")) {
            JsonObject uniform = element.getAsJsonObject();
            float[] values = new float[uniform.get("count").getAsInt()];
            var given = uniform.getAsJsonArray("values");
            for (int i = 0; i < values.length && i < given.size(); i++) values[i] = given.get(i).getAsFloat();
            // The uniform's type field is not read, and missing values stay 0, so any count is
            // accepted; the game reads the type and builds the uniform by it.
            uniforms.put(uniform.get("name").getAsString(), new Uniform(uniform.get("name").getAsString(), values));
        }
    }

    private static void program(ResourceProvider provider, String program, String extension) throws IOException {
        ResourceLocation id = new ResourceLocation(program);
        provider.m_215593_(new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + extension)).m_215508_().close();
    }

    /** setSampler: only a sampler the shader declares is bound. */
    public void m_173350_(String name, Object texture) {
        if (samplers.containsKey(name)) samplers.put(name, texture);
    }

    /** What a declared sampler is bound to (the stand-in's record of it). */
    public Object sampler(String name) {
        return samplers.get(name);
    }

    /** getUniform. */
    public Uniform m_173348_(String name) {
        return uniforms.get(name);
    }

    /** safeGetUniform: an undeclared name gets a uniform that ignores its values. */
    public AbstractUniform m_173356_(String name) {
        Uniform uniform = uniforms.get(name);
        return uniform == null ? DUMMY : uniform;
    }

    @Override
    public String toString() {
        return name;
    }
}
