// Stand-in for the host (Minecraft 1.21.1): the GUI pose stack, applied to the Java2D transform.
package com.mojang.blaze3d.vertex;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Graphics2D g;
    private final Deque<AffineTransform> saved = new ArrayDeque<>();

    public PoseStack(Graphics2D g) { this.g = g; }

    public void pushPose() { saved.push(g.getTransform()); }

    public void popPose() { g.setTransform(saved.pop()); }

    public void translate(double x, double y, double z) { g.translate(x, y); }

    public void scale(float x, float y, float z) { g.scale(x, y); }
}
