package com.velneno;

import org.mozilla.javascript.ScriptableObject;

/**
 * Rhino face of com.velneno.nh.Canvas: new Canvas(width, height) in a script holds an nh canvas
 * and hands each call on to it.
 */
public class Canvas extends ScriptableObject {
	private static final long serialVersionUID = 538270592527335651L;
	com.velneno.nh.Canvas canvas;

	public Canvas() {
	}

	public void jsConstructor(int width, int height) {
		canvas = new com.velneno.nh.Canvas(width, height);
	}

	@Override
	public String getClassName() {
		return "Canvas";
	}

	public Context2d jsFunction_getContext(String contextId) {
		return Scripts.inScope(new Context2d(canvas.getContext(contextId)), this);
	}

	public void jsFunction_saveAs(String path) {
		canvas.saveAs(path);
	}

	/**
	 * The Java image itself rather than a script wrapper of it, so that what a script stores can be
	 * cast by the components' getImage.
	 */
	public Object jsFunction_getImage() {
		return canvas.getImage();
	}
}
