/*
 * Exposes an nh 2D context to scripts, with properties and functions that pass to the held
 * context. Values coming in go through Scripts.unwrap, so script faces become nh objects and
 * script strings become Java strings. Styles read back as nh gradients or patterns are wrapped
 * again by style. New gradients and patterns get a face placed in this object's scope by
 * Scripts.inScope. The context comes from Canvas.getContext, so drawing through this face draws on
 * that canvas's image.
 */
package com.velneno;

import org.mozilla.javascript.ScriptableObject;

/**
 * Rhino face of com.velneno.nh.Context2d, as given by a Canvas's getContext. Styles, images and
 * patterns that a script hands in reach the nh objects that they hold.
 */
public class Context2d extends ScriptableObject {
	private static final long serialVersionUID = 538270592527335652L;
	/**
	 * Set only by the package constructor, which Canvas.getContext uses; the public no-argument
	 * constructor leaves it null.
	 */
	com.velneno.nh.Context2d context;

	public Context2d() {
	}

	Context2d(com.velneno.nh.Context2d pcontext) {
		context = pcontext;
	}

	@Override
	public String getClassName() {
		return "Context2d";
	}

	/**
	 * Turns a style read back from the nh context into something a script can use. Gradients and
	 * patterns get a new face in this object's scope, so instanceof CanvasPattern holds in a
	 * script, while colour strings and anything else come back unchanged. Each read makes a fresh
	 * face, so two reads of fillStyle give two distinct script objects over the same nh object.
	 */
	private Object style(Object style) {
		if (style instanceof com.velneno.nh.CanvasGradient) {
			return Scripts.inScope(new CanvasGradient((com.velneno.nh.CanvasGradient) style), this);
		} else if (style instanceof com.velneno.nh.CanvasPattern) {
			return Scripts.inScope(new CanvasPattern((com.velneno.nh.CanvasPattern) style), this);
		}
		return style;
	}

	public void jsSet_fillStyle(Object fillStyle) {
		// Unwrap hands over the nh gradient or pattern, or a plain Java string in place of a Rhino
		// string, so the nh context never receives a script face.
		context.setFillStyle(Scripts.unwrap(fillStyle));
	}

	public Object jsGet_fillStyle() {
		return style(context.getFillStyle());
	}

	public void jsSet_strokeStyle(Object strokeStyle) {
		context.setStrokeStyle(Scripts.unwrap(strokeStyle));
	}

	public Object jsGet_strokeStyle() {
		return style(context.getStrokeStyle());
	}

	public void jsSet_lineWidth(int lineWidth) {
		context.setLineWidth(lineWidth);
	}

	public int jsGet_lineWidth() {
		return context.getLineWidth();
	}

	public void jsSet_lineCap(String lineCap) {
		context.setLineCap(lineCap);
	}

	public String jsGet_lineCap() {
		return context.getLineCap();
	}

	public void jsSet_lineJoin(String lineJoin) {
		context.setLineJoin(lineJoin);
	}

	public String jsGet_lineJoin() {
		return context.getLineJoin();
	}

	public void jsSet_miterLimit(double miterLimit) {
		context.setMiterLimit(miterLimit);
	}

	public double jsGet_miterLimit() {
		return context.getMiterLimit();
	}

	public void jsSet_globalAlpha(Object globalAlpha) {
		// The raw value goes on without unwrap; the nh tests feed setGlobalAlpha both a double and
		// the string "1".
		context.setGlobalAlpha(globalAlpha);
	}

	public double jsGet_globalAlpha() {
		return context.getGlobalAlpha();
	}

	public void jsSet_globalCompositeOperation(String globalCompositeOperation) {
		context.setGlobalCompositeOperation(globalCompositeOperation);
	}

	public String jsGet_globalCompositeOperation() {
		return context.getState().globalCompositeOperation;
	}

	public void jsSet_font(String font) {
		context.setFont(font);
	}

	public String jsGet_font() {
		return context.getFont();
	}

	public void jsSet_textAlign(String textAlign) {
		context.setTextAlign(textAlign);
	}

	public String jsGet_textAlign() {
		return context.getTextAlign();
	}

	public void jsSet_textBaseline(String textBaseline) {
		context.setTextBaseline(textBaseline);
	}

	public String jsGet_textBaseline() {
		return context.getTextBaseline();
	}

