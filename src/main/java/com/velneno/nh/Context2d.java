/*
 * Implements an HTML-canvas-style 2D drawing API on top of the Java2D Graphics2D returned by the
 * attached Canvas. Style setters store values in the current State and convert them to AWT Paint,
 * Stroke and AlphaComposite objects, which the drawing calls hand to the graphics just before
 * drawing. moveTo, lineTo, the curve calls and arc transform each point by the graphics' current
 * transform as it is added, so the GeneralPath holds device coordinates; fill and stroke offset
 * that transform while painting. save pushes a copy of the State plus the current transform onto a
 * stack, and restore pops it back. A Canvas must be set with setCanvas before any call that draws,
 * measures or transforms.
 */
package com.velneno.nh;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

public class Context2d {

    private static final long serialVersionUID = 538270592527335642L;

    /**
     * Target whose getGraphics() supplies the shared Graphics2D that every drawing, transform and
     * clip call works on; null until setCanvas is called.
     */
    private Canvas canvas;

    public void setCanvas(Canvas pcanvas) {
        canvas = pcanvas;
    }

    public Canvas getCanvas() {
        return canvas ;
    }

    /**
     * Saved states pushed by save and popped by restore, most recent on top; the path, the clip
     * and textStyle are not part of what is saved.
     */
    private Stack<State> stack = new Stack<State>();
    /**
     * Current drawing state; setters change this one object in place, and setState copies into it
     * rather than replacing it.
     */
    private State state = new State();
    /**
     * Current path in device coordinates, replaced by beginPath and read by fill, stroke and clip.
     */
    private GeneralPath path = new GeneralPath();
    private TextStyle textStyle;
    /**
     * True once moveTo has started a subpath since the last beginPath or closePath; lineTo uses it
     * to start a subpath on demand, and closePath only closes when it is set.
     */
    private boolean bMoveTo = false;

