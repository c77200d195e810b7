package com.melnenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Runs the programs in the tests' working directory, where their fixed forward-slash paths are
 * folders.
 */
class ProgramsTest {
    private static final File OUT = new File("C:/Work/velneno_rhino/velneno");

    private static void prepare() {
        for (File old : OUT.exists() ? OUT.listFiles() : new File[0]) {
            old.delete();
        }
        OUT.mkdirs();
    }

    /** Each chart's PNG is there and shows its series on the white background. */
    private static void assertCharts(int charts) throws Exception {
        assertEquals(charts, OUT.list().length);
        for (int i = 0; i < charts; i++) {
            BufferedImage image = ImageIO.read(new File(OUT, "out" + i + ".png"));
            assertEquals(1000, image.getWidth());
            int inked = 0;
            for (int x = 80; x < 920; x += 4) {
                for (int y = 90; y < 460; y++) {
                    inked += image.getRGB(x, y) != 0xffffffff ? 1 : 0;
                }
            }
            assertNotEquals(0, inked, "out" + i + ".png");
        }
    }

    /** The first group that the pattern finds in the program's source, as a Java literal's value. */
    private static String literal(String program, String pattern) throws Exception {
        Matcher matcher = Pattern.compile(pattern).matcher(Files.readString(
                Paths.get(System.getProperty("basedir"), "src", "main", "java", "com", "melnenia", program + ".java")));
        assertTrue(matcher.find(), pattern);
        return matcher.group(1).replace("\\\\", "\\");
    }

    /**
     * Lays out the page template under the name that the program reads, removes what an earlier run
     * wrote, and returns the prefix of the program's output files.
     */
    private static String layOut(String program) throws Exception {
        String prefix = literal(program, "new File\\(\"(.*?)\"");
        for (File old : new File(".").listFiles((dir, name) -> name.startsWith(prefix))) {
            old.delete();
        }
        copy("index.cfm", literal(program, "new FileReader\\(\"(.*)\"\\)"));
        return prefix;
    }

    private static void copy(String data, String to) throws Exception {
        Path target = Paths.get(to);
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        Files.copy(Paths.get(System.getProperty("basedir"), "data", data), target, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * The page holds the chart in place of the tag, with one area and one node's info per node, and
     * the image shows a mark at each area's centre, which a line's end may only half cover.
     */
    private static void assertPage(String html, File png, int nodes) throws Exception {
        assertFalse(html.contains("<cfchart/>"), html);
        assertEquals(nodes, html.split("\"value\":").length - 1);
        BufferedImage image = ImageIO.read(png);
        int background = image.getRGB(0, 0);
        Matcher coords = Pattern.compile("<area shape=\"\\w+\" coords=\"([\\d,]+)\"").matcher(html);
        int areas = 0;
        for (; coords.find(); areas++) {
            String[] c = coords.group(1).split(",");
            int x = Integer.parseInt(c[0]), y = Integer.parseInt(c[1]);
            if (c.length == 4) {
                x = (x + Integer.parseInt(c[2])) / 2;
                y = (y + Integer.parseInt(c[3])) / 2;
            }
            int marked = 0;
            for (int i = -2; i <= 2; i++) {
                marked += image.getRGB(x + i, y) != background ? 1 : 0;
            }
            assertNotEquals(0, marked, coords.group());
        }
        assertEquals(nodes, areas);
    }

    @Test
    void chartCheckWritesTheBarChartAndItsPage() throws Exception {
        String prefix = layOut("ChartCheck");
        // The program's value holds doubled backslashes, which the library's script reads as one.
        copy("basic.txt", literal("ChartCheck", "\"dataurl\", \"(.*)\"\\);").replace("\\\\", "\\"));
        ChartCheck.main(new String[0]);
        String html = Files.readString(Paths.get(prefix + "index.html"));
        assertTrue(html.contains("src=\"zc.png\" usemap=\"#zc-map\""), html);
        assertTrue(html.contains("id=\"zc-node-1-5\""), html);
        assertTrue(html.contains("\"plotindex\":0,\"nodeindex\":3,\"value\":89"), html);
        assertPage(html, new File(prefix + "zc.png"), 12);
    }

    @Test
    void memLeakCheckWritesTheSaltedChartAndItsPage() throws Exception {
        String prefix = layOut("MemLeakCheck");
        copy("watermark.png", literal("MemLeakCheck", "background-image\\\\\":\\\\\"([^\\\\]*)"));
        MemLeakCheck.main(new String[0]);
        String html = Files.readString(Paths.get(prefix + "index0.html"));
        Matcher id = Pattern.compile("src=\"(zc[A-Z]{8}0)\\.png\" usemap=\"#\\1-map\"").matcher(html);
        assertTrue(id.find(), html);
        assertTrue(html.contains("<map id=\"" + id.group(1) + "-map\""), html);
        assertTrue(html.contains("id=\"" + id.group(1) + "-node-0-11\""), html);
        assertPage(html, new File(prefix + id.group(1) + ".png"), 12);
    }

    @Test
    void testRhinoWritesFifteenCharts() throws Exception {
        prepare();
        TestRhino.main(new String[0]);
        assertCharts(15);
    }

    @Test
    void testNashornWritesTwentyFiveCharts() throws Exception {
        prepare();
        Files.copy(Paths.get(System.getProperty("basedir"), "stubs", "velneno.js"), Paths.get("velneno-nashorn.min.js"),
                StandardCopyOption.REPLACE_EXISTING);
        TestNashorn.main(new String[0]);
        assertCharts(25);
    }
}
