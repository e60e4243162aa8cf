// Stand-in for the host (Minecraft 1.21.1): the GUI font, one AWT monospaced font with 7 px capitals in a 9 px line.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final FontRenderContext FRC = new FontRenderContext(null, false, true);
    private final java.awt.Font awt;

    public Font() {
        java.awt.Font unit = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
        double cap = unit.createGlyphVector(FRC, "H").getVisualBounds().getHeight();
        awt = unit.deriveFont((float) (10 * 7 / cap));
    }

    public int width(String text) {
        return (int) Math.ceil(awt.getStringBounds(text, FRC).getWidth());
    }

    /** The longest start of the text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int n = 0;
        while (n < text.length() && width(text.substring(0, n + 1)) <= maxWidth) n++;
        return text.substring(0, n);
    }

    /** Word wrap at spaces and line breaks; a word wider than a line is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(new FormattedCharSequence(line));
                while (word.length() > 1 && width(word) > maxWidth) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, 1);
                    lines.add(new FormattedCharSequence(head));
                    word = word.substring(head.length());
                }
                line = word;
            }
            lines.add(new FormattedCharSequence(line));
        }
        return lines;
    }

    /** Host: draws the text with its capitals from y to y + 7. */
    void draw(Graphics2D g, String text, float x, float y, int argb) {
        g.setFont(awt);
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + 7);
    }
}