    public void setTextStyle(TextStyle ptextStyle) {
        textStyle = ptextStyle;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * Copies field by field so the object returned by getState stays the live state. The graphics
     * transform is only replaced when the source carries one; a fresh State has null, which lets
     * the constructor call this before any canvas exists.
     */
    public void setState(State pstate) {
        state.fillStyle = pstate.fillStyle;
        state.fillPaint = pstate.fillPaint;
        state.strokePaint = pstate.strokePaint;
        state.strokeStyle = pstate.strokeStyle;
        state.lineWidth = pstate.lineWidth;
        state.lineJoin = pstate.lineJoin;
        state.lineCap = pstate.lineCap;
        state.miterLimit = pstate.miterLimit;
        state.globalAlpha = pstate.globalAlpha;
        state.globalCompositeOperation = pstate.globalCompositeOperation;
        state.transform = pstate.transform;
        if (pstate.transform != null) {
            getCanvas().getGraphics().setTransform(pstate.transform);
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Parses a CSS-like font shorthand into textStyle: the words bold and italic set flags and are
     * removed, any token whose last two characters are px, pt, mm, cm, in or pc becomes the size
     * and is removed, and what remains, trimmed, is the family. For example "bold 14px Arial"
     * gives weight bold, size "14px" and family "Arial". With no size token the size becomes an
     * empty string.
     */
    public void setFont(String fontDefinition) {
        int bold = 0, italic = 0;
        String size = "", family = "";
        if (fontDefinition.indexOf("bold") != -1) {
            bold = 1;
            fontDefinition = fontDefinition.replace("bold", "");
        }
        if (fontDefinition.indexOf("italic") != -1) {
            italic = 1;
            fontDefinition = fontDefinition.replace("italic", "");
        }
        String tokens[] = fontDefinition.split(" ");
        // Units are wrapped in commas so a two-letter suffix matches only a whole entry: ",px," is
        // found, ",x1," is not.
        String units = ",px,pt,mm,cm,in,pc,";
        for (int i = 0; i  < tokens.length; i++){
            if (tokens[i].trim().isEmpty()) continue;
            String token = tokens[i].trim();
            if (units.indexOf(","+ token.substring(token.length()-2, token.length()) + "," ) != -1){
                size = tokens[i].trim();
                fontDefinition = fontDefinition.replace(size, "");
            }
        }
        family =  fontDefinition.trim();
        textStyle.fontFamily = family;
        textStyle.fontSize = size;
        // Italic is recorded in fontVariant, which is where TextStyle.getFont looks for it.
        textStyle.fontVariant = (italic == 1) ? "italic" : "none";
        textStyle.fontWeight = (bold == 1) ? "bold" : "regular";
    }

    public String getFont() {
        return "";
    }

    public void setTextAlign(String ptextAlign) {
        textStyle.textAlign = ptextAlign;
    }

    public String getTextAlign() {
        return textStyle.textAlign;
    }

    public void setTextBaseline(String ptextBaseline) {

    }

    public String getTextBaseline() {
        return "";
    }

    public void strokeText(String text, double x, double y) {
        fillText(text,x,y);
    }

    public int getStringWidth(String text){
        FontMetrics metrics = getTextStyle().getMetrics();
        return metrics.stringWidth(text);
    }

    /**
     * Converts the canvas-style anchor (x, y) into the baseline start point that
     * Graphics2D.drawString expects, using the current font metrics, then draws with antialiasing;
     * the coordinates are truncated to int.
     */
    public void fillText(String text, double x, double y) {
        FontMetrics metrics = getTextStyle().getMetrics() ;
        String textAlign = textStyle.textAlign;
        // With a string 75 pixels wide, centre shifts x left by 37, since the halving is integer
        // division, and right shifts it by 75.
        if ("center".equals(textAlign)){
            /*
                the idea here is to take the string width and divide
                it by 2.  That will give us a location to start on the x-axis that will
                practically be the center of the string based on its width
             */
            x -= (metrics.stringWidth(text) / 2);
        } else if ("right".equals(textAlign)){
            // the entire length of the string needs to be pulled back from the starting x value
            x -= metrics.stringWidth(text);
        }
        // note, on y-axis, "0" is at the TOP of the canvas, so we have to subsequently add our baseline value

        y += metrics.getLeading() + metrics.getAscent();
        // Vertical placement, with y first taken as the top of the text: given leading 2, ascent
        // 12, descent 3 and height 17, y = 100 gives a baseline of 100 for baseline, 112 for
        // text-top, 106 for middle, 97 for bottom or text-bottom, and stays 114 for any other
        // value.
        String verticalAlign = textStyle.verticalAlign;
        if ("baseline".equals(verticalAlign)){
            y = y - metrics.getLeading() - metrics.getAscent();
        } else if ("text-top".equals(verticalAlign)) {
            y -= metrics.getLeading();
        } else if("middle".equals(verticalAlign)){
            y = y - metrics.getLeading() - (metrics.getAscent() / 2);
        } else if("bottom".equals(verticalAlign) || "text-bottom".equals(verticalAlign)) {
            y -= metrics.getHeight();
        }
        // The text colour is parsed from fillStyle's string form, not taken from fillPaint.
        getCanvas().getGraphics().setColor(Utils.parseColor(getState().fillStyle.toString()));
        getCanvas().getGraphics().setFont(getTextStyle().getFont());
        getCanvas().getGraphics().setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        getCanvas().getGraphics().drawString(text,(int)x,(int) y);
    }

    /**
     * Accepts a Canvas or an Image, matched by exact class name, so subclasses and other types
     * draw nothing. A Canvas source is drawn through a separate Graphics2D created for this call
     * and disposed afterwards, not the shared one that holds the current transform and composite;
     * an Image goes through the shared graphics. Position and size are truncated to int.
     */
    public void drawImage(Object image, double x, double y, double w, double h) {
        if ("com.velneno.nh.Canvas".equals(image.getClass().getName())) {
            java.awt.Graphics2D graphics = getCanvas().getImage().createGraphics();
            graphics.drawImage(((Canvas) image).getImage(), (int) x, (int) y, (int) w, (int) h, null);
            graphics.dispose();
        } else if("com.velneno.nh.Image".equals(image.getClass().getName())) {
            getCanvas().getGraphics().drawImage(((Image) image).image, (int) x, (int) y, (int) w, (int) h, null);
        }
    }

    /**
     * Keeps the raw style for getFillStyle and the derived Paint for drawing: strings are parsed
     * as colours, gradients and patterns supply their own Paint, and any other type leaves
     * fillPaint null.
     */
    public void setFillStyle(Object pfillStyle) {
        state.fillStyle = pfillStyle;
        Paint paint = null;
        if (state.fillStyle instanceof String) {
            paint = Utils.parseColor(state.fillStyle.toString());
        } else if (state.fillStyle instanceof CanvasGradient) {
            paint = ((CanvasGradient) state.fillStyle).getPaint();
        } else if (state.fillStyle instanceof CanvasPattern) {
            paint = ((CanvasPattern) state.fillStyle).getPaint();
        }
        state.fillPaint = paint;
    }

    public Object getFillStyle() {
        return state.fillStyle;
    }

    /**
     * Like setFillStyle, but only strings and gradients produce a Paint; any other value leaves
     * strokePaint null.
     */
    public void setStrokeStyle(Object pstrokeStyle) {
        state.strokeStyle = pstrokeStyle;
        Paint paint = null;
        if (state.strokeStyle instanceof String) {
            paint = Utils.parseColor(state.strokeStyle.toString());
        } else if (state.strokeStyle instanceof CanvasGradient) {
            paint = ((CanvasGradient) state.strokeStyle).getPaint();
        }
        state.strokePaint = paint;
    }

    public Object getStrokeStyle() {
        return state.strokeStyle;
    }

    public void setLineWidth(int plineWidth) {
        state.lineWidth = plineWidth;
    }

    public int getLineWidth() {
        return state.lineWidth;
    }

    public void setLineCap(String plineCap) {
        state.lineCap = plineCap;
    }

    public String getLineCap() {
        return state.lineCap;
    }

    public void setLineJoin(String plineJoin) {
        state.lineJoin = plineJoin;
    }

    public String getLineJoin() {
        return state.lineJoin;
    }

    public void setMiterLimit(double pmiterLimit) {
        state.miterLimit = (float) pmiterLimit;
    }

    public double getMiterLimit() {
        return state.miterLimit;
    }

    /**
     * Maps the compositing name held in state.globalCompositeOperation (the argument is not read)
     * to an AlphaComposite rule combined with state.globalAlpha; names not listed, including the
     * default source-over, give SRC_OVER.
     */
    public AlphaComposite setupComposite(String pglobalCompositeOperation) {
        int type;
        if ("source-atop".equals(state.globalCompositeOperation)) {
            type = AlphaComposite.SRC_ATOP;
        } else if ("source-in".equals(state.globalCompositeOperation)) {
            type = AlphaComposite.SRC_IN;
        } else if ("source-out".equals(state.globalCompositeOperation)) {
            type = AlphaComposite.SRC_OUT;
        } else if ("destination-atop".equals(state.globalCompositeOperation)) {
            type = AlphaComposite.DST_ATOP;
        } else if ("destination-in".equals(state.globalCompositeOperation)) {
            type = AlphaComposite.DST_IN;
        } else if ("destination-out".equals(state.globalCompositeOperation)) {
            type = AlphaComposite.DST_OUT;
        } else if ("destination-over".equals(state.globalCompositeOperation)) {
            type = AlphaComposite.DST_OVER;
        } else if ("xor".equals(state.globalCompositeOperation)) {
            type = AlphaComposite.XOR;
        } else if ("over".equals(state.globalCompositeOperation)) {
            type = AlphaComposite.CLEAR;
        } else {
            type = AlphaComposite.SRC_OVER;
        }
        return AlphaComposite.getInstance(type, state.globalAlpha);
    }

    /**
     * Accepts any object whose string form parses as a float, so "0.5" and 0.5 both work; a
     * non-numeric value throws NumberFormatException. The new alpha reaches the graphics at once.
     */
    public void setGlobalAlpha(Object pglobalAlpha) {

        state.globalAlpha = Float.parseFloat(pglobalAlpha.toString());
        applyComposite();
    }

    public float getGlobalAlpha() {
        return state.globalAlpha;
    }

    public void setGlobalCompositeOperation(String pglobalCompositeOperation) {
        state.globalCompositeOperation = pglobalCompositeOperation;
        applyComposite();
    }

    /**
     * Pushes the composite built from the current state onto the shared graphics; it is called
     * whenever the alpha, the mode or the whole state changes, so that later draws use it.
     */
    public void applyComposite() {
        AlphaComposite composite = setupComposite(state.globalCompositeOperation);
        getCanvas().getGraphics().setComposite(composite);
    }

    /**
     * Unlike path drawing, rectangles go straight to Graphics2D in user coordinates, so the
     * graphics applies the current transform itself.
     */
    public void fillRect(int x, int y, int width, int height) {
        getCanvas().getGraphics().setPaint(state.fillPaint);
        getCanvas().getGraphics().fillRect(x, y, width, height);
    }

    public void strokeRect(int x, int y, int width, int height) {
        getCanvas().getGraphics().setPaint(state.strokePaint);
        getCanvas().getGraphics().setStroke(setupStroke());
        getCanvas().getGraphics().drawRect(x, y, width, height);
    }

    /**
     * Linear gradients are built with -1.0 in both radius slots, where createRadialGradient passes
     * r1 and r2.
     */
    public CanvasGradient createLinearGradient(double x1, double y1, double x2, double y2) {
        return new CanvasGradient((float) x1, (float) y1, -1.0, (float) x2, (float) y2, -1.0);
    }

    public CanvasGradient createRadialGradient(double x1, double y1, double r1, double x2, double y2, double r2) {
        return new CanvasGradient((float) x1, (float) y1, (float) r1, (float) x2, (float) y2, (float) r2);
    }

    public CanvasPattern createPattern(Image image, String repetition, int x, int y) {
        return new CanvasPattern(image, repetition, x, y);
    }

    /**
     * Starts an empty path and clears bMoveTo, so the next lineTo begins a new subpath.
     */
    public void beginPath() {
        path = new GeneralPath();
        bMoveTo = false;
    }

    /**
     * Closes the subpath only when moveTo has started one, and in every case removes any clip from
     * the graphics.
     */
    public void closePath() {
        if (bMoveTo) {
            bMoveTo = false;
            path.closePath();
        }
        getCanvas().getGraphics().setClip(null);
    }

    public void clip() {
        getCanvas().getGraphics().setClip(path);
    }

    /**
     * Maps the point through the graphics' current transform before storing it, then clamps each
     * coordinate to at least 0: with an identity transform, moveTo(-5, 10) stores (0, 10).
     */
    public void moveTo(double x, double y) {
        bMoveTo = true;
        Point2D p = new Point2D.Float((float) x, (float) y);
        getCanvas().getGraphics().getTransform().transform(p, p);
        path.moveTo(Math.max(0, (float) p.getX()), Math.max(0, (float) p.getY()));
    }

    /**
     * Transforms and clamps like moveTo. With no subpath started, it first calls moveTo with the
     * same untransformed point, so the first segment has zero length and only sets the start.
     */
    public void lineTo(double x, double y) {
        Point2D p = new Point2D.Float((float) x, (float) y);
        getCanvas().getGraphics().getTransform().transform(p, p);
        if (!bMoveTo)
            moveTo(x, y);
        path.lineTo(Math.max(0, (float) p.getX()), Math.max(0, (float) p.getY()));
    }

    /**
     * The control point and the end point are transformed together as two x,y pairs; unlike in
     * moveTo and lineTo, they are not clamped at 0.
     */
    public void quadraticCurveTo(double cpx, double cpy, double x, double y) {
        float[] xy = new float[]{(float) cpx, (float) cpy, (float) x, (float) y};
        getCanvas().getGraphics().getTransform().transform(xy, 0, xy, 0, 2);
        path.quadTo(xy[0], xy[1], xy[2], xy[3]);
    }

    /**
     * Three x,y pairs are transformed in one call, again without clamping.
     */
    public void bezierCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y) {
        float[] xy = new float[]{(float) cp1x, (float) cp1y, (float) cp2x, (float) cp2y, (float) x, (float) y};
        getCanvas().getGraphics().getTransform().transform(xy, 0, xy, 0, 3);
        path.curveTo(xy[0], xy[1], xy[2], xy[3], xy[4], xy[5]);
    }

    public void arcTo(double x1, double y1, double x2, double y2, double radius) {

    }

    /**
     * The rectangle is appended as given, without the current transform that the other path calls
     * apply, and is connected to the current point.
     */
    public void rect(double x, double y, double w, double h) {
        path.append(new Rectangle2D.Double(x, y, w, h), true);
    }

    /**
     * Normalises both angles into 0..2π, then shifts endAngle by a full turn so the sweep runs in
     * the requested direction, and builds an Arc2D, whose angles grow counterclockwise on screen.
     * Example: start 0, end π/2, clockwise gives a sweep of −π/2, drawn as −90° from 0°, which is
     * clockwise on screen; the same angles counterclockwise move end to −3π/2 and give +270°.
     */
    public void arc(double x, double y, double radius, double startAngle, double endAngle, boolean counterclockwise) {
        boolean clockwise = !counterclockwise;
        // adjust angle for clockwise/unclockwise rotation

        double twopi = Math.PI * 2.0d;

        while (startAngle < 0.0) {
            startAngle += twopi;
        }
        while (startAngle > twopi) {
            startAngle -= twopi;
        }
        while (endAngle < 0.0) {
            endAngle += twopi;
        }
        while (endAngle > twopi) {
            endAngle -= twopi;
        }
        if (clockwise) {
            if (startAngle > endAngle)
                endAngle += twopi;
        } else {
            if (startAngle < endAngle)
                endAngle -= twopi;
        }

        // append an Arc2D, transformed by the current transform
        // note that Arc2D uses its own method of defining angles

        double ang = startAngle - endAngle;
        // Equal start and end angles after normalising would give a zero sweep; a full circle is
        // drawn instead.
        if (ang == 0.0) ang = twopi;
        // swap clockwise
        startAngle = -startAngle;
        // The arc is transformed here, like moveTo's points, and joined to the current point by a
        // line because append connects.
        path.append(getCanvas().getGraphics().getTransform().createTransformedShape(new Arc2D.Double(x - radius, y - radius,
                2.0d * radius, 2.0d * radius, Math.toDegrees(startAngle), Math.toDegrees(ang), Arc2D.OPEN)), true);
    }

    /**
     * The path already holds device coordinates, so the transform is set to identity while
     * filling, which keeps it from being applied twice, and is restored afterwards.
     */
    public void fill() {
        AffineTransform t = getCanvas().getGraphics().getTransform();
        getCanvas().getGraphics().setTransform(new AffineTransform());
        getCanvas().getGraphics().setPaint(state.fillPaint);
        getCanvas().getGraphics().fill(path);
        getCanvas().getGraphics().setTransform(t);
    }

    /**
     * Draws the path mapped through the inverse of the current transform, which the graphics then
     * applies again, so the outline lands on the stored device coordinates while the stroke width
     * is still scaled by the transform. The colour is parsed from strokeStyle's string form. A
     * non-invertible transform, such as a scale of 0, makes the call draw nothing.
     */
    public void stroke() {
        try {
            getCanvas().getGraphics().setColor(Utils.parseColor(getState().strokeStyle.toString()));
            getCanvas().getGraphics().setStroke(setupStroke());
            getCanvas().getGraphics().draw(getCanvas().getGraphics().getTransform().createInverse().createTransformedShape(path));
        } catch (NoninvertibleTransformException ex) {}
    }



    /**
     * Translates the canvas names to BasicStroke constants; any unknown cap gives CAP_BUTT and any
     * unknown join gives JOIN_MITER.
     */
    public BasicStroke setupStroke() {
        int cap;
        if(state.lineCap.equals("round")) {
            cap = BasicStroke.CAP_ROUND;
        } else if(state.lineCap.equals("square")) {
            cap = BasicStroke.CAP_SQUARE;
        } else {
            cap = BasicStroke.CAP_BUTT;
        }

        int join;
        if(state.lineJoin.equals("round")) {
            join = BasicStroke.JOIN_ROUND;
        } else if(state.lineJoin.equals("bevel")) {
            join = BasicStroke.JOIN_BEVEL;
        } else {
            join = BasicStroke.JOIN_MITER;
        }

        return new BasicStroke(getState().lineWidth,cap, join, state.miterLimit);
    }

    /**
     * Snapshots every style field plus the graphics transform, which Graphics2D.getTransform
     * returns as a copy, so later scale or translate calls leave the saved one unchanged.
     */
    public void save() {
        State cstate = new State();
        cstate.fillStyle = state.fillStyle;
        cstate.fillPaint = state.fillPaint;
        cstate.strokePaint = state.strokePaint;
        cstate.strokeStyle = state.strokeStyle;
        cstate.lineWidth = state.lineWidth;
        cstate.lineCap = state.lineCap;
        cstate.lineJoin = state.lineJoin;
        cstate.miterLimit = state.miterLimit;
        cstate.globalAlpha = state.globalAlpha;
        cstate.globalCompositeOperation = state.globalCompositeOperation;
        cstate.transform = getCanvas().getGraphics().getTransform();
        stack.push(cstate);
    }

    /**
     * Clears the clip first, then copies the popped state back and reapplies its composite;
     * setState reinstates the saved transform. Calling it without a matching save throws
     * EmptyStackException from Stack.pop.
     */
    public void restore() {
        getCanvas().getGraphics().setClip(null);
        setState(stack.pop());
        applyComposite();
    }

    /**
     * These calls change the graphics transform directly; only points added to the path afterwards
     * are affected, since earlier points were transformed when they were added.
     */
    public void scale(double x, double y) {
        getCanvas().getGraphics().scale(x, y);
    }

    public void rotate(double angle) {
        getCanvas().getGraphics().rotate(angle);
    }

    public void translate(double tx, double ty) {
        getCanvas().getGraphics().translate(tx, ty);
    }

    /**
     * transform multiplies onto the current matrix, whereas setTransform below replaces it
     * outright.
     */
    public void transform(double m11, double m12, double m21, double m22, double dx, double dy) {
        AffineTransform at = new AffineTransform(m11, m12, m21, m22, dx, dy);
        getCanvas().getGraphics().transform(at);
    }

    public void setTransform(double m11, double m12, double m21, double m22, double dx, double dy) {
        getCanvas().getGraphics().setTransform(new AffineTransform(m11, m12, m21, m22, dx, dy));
    }

    /**
     * Installs a default State and a TextStyle bound to this context; no canvas is needed yet
     * because the default State carries no transform.
     */
    public Context2d() {
        setState(new State());
        setTextStyle(new TextStyle(this));
    }

    public String getClassName() { return "Context2d"; }
}
