/*
 * Checks the nh canvas classes directly, without scripts. Each test draws on a fresh 40×40 canvas
 * through its 2D context and reads single pixels back from the canvas image. Together the tests
 * cover paths and clipping, arcs, line caps and joins, alpha and compositing, transforms with save
 * and restore, and text. They also cover gradients, images and patterns, PNG output, URLReader and
 * colour parsing.
 */
package com.velneno.nh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Context2dTest {
    /**
     * Opaque ARGB values; CLEAR is the fully transparent pixel that untouched parts of a new
     * canvas read as.
     */
    private static final int RED = 0xffff0000, BLUE = 0xff0000ff, CLEAR = 0;

    @TempDir
    Path dir;
    private Canvas canvas;
    private Context2d ctx;

    /**
     * Runs before each test, so every test starts from an empty canvas with a red fill and a blue
     * stroke.
     */
    @BeforeEach
    void setUp() {
        canvas = new Canvas(40, 40);
        ctx = canvas.getContext("2d");
        ctx.setFillStyle("#ff0000");
        ctx.setStrokeStyle("#0000ff");
    }

    private int at(int x, int y) {
        return canvas.getImage().getRGB(x, y);
    }

    @Test
    void pathsAndShapesFillStrokeAndClip() {
        ctx.fillRect(0, 0, 10, 10);
        ctx.setLineWidth(2);
        ctx.strokeRect(20, 0, 10, 10);
        assertEquals(RED, at(5, 5));
        // With width 2 the left edge's stroke covers x 19 to 21, so x 20 is blue while x 25,
        // inside the rectangle, stays clear.
        assertEquals(BLUE, at(20, 5));
        assertEquals(CLEAR, at(25, 5));

        ctx.beginPath();
        ctx.moveTo(0, 20);
        ctx.quadraticCurveTo(10, 20, 10, 30);
        ctx.bezierCurveTo(10, 35, 5, 40, 0, 40);
        ctx.closePath();
        ctx.fill();
        assertEquals(RED, at(3, 30));
        // Halfway along, the bezier passes near (6.9, 36.9), so (9, 38) lies outside the filled
        // shape.
        assertEquals(CLEAR, at(9, 38));

        // A lineTo with no open subpath starts one, and the next lineTo joins it.
        ctx.beginPath();
        ctx.lineTo(12, 15);
        ctx.lineTo(38, 15);
        ctx.stroke();
        assertEquals(BLUE, at(25, 15));

        ctx.beginPath();
        ctx.rect(30, 30, 10, 10);
        // The clip keeps only 30..40 on both axes, so the 20..40 fill lands at (35, 35) but not at
        // (25, 25).
        ctx.clip();
        ctx.fillRect(20, 20, 20, 20);
        assertEquals(RED, at(35, 35));
        assertEquals(CLEAR, at(25, 25));
    }

    @Test
    void arcRunsClockwiseUnlessCounterclockwise() {
        ctx.beginPath();
        ctx.moveTo(10, 10);
        // With y pointing down, 0 to π/2 clockwise is the quarter below and to the right of the
        // centre, so (13, 13) is filled and the other quarters are not.
        ctx.arc(10, 10, 8, 0, Math.PI / 2, false);
        ctx.closePath();
        ctx.fill();
        assertEquals(RED, at(13, 13));
        assertEquals(CLEAR, at(13, 7));
        assertEquals(CLEAR, at(7, 13));

        ctx.beginPath();
        ctx.moveTo(30, 30);
        // Counterclockwise, the same angles sweep the other three quarters and leave the lower
        // right one empty.
        ctx.arc(30, 30, 8, 0, Math.PI / 2, true);
        ctx.closePath();
        ctx.fill();
        assertEquals(CLEAR, at(33, 33));
        assertEquals(RED, at(27, 27));
        assertEquals(RED, at(33, 27));
    }

    @Test
    void lineStylesAlphaAndCompositing() {
        ctx.setLineWidth(10);
        ctx.beginPath();
        ctx.moveTo(10, 5);
        ctx.lineTo(30, 5);
        ctx.stroke();
        // The default butt cap ends the line at x 10; a square cap reaches half the width further,
        // 5 px, to x 5.
        assertEquals(CLEAR, at(7, 5));
        ctx.setLineCap("square");
        ctx.stroke();
        assertEquals(BLUE, at(7, 5));

        // At this apex a miter reaches about 6.7 px above the joint, a bevel about 1.3 px.
        ctx.setLineWidth(6);
        ctx.setLineJoin("bevel");
        ctx.beginPath();
        ctx.moveTo(10, 38);
        ctx.lineTo(20, 18);
        ctx.lineTo(30, 38);
        ctx.stroke();
        assertEquals(CLEAR, at(20, 15));
        // Each side meets the vertical at atan(0.5) ≈ 26.6°, so the miter length over the line
        // width is 1 / sin(26.6°) ≈ 2.24. Limit 2 is below that, so the join is cut like a bevel;
        // limit 10 is above it, so the point reaches y 15.
        ctx.setMiterLimit(2);
        ctx.setLineJoin("miter");
        ctx.stroke();
        assertEquals(CLEAR, at(20, 15));
        ctx.setMiterLimit(10);
        ctx.stroke();
        assertEquals(BLUE, at(20, 15));

        ctx.setGlobalAlpha(0.5);
        ctx.fillRect(0, 20, 5, 5);
        // Half alpha over a transparent pixel gives 127 or 128 depending on rounding, hence the
        // tolerance of 1.
        assertEquals(127, new Color(at(2, 22), true).getAlpha(), 1);
        // A string alpha is accepted too. destination-out with an opaque source then clears
        // whatever lies under the rectangle.
        ctx.setGlobalAlpha("1");
        ctx.setGlobalCompositeOperation("destination-out");
        ctx.fillRect(0, 20, 5, 5);
        assertEquals(CLEAR, at(2, 22));
    }

    @Test
    void transformsAndState() {
        ctx.translate(10, 10);
        ctx.scale(2, 2);
        ctx.fillRect(0, 0, 2, 2);
        // Translate then scale puts the 2×2 rect at 10..14, so (13, 13) is inside and (15, 15) is
        // outside.
        assertEquals(RED, at(13, 13));
        assertEquals(CLEAR, at(15, 15));

        ctx.setTransform(1, 0, 0, 1, 20, 20);
        // setTransform replaces the earlier matrix. A quarter turn maps (x, y) to (-y, x), so
        // after the move by 20 the 10×4 rect covers x 16..20 and y 20..30.
        ctx.rotate(Math.PI / 2);
        ctx.fillRect(0, 0, 10, 4);
        assertEquals(RED, at(18, 25));
        assertEquals(CLEAR, at(25, 22));

        ctx.setTransform(1, 0, 0, 1, 0, 0);
        ctx.transform(1, 0, 0, 1, 5, 0);
        ctx.transform(1, 0, 0, 1, 0, 30);
        // The two transforms compose to a move by (5, 30). restore undoes the blue fill, the extra
        // translate and width 7, so a red square appears at 5..9, 30..34 and the line width is
        // back to 1.
        ctx.save();
        ctx.setFillStyle("#0000ff");
        ctx.translate(30, 0);
        ctx.setLineWidth(7);
        ctx.restore();
        ctx.fillRect(0, 0, 4, 4);
        assertEquals(RED, at(6, 32));
        assertEquals(1, ctx.getLineWidth());
    }

    @Test
    void textIsSizedAlignedAndDrawn() {
        ctx.setFont("bold italic 12px SansSerif");
        TextStyle style = ctx.getTextStyle();
        // The font string splits into a family, a size text and style bits; the sizes below are
        // what getFont yields for px, pt, cm and em.
        assertEquals("SansSerif", style.fontFamily);
        assertEquals("12px", style.fontSize);
        assertEquals(java.awt.Font.BOLD | java.awt.Font.ITALIC, style.getFont().getStyle());
        assertEquals(11, style.getFont().getSize());
        style.fontSize = "10pt";
        assertEquals(13, style.getFont().getSize());
        style.fontSize = "1cm";
        assertEquals(37, style.getFont().getSize());
        style.fontSize = "10em";
        assertEquals(53, style.getFont().getSize());

        ctx.setFont("8px Monospaced");
        // Measured before any alignment is set, then used to bound where right-aligned and
        // centre-aligned text may ink.
        int width = ctx.getStringWidth("WW");
        assertTrue(width > 4);
        ctx.setTextAlign("right");
        ctx.fillText("WW", 40, 20);
        int[] span = inkedColumns();
        assertTrue(span[0] >= 40 - width - 1 && span[1] < 40, span[0] + ".." + span[1]);
        // The baseline is at y, and W has no descender.
        assertTrue(span[2] >= 18 && span[2] <= 20, "lowest ink at " + span[2]);

        // A fresh canvas, so the right-aligned text does not count in the second scan.
        canvas = new Canvas(40, 40);
        ctx = canvas.getContext("2d");
        ctx.setFont("8px Monospaced");
        ctx.setTextAlign("center");
        ctx.strokeText("WW", 20, 20);
        span = inkedColumns();
        assertTrue(span[0] >= 20 - width / 2 - 1 && span[1] <= 20 + width / 2 + 1, span[0] + ".." + span[1]);
    }

    /**
     * Scans every pixel for anything not transparent and returns the first and last inked columns
     * and the lowest inked row; fails the test if nothing was drawn.
     */
    private int[] inkedColumns() {
        int first = -1, last = -1, bottom = -1;
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                if (at(x, y) != CLEAR) {
                    first = first < 0 ? x : first;
                    last = x;
                    bottom = Math.max(bottom, y);
                }
            }
        }
        assertTrue(first >= 0, "no text drawn");
        return new int[] {first, last, bottom};
    }

    @Test
    void gradientsPaintTheirColourStops() {
        CanvasGradient linear = ctx.createLinearGradient(0, 0, 40, 0);
        // Stops added out of order still sort by offset, so red is at the left and blue at the
        // right.
        linear.addColorStop(1, "#0000ff");
        linear.addColorStop(0, "#ff0000");
        ctx.setFillStyle(linear);
        ctx.fillRect(0, 0, 40, 10);
        assertTrue(new Color(at(1, 5)).getRed() > 240);
        assertTrue(new Color(at(38, 5)).getBlue() > 240);

        // Both circles share a centre, with radii 5 and 10, so the stops move to fractions 0.5 and
        // 1 of the outer radius. (21, 30), 1 px from the centre, is therefore blue, and (12, 39),
        // more than 10 px out, is red.
        CanvasGradient radial = ctx.createRadialGradient(20, 30, 5, 20, 30, 10);
        radial.addColorStop(0, "#0000ff");
        radial.addColorStop(1, "#ff0000");
        ctx.setStrokeStyle(radial);
        ctx.setLineWidth(20);
        ctx.strokeRect(10, 20, 20, 20);
        assertEquals(BLUE, at(21, 30));
        assertEquals(RED, at(12, 39));

        CanvasGradient single = ctx.createLinearGradient(0, 0, 1, 0);
        single.addColorStop(0.5, "#00ff00");
        // One stop paints its colour, and no stop gives a transparent colour whose RGB value is 0.
        assertEquals(Color.GREEN, single.getPaint());
        assertEquals(CLEAR, ((Color) ctx.createLinearGradient(0, 0, 1, 0).getPaint()).getRGB());
    }

    @Test
    void imagesAndPatterns() throws Exception {
        BufferedImage stripes = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        stripes.setRGB(0, 0, RED);
        stripes.setRGB(1, 0, BLUE);
        File file = dir.resolve("stripes.png").toFile();
        ImageIO.write(stripes, "png", file);

        Image image = new Image();
        image.setSrc(file.getPath());
        assertEquals(2, image.getWidth());
        // Stretching the 2×1 image to 20×10 makes each pixel a 10 px block, red then blue.
        ctx.drawImage(image, 0, 0, 20, 10);
        assertEquals(RED, at(5, 5));
        assertEquals(BLUE, at(15, 5));

        ctx.setFillStyle(ctx.createPattern(image, "repeat", 0, 0));
        ctx.fillRect(0, 10, 40, 10);
        // The pattern repeats the unscaled stripes from the origin, so even columns are red and
        // odd ones blue.
        assertEquals(RED, at(30, 15));
        assertEquals(BLUE, at(31, 15));

        Canvas other = new Canvas(4, 4);
        other.getContext("2d").fillRect(0, 0, 4, 4);
        ctx.drawImage(other, 0, 20, 8, 8);
        // The other canvas was filled with its context's default fill, which the test expects to
        // be opaque black.
        assertEquals(0xff000000, at(7, 27));

        Image missing = new Image();
        missing.setSrc(dir.resolve("missing.png").toString());
        // A missing file, or one that is not an image, leaves a 1×1 size.
        assertEquals(1, missing.getWidth());
        assertEquals(1, missing.getHeight());
        Image unreadable = new Image();
        unreadable.setSrc(Files.writeString(dir.resolve("notes.txt"), "no image").toString());
        assertEquals(1, unreadable.getWidth());
    }

    @Test
    void saveAsWritesThePng() throws Exception {
        ctx.fillRect(0, 0, 10, 10);
        File file = dir.resolve("out.png").toFile();
        canvas.saveAs(file.getPath());
        BufferedImage written = ImageIO.read(file);
        assertEquals(40, written.getWidth());
        assertEquals(RED, written.getRGB(5, 5));
        assertEquals(CLEAR, written.getRGB(20, 20));
    }

    @Test
    void urlReaderJoinsLinesAndKeepsWhatItRead() throws Exception {
        Path file = Files.writeString(dir.resolve("data.txt"), "{a:1,\nb:2}\n");
        URLReader reader = new URLReader();
        reader.setUrl(file.toString());
        reader.read();
        // Lines are joined without a newline, and a failed read keeps the previous response.
        assertEquals("{a:1,b:2}", reader.getResponse());
        reader.setUrl(dir.resolve("missing.txt").toString());
        reader.read();
        assertEquals("{a:1,b:2}", reader.getResponse());
    }

    @Test
    void parseColorKnowsItsNamesAndNotations() {
        // Names are trimmed and matched regardless of case; an rgba alpha of 0.5 scales to 127;
        // short hex doubles each digit; and 0x works like #.
        assertEquals(new Color(255, 0, 0), Utils.parseColor(" red "));
        assertEquals(new Color(0xfa, 0xeb, 0xd7), Utils.parseColor("AntiqueWhite"));
        assertEquals(new Color(1, 2, 3), Utils.parseColor("rgb(1, 2, 3)"));
        assertEquals(new Color(1, 2, 3, 127), Utils.parseColor("rgba(1,2,3,0.5)"));
        assertEquals(new Color(0xff, 0x88, 0x00), Utils.parseColor("#f80"));
        assertEquals(new Color(0x12, 0x34, 0x56), Utils.parseColor("0x123456"));
        // A hex string of the wrong length falls back to black.
        assertEquals(Color.BLACK, Utils.parseColor("#12345"));
        assertEquals(Color.BLACK, Utils.parseColor("white"));
    }
}