	public void jsFunction_fillText(String text, double x, double y) {
		context.fillText(text, x, y);
	}

	public void jsFunction_strokeText(String text, double x, double y) {
		context.strokeText(text, x, y);
	}

	/**
	 * Returns the text's width in whole pixels for the current font; the nh tests use it to bound
	 * where aligned text inks.
	 */
	public int jsFunction_getStringWidth(String text) {
		return context.getStringWidth(text);
	}

	public void jsFunction_drawImage(Object image, double x, double y, double w, double h) {
		// Unwrap lets a script pass either an Image face or a Canvas face; ScriptFacesTest draws
		// one canvas onto another this way.
		context.drawImage(Scripts.unwrap(image), x, y, w, h);
	}

	/**
	 * Rhino converts the script's numbers to int for these parameters, while rect takes doubles.
	 */
	public void jsFunction_fillRect(int x, int y, int width, int height) {
		context.fillRect(x, y, width, height);
	}

	public void jsFunction_strokeRect(int x, int y, int width, int height) {
		context.strokeRect(x, y, width, height);
	}

	public CanvasGradient jsFunction_createLinearGradient(double x1, double y1, double x2, double y2) {
		// The new nh gradient gets a face whose prototype comes from this scope, so a script can
		// call addColorStop on it and test it with instanceof.
		return Scripts.inScope(new CanvasGradient(context.createLinearGradient(x1, y1, x2, y2)), this);
	}

	public CanvasGradient jsFunction_createRadialGradient(double x1, double y1, double r1, double x2, double y2, double r2) {
		return Scripts.inScope(new CanvasGradient(context.createRadialGradient(x1, y1, r1, x2, y2, r2)), this);
	}

	public CanvasPattern jsFunction_createPattern(Object image, String repetition, int x, int y) {
		// Only an Image face, or an nh Image itself, passes this cast; a Canvas face unwraps to an
		// nh canvas, and the cast then throws ClassCastException.
		com.velneno.nh.Image source = (com.velneno.nh.Image) Scripts.unwrap(image);
		return Scripts.inScope(new CanvasPattern(context.createPattern(source, repetition, x, y)), this);
	}

	public void jsFunction_beginPath() {
		context.beginPath();
	}

	public void jsFunction_closePath() {
		context.closePath();
	}

	public void jsFunction_clip() {
		context.clip();
	}

	public void jsFunction_moveTo(double x, double y) {
		context.moveTo(x, y);
	}

	public void jsFunction_lineTo(double x, double y) {
		context.lineTo(x, y);
	}

	public void jsFunction_quadraticCurveTo(double cpx, double cpy, double x, double y) {
		context.quadraticCurveTo(cpx, cpy, x, y);
	}

	public void jsFunction_bezierCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y) {
		context.bezierCurveTo(cp1x, cp1y, cp2x, cp2y, x, y);
	}

	public void jsFunction_arcTo(double x1, double y1, double x2, double y2, double radius) {
		context.arcTo(x1, y1, x2, y2, radius);
	}

	public void jsFunction_rect(double x, double y, double w, double h) {
		context.rect(x, y, w, h);
	}

	public void jsFunction_arc(double x, double y, double radius, double startAngle, double endAngle, boolean counterclockwise) {
		// counterclockwise is a required argument here; the nh tests show false sweeping from
		// three o'clock down to six o'clock for angles 0 to π/2.
		context.arc(x, y, radius, startAngle, endAngle, counterclockwise);
	}

	public void jsFunction_fill() {
		context.fill();
	}

	public void jsFunction_stroke() {
		context.stroke();
	}

	public void jsFunction_save() {
		// The nh tests show restore bringing back the fill style, the transform and the line width
		// that were current at save.
		context.save();
	}

	public void jsFunction_restore() {
		context.restore();
	}

	public void jsFunction_scale(double x, double y) {
		context.scale(x, y);
	}

	public void jsFunction_rotate(double angle) {
		context.rotate(angle);
	}

	public void jsFunction_translate(double tx, double ty) {
		context.translate(tx, ty);
	}

	public void jsFunction_transform(double m11, double m12, double m21, double m22, double dx, double dy) {
		context.transform(m11, m12, m21, m22, dx, dy);
	}

	public void jsFunction_setTransform(double m11, double m12, double m21, double m22, double dx, double dy) {
		context.setTransform(m11, m12, m21, m22, dx, dy);
	}
}
