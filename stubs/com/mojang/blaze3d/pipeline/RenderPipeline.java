// Stand-in for com.mojang.blaze3d.pipeline.RenderPipeline of Minecraft: only a name; nothing is drawn here.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
