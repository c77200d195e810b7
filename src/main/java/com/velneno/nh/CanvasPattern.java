/*
 * Holds an image and an anchor point and turns them into a tiling java.awt.Paint on request.
 */
package com.velneno.nh;

import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;

public class CanvasPattern {
	private static final long serialVersionUID = 538270592527335644L;
	private Image image;	
	private String repetition;
	private Paint paint;
	private int x;
	private int y;
	
	public String getClassName() {
		return "CanvasPattern";
	}
	
	public CanvasPattern(Image pimage, String prepetition, int px, int py){
		this.image = pimage;
		this.repetition = prepetition;
		this.x = px;
		this.y = py;
	}
	
	public Paint getPaint() {		
		// The tile rectangle starts at (x, y) with the image's size; e.g. x=10, y=5 and a 20x20
		// image repeat every 20 pixels from (10, 5) in both directions.
		Rectangle2D rect = new Rectangle2D.Float(this.x, this.y, this.image.width, this.image.height);
		this.paint = new TexturePaint(this.image.image, rect);
		
		return this.paint;
	}
}
