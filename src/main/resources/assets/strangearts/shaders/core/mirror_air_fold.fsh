#version 150

// Scene is a half-resolution copy of the frame; the fold bends it.
uniform sampler2D Scene;
uniform vec2 ViewSize;
uniform float Phase;
uniform float Strength;
uniform float Seed;
uniform float Motion;
uniform float Open;
uniform float Waiting;
uniform float Pane;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    vec2 screen = gl_FragCoord.xy / ViewSize;
    if (Pane < 0.5) {
        // The air around the fold: a lens that pulls the scene toward the fold's centre line,
        // strongest mid-quad and fading to nothing at its edges, rippling with Motion.
        vec2 centered = texCoord0 * 2.0 - 1.0;
        float edge = 1.0 - smoothstep(0.55, 1.0, length(centered));
        float ripple = sin(centered.y * 9.0 + Motion * 6.2831853 + Seed);
        float bend = Strength * edge * mix(0.35, 1.0, max(Open, Waiting)) * (1.0 - 0.5 * Phase);
        vec2 offset = vec2(-centered.x * 0.018 + ripple * 0.003, ripple * 0.002) * bend;
        fragColor = vec4(texture(Scene, screen + offset).rgb, edge * bend);
    } else {
        // The mirror surface: the vertex colour carries the reflection offsets (rg), the view
        // curve (b) and the pane's alpha (a); the scene is read mirrored across the view.
        vec2 offset = (vertexColor.rg - 0.5) * 0.08 * Strength * (1.0 + vertexColor.b);
        vec3 reflected = texture(Scene, vec2(1.0 - screen.x, screen.y) + offset).rgb;
        fragColor = vec4(reflected, vertexColor.a * Open);
    }
}
