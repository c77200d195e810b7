/*
 * Wraps an offscreen ARGB image for drawing: getContext creates the image and its antialiased
 * Graphics2D on first use and returns a fresh Context2d linked back to this canvas, while saveAs
 * disposes the graphics and writes the image as PNG.
 */
package com.velneno.nh;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * This class represents a graphics space.
 *
 */
public class Canvas {
	private static final long serialVersionUID = 538270592527335641L;
	private int width;
	private int height;
	private BufferedImage image;
	private Graphics2D graphics;
	private Context2d context;
	
	public Context2d getContext(String contextId) {
		// Each call returns a new Context2d, but all of them draw into the same image.
		this.context = new Context2d();
		this.context.setCanvas(this);
		
		// Width and height must be positive here, or BufferedImage throws
		// IllegalArgumentException; later calls reuse the existing image and graphics.
		if(this.image == null){
			this.image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);		
			this.graphics = this.image.createGraphics();
			this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
	
		return this.context;
	}
	
	public void saveAs(String path) {
		try {
			this.graphics.dispose();
			// An empty path only disposes the graphics; write errors are printed to standard
			// output, not rethrown.
			if(!path.isEmpty()){
				File file = new File(path);
				ImageIO.write(this.image, "png", file);
			}
		} catch (IOException e) {
			System.out.println("IOException");
		}	
	}
	
	public Canvas(int pwidth, int pheight) {
		this.width = pwidth;
		this.height = pheight;
	}
	
	/**
	 * Null until getContext has been called.
	 */
	public Graphics2D getGraphics() {
		return this.graphics;
	}
	
	public BufferedImage getImage() {
		return this.image;
	}
	
	public String getClassName() {
		return "Canvas";
	}
}
