package com.velneno.nh;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;
import java.util.TreeMap;

/**
 * A linear gradient from (x1, y1) to (x2, y2) when both radii are -1, else a radial one from the
 * circle at (x1, y1) to the circle at (x2, y2). Colour stops are kept in offset order; a stop added
 * at an offset already taken replaces it.
 */
public class CanvasGradient {
	private static final long serialVersionUID = 538270592527335643L;
	private float x1, y1, x2, y2;
	private double r1, r2;
	private TreeMap<Float, Color> stops = new TreeMap<Float, Color>();
	private Paint paint;

	public String getClassName() {
		return "CanvasGradient";
	}

	public CanvasGradient(float px1, float py1, double pr1, float px2, float py2, double pr2) {
		this.x1 = px1;
		this.y1 = py1;
		this.r1 = pr1;
		this.x2 = px2;
		this.y2 = py2;
		this.r2 = pr2;
	}

	public void addColorStop(double offset, String color) {
		this.stops.put((float) offset, Utils.parseColor(color));
	}

	/**
	 * With no stop the paint is transparent and with one it is that colour. A radial gradient's
	 * inner radius moves the stops outwards, as a share of the outer radius.
	 */
	public Paint getPaint() {
		if (this.stops.size() < 2) {
			this.paint = this.stops.isEmpty() ? new Color(0, 0, 0, 0) : this.stops.firstEntry().getValue();
			return this.paint;
		}
		float[] fractions = new float[this.stops.size()];
		Color[] colors = this.stops.values().toArray(new Color[0]);
		int i = 0;
		for (float offset : this.stops.keySet()) {
			fractions[i++] = offset;
		}
		if (this.r1 == -1 && this.r2 == -1) {
			this.paint = new LinearGradientPaint(this.x1, this.y1, this.x2, this.y2, fractions, colors);
		} else {
			float inner = (float) (this.r1 / this.r2);
			for (i = 0; i < fractions.length; i++) {
				fractions[i] = inner + fractions[i] * (1 - inner);
			}
			this.paint = new RadialGradientPaint(new Point2D.Float(this.x2, this.y2), (float) this.r2,
					new Point2D.Float(this.x1, this.y1), fractions, colors, RadialGradientPaint.CycleMethod.NO_CYCLE);
		}
		return this.paint;
	}
}
