/* Stand-in for Minecraft's Blaze3D (the host): a pipeline's blending and colour write mask. */
package com.mojang.blaze3d.pipeline;

import java.util.Optional;

public record ColorTargetState(Optional<?> blend, int writeMask) {}
