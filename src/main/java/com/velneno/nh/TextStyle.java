/*
 * Holds the current text settings as CSS-like strings and turns them into an AWT Font sized for
 * the screen. Context2d.setFont fills these fields, and getMetrics measures with the owning
 * context's canvas graphics, so that context needs a canvas before text is measured or drawn.
 */
package com.velneno.nh;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class TextStyle {

    public String fontFamily = "SansSerif";
    public String fontStyle = "plain";
    public String fontVariant = "none";
    public String fontWeight = "regular";
    public String fontSize = "12pt";
    public String textDecoration = "none";
    public String verticalAlign = "baseline";
    public String textTransform = "none";
    public String textAlign = "left";

    private Context2d context;
    private Font font;

    public TextStyle(Context2d pcontext) {
        context = pcontext;
    }

    /**
     * Takes the last two characters of fontSize as the unit and parses the rest as a number. It
     * scales that number per unit (mm unchanged, cm ×10, in ×25.4), then multiplies by the screen
     * resolution over 25.4, using 96 when headless, and truncates. For "4mm" at 96 this gives 4 ×
     * 96 / 25.4 = 15.1, so a Font of size 15 is built. Bold comes from fontWeight and italic from
     * fontVariant; a new Font is built on every call.
     */
    public Font getFont() {
        String unit = fontSize.substring(fontSize.length()-2,fontSize.length());
        float size = Float.parseFloat(fontSize.replace(unit,""));
        int style = Font.PLAIN;
        if ("bold".equals(fontWeight)){
            style |= Font.BOLD;
        }
        if ("italic".equals(fontVariant)){
            style |= Font.ITALIC;
        }
        double metric = 10.;
        if ("px".equals(unit)){
            metric = 0.26 * size;
        } else if ("in".equals(unit)){
            metric = 25.4 * size;
        } else if("cm".equals(unit)) {
            metric = 10 * size;
        } else if("pt".equals(unit)) {
            metric = (25.4 * size) / 72;
        } else if ("pc".equals(unit)) {
            metric = (25.4 * size) / 6;
        } else if ("mm".equals(unit)) {
            metric = size;
        } else {
            metric = (101.6 * size) / 72;
        }
        int resolution = 96;
        if (!GraphicsEnvironment.isHeadless()){
            resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        }
        font = new Font(fontFamily, style, (int)(metric * resolution/25.4));
        return font;
    }

    public FontMetrics getMetrics(){
        return context.getCanvas().getGraphics().getFontMetrics(getFont());
    }

}
