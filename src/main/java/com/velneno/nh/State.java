/*
 * Plain holder for one set of canvas drawing settings, with defaults of opaque black fill and
 * stroke, a width of 1, miter joins, butt caps and source-over compositing.
 */
package com.velneno.nh;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

public class State {

    /**
     * Each style is kept twice: as the value that was set and as the Paint that Context2d derives
     * from it.
     */
    public Paint fillPaint = Color.BLACK;
    public Object fillStyle = "rgb(0,0,0)";
    public Paint strokePaint = Color.BLACK;
    public Object strokeStyle = "rgb(0,0,0)";
    public int lineWidth = 1;
    public String lineJoin = "miter"; //"bevel", "round", "miter"
    public String lineCap = "butt"; //"round", "square", "butt"
    public float miterLimit = 11;
    public float globalAlpha = 1;
    public String globalCompositeOperation = "source-over";
    public AffineTransform transform = null;

}
