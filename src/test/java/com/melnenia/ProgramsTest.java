package com.melnenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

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
