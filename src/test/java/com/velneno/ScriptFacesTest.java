/*
 * Runs one script in the component's Rhino scope that uses every script face. The script fills
 * three 10-pixel bands of a 30×10 canvas with a gradient, a pattern and another canvas. It also
 * reads a file with URLReader. The test then checks both the pixels and what the faces report
 * back.
 */
package com.velneno;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.javascript.Context;

class ScriptFacesTest {

    @TempDir
    File dir;

    @Test
    void scriptDrawsThroughTheRhinoFacesOfTheCanvasClasses() throws Exception {
        // A 1×1 opaque blue PNG, so a pattern made from it paints solid blue and the image's width
        // reads as 1.
        BufferedImage blue = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        blue.setRGB(0, 0, 0xff0000ff);
        File image = new File(dir, "blue.png");
        ImageIO.write(blue, "png", image);
        File data = new File(dir, "data.txt");
        java.nio.file.Files.writeString(data.toPath(), "abc\ndef");

        VelneNoComponentD zc = new VelneNoComponentD();
        // Both gradient stops are red, so the first band is solid red whatever the gradient's
        // direction.
        String script = ""
                + "var canvas = new Canvas(30, 10), ctx = canvas.getContext('2d');"
                + "var gradient = ctx.createLinearGradient(0, 0, 10, 0);"
                + "gradient.addColorStop(0, '#ff0000'); gradient.addColorStop(1, '#ff0000');"
                + "ctx.fillStyle = gradient;"
                + "ctx.fillRect(0, 0, 10, 10);"
                + "var image = new Image(); image.src = '" + image.getPath() + "';"
                + "ctx.fillStyle = ctx.createPattern(image, 'repeat', 0, 0);"
                + "ctx.fillRect(10, 0, 10, 10);"
                + "var other = new Canvas(2, 2), octx = other.getContext('2d');"
                + "octx.fillStyle = '#00ff00'; octx.fillRect(0, 0, 2, 2);"
                + "ctx.drawImage(other, 20, 0, 10, 10);"
                + "var reader = new URLReader(); reader.url = '" + data.getPath() + "'; reader.read();"
                + "ctx.lineWidth = 3; ctx.font = 'bold 10px SansSerif';"
                + "var state = [ctx.fillStyle instanceof CanvasPattern, gradient instanceof CanvasGradient, "
                + "  image.width, ctx.lineWidth, reader.response].join();"
                + "canvas.getImage();";
        Context cx = Context.enter();
        BufferedImage drawn;
        try {
            // The script's last expression is canvas.getImage(), which returns the Java image
            // itself, so the result casts straight to BufferedImage.
            drawn = (BufferedImage) cx.evaluateString(zc.scope, script, "<test>", 1, null);
            // lineWidth reads back as 3, and the reader's response joins the file's two lines with
            // no separator.
            assertEquals("true,true,1,3,abcdef", zc.scope.get("state", zc.scope));
        } finally {
            Context.exit();
        }
        assertEquals(0xffff0000, drawn.getRGB(5, 5));
        assertEquals(0xff0000ff, drawn.getRGB(15, 5));
        assertEquals(0xff00ff00, drawn.getRGB(25, 5));
    }
}
