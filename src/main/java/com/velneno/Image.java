/*
 * Gives scripts an Image whose src, width and height properties pass to one nh image created with
 * the object. Context2d's drawImage and createPattern unwrap it to that image, and the nh tests
 * show an unreadable src giving a 1×1 size.
 */
package com.velneno;

import org.mozilla.javascript.ScriptableObject;

/**
 * Rhino face of com.velneno.nh.Image: new Image() in a script holds an nh image.
 */
public class Image extends ScriptableObject {
	private static final long serialVersionUID = 538270592527335655L;
	com.velneno.nh.Image image = new com.velneno.nh.Image();

	@Override
	public String getClassName() {
		return "Image";
	}

	public void jsSet_src(String src) {
		image.setSrc(src);
	}

	public String jsGet_src() {
		return image.getSrc();
	}

	public void jsSet_width(int width) {
		image.setWidth(width);
	}

	public int jsGet_width() {
		return image.getWidth();
	}

	public void jsSet_height(int height) {
		image.setHeight(height);
	}

	public int jsGet_height() {
		return image.getHeight();
	}
}
