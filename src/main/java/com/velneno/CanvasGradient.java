/*
 * Gives scripts a CanvasGradient around one nh gradient, which Context2d builds when it creates a
 * gradient or reads one back as a style; addColorStop hands the offset and colour text straight
 * through.
 */
package com.velneno;

import org.mozilla.javascript.ScriptableObject;

/**
 * Rhino face of com.velneno.nh.CanvasGradient, as made by a Context2d's gradient calls.
 */
public class CanvasGradient extends ScriptableObject {
	private static final long serialVersionUID = 538270592527335653L;
	com.velneno.nh.CanvasGradient gradient;

	public CanvasGradient() {
	}

	CanvasGradient(com.velneno.nh.CanvasGradient pgradient) {
		gradient = pgradient;
	}

	@Override
	public String getClassName() {
		return "CanvasGradient";
	}

	public void jsFunction_addColorStop(double offset, String color) {
		gradient.addColorStop(offset, color);
	}
}
