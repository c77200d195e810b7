package com.velneno;

import org.mozilla.javascript.ScriptableObject;

/**
 * Rhino face of com.velneno.nh.CanvasPattern, as made by a Context2d's createPattern.
 */
public class CanvasPattern extends ScriptableObject {
	private static final long serialVersionUID = 538270592527335654L;
	com.velneno.nh.CanvasPattern pattern;

	public CanvasPattern() {
	}

	CanvasPattern(com.velneno.nh.CanvasPattern ppattern) {
		pattern = ppattern;
	}

	@Override
	public String getClassName() {
		return "CanvasPattern";
	}
}
