/*
 * Drives the Rhino chart components end to end. Each test builds an attribute map, renders it, and
 * checks the image, the HTML image map and the node info. Other tests check the order in which
 * locale and plugin scripts run, and the Nashorn component's zcrender call. The pixel checks only
 * look for white or non-white at points taken from area coordinates or from the bar layout.
 */
package com.velneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.script.Invocable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComponentsTest {
    /**
     * Opaque white in ARGB, the chart background that the pixel checks compare against.
     */
    private static final int WHITE = 0xffffffff;

    @TempDir
    Path dir;

    /**
     * Builds the base attributes each test starts from. The id c1 shows up in each area id, as in
     * c1-node-0-2, and data is left out when a test reads its config from a dataurl file instead.
     */
    private static HashMap<String, String> attrs(String data, String width, String height) {
        HashMap<String, String> attrs = new LinkedHashMap<String, String>();
        attrs.put("id", "c1");
        attrs.put("width", width);
        attrs.put("height", height);
        if (data != null) {
            attrs.put("data", data);
        }
        return attrs;
    }

    /** The pixel at the centre of the first area of the image map. */
    private static int firstNode(BufferedImage image, String htmlarea) {
        // Only the first two numbers are read, the x and y that begin the area's coords.
        Matcher coords = Pattern.compile("coords=\"(\\d+),(\\d+)").matcher(htmlarea);
        assertTrue(coords.find(), htmlarea);
        return image.getRGB(Integer.parseInt(coords.group(1)), Integer.parseInt(coords.group(2)));
    }

    @Test
    void componentRendersALineChart() throws Exception {
        // The title holds escaped double quotes, so the config text has to reach the script
        // intact.
        HashMap<String, String> attrs =
                attrs("{type:\"line\",title:{text:\"Say \\\"hi\\\"\"},series:[{values:[1,3,2]}]}", "200", "100");
        // plugins names a script file; plugged reading 1 in the component's scope shows that the
        // file ran there.
        attrs.put("plugins", Files.writeString(dir.resolve("plugin.js"), "// a plugin\nvar plugged = 1;").toString());
        VelneNoComponent zc = new VelneNoComponent(attrs, 0);
        assertEquals(1, ((Number) zc.scope.get("plugged", zc.scope)).intValue());
        BufferedImage image = (BufferedImage) zc.getImage();
        assertEquals(200, image.getWidth());
        assertEquals(100, image.getHeight());
        // Each value gets one area: three values give three areas, and the last is node 2 of plot
        // 0.
        assertEquals(3, zc.getHtmlArea().split("<area").length - 1);
        assertTrue(zc.getHtmlArea().contains("id=\"c1-node-0-2\""));
        assertNotEquals(WHITE, firstNode(image, zc.getHtmlArea()));
        assertTrue(zc.getNodeInfo().contains("\"value\":3"));
    }

    @Test
    void componentDRendersChartsInTurnFromDataAndDataurl() throws Exception {
        VelneNoComponentD zc = new VelneNoComponentD();
        // Before any render there is no image, and the area markup is empty.
        assertNull(zc.getImage());
        assertEquals("", zc.getHtmlArea());
        zc.render(attrs("{type:\"vbar3d\",series:[{values:[4,8]},{values:[6,2]}]}", "120", "80"));
        BufferedImage bars = (BufferedImage) zc.getImage();
        // Two series of two values each give four rect areas.
        assertEquals(4, zc.getHtmlArea().split("shape=\"rect\"").length - 1);
        assertNotEquals(WHITE, firstNode(bars, zc.getHtmlArea()));

        File config = dir.resolve("pie.txt").toFile();
        Files.writeString(config.toPath(), "{\"graphset\":[{\"type\":\"pie\",\n\"series\":[{\"values\":[1]},{\"values\":[3]}]}]}");
        File png = dir.resolve("pie.png").toFile();
        HashMap<String, String> attrs = attrs(null, "60", "60");
        attrs.put("dataurl", config.getPath());
        attrs.put("filename", png.getPath());
        attrs.put("imagemap", "false");
        // This second render reads its config from the file and writes the PNG to filename; with
        // imagemap false it leaves the area markup empty.
        zc.render(attrs);
        BufferedImage pie = ImageIO.read(png);
        assertEquals(60, pie.getWidth());
        // The first render's image still has its height of 80, so a later render does not resize
        // an image already handed out.
        assertEquals(80, bars.getHeight());
        assertEquals("", zc.getHtmlArea());
        assertTrue(zc.getNodeInfo().contains("\"plotindex\":1"));
        // The first slice, a quarter, runs clockwise from twelve to three o'clock; the second fills the rest.
        assertNotEquals(pie.getRGB(20, 40), pie.getRGB(40, 20));
        assertNotEquals(WHITE, pie.getRGB(20, 40));
    }

    @Test
    void localeAndPluginsAreEvaluatedBeforeTheRender() throws Exception {
        Path locale = Files.writeString(dir.resolve("locale.js"), "// French\nvar language = 'fr';");
        Path first = Files.writeString(dir.resolve("first.js"), "var loaded = [language];");
        // second.js runs after first.js and sees velneno.render as a function, so the library is
        // loaded before the plugins run; first.js sees the locale's language, so the locale runs
        // first.
        Path second = Files.writeString(dir.resolve("second.js"), "loaded.push(typeof velneno.render);");
        VelneNoComponentD zc = new VelneNoComponentD();
        HashMap<String, String> attrs = attrs("{type:\"line\",series:[{values:[1,2]}]}", "50", "50");
        attrs.put("locale", locale.toString());
        attrs.put("plugins", first + "," + second);
        zc.render(attrs);
        org.mozilla.javascript.NativeArray loaded = (org.mozilla.javascript.NativeArray) zc.scope.get("loaded", zc.scope);
        assertEquals(Arrays.asList("fr", "function"), Arrays.asList(loaded.toArray()));
        assertEquals(2, zc.getHtmlArea().split("<area").length - 1);
    }

    @Test
    void anEmptyFilenameWritesNoFile() throws Exception {
        // Snapshots the working directory; an empty filename must leave it unchanged while still
        // giving an image.
        String[] before = new File(".").list();
        HashMap<String, String> attrs = attrs("{type:\"area\",series:[{values:[1,2]}]}", "40", "40");
        attrs.put("filename", "");
        VelneNoComponentD zc = new VelneNoComponentD();
        zc.render(attrs);
        assertEquals(40, ((BufferedImage) zc.getImage()).getWidth());
        assertEquals(Arrays.asList(before), Arrays.asList(new File(".").list()));
    }

    @Test
    void nashornComponentZcrenderWritesThePng() throws Exception {
        // The Nashorn component loads its library from this file in the working directory, so the
        // stub is copied there first.
        Files.copy(Paths.get(System.getProperty("basedir"), "stubs", "velneno.js"), Paths.get("velneno-nashorn.min.js"),
                StandardCopyOption.REPLACE_EXISTING);
        com.velneno.nh.VelneNoComponentD zc = new com.velneno.nh.VelneNoComponentD();
        HashMap<String, String> attrs = attrs("{type:\"bar\",\"series\":[{\"values\":[2,0]}]}", "100", "100");
        File png = dir.resolve("nashorn.png").toFile();
        attrs.put("filename", png.getPath());
        ((Invocable) zc.getEngine()).invokeFunction("zcrender", attrs);
        BufferedImage image = ImageIO.read(png);
        // The two bars hold 2 and 0, so the left half shows ink at y 80 and the right half stays
        // white.
        assertNotEquals(WHITE, image.getRGB(30, 80));
        assertEquals(WHITE, image.getRGB(70, 80));
    }
}
