/*
 * Renders JSON chart configurations through one shared VelneNoComponentD and saves each result as
 * a PNG file and an HTML page, printing the milliseconds each phase took. One main method does all
 * the work: it builds a random eight-letter tag, then for each loop index it picks a
 * configuration, renders it, reads the image, image-map markup and node info back from the
 * component, and splices them into markup taken from a template file on disk. The same component
 * instance and the running timestamp ts are shared by every iteration. Each image is written under
 * the same name that the page's img tag references.
 */
package com.melnenia;

import com.velneno.VelneNoComponentD;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Renders charts with a single VelneNoComponentD instance and writes the images
 * and HTML pages to disk, printing the time each step takes, to check memory use.
 */
public class MemLeakCheck {

    /**
     * Takes no arguments and reports success or failure only on standard output. Each timing line
     * prints the milliseconds since ts was last reset, and ts is reset right after each
     * measurement, so each figure covers only the phase just before it.
     */
    public static void main(String[] args) {
        // One try block covers construction, rendering and every file operation. The first
        // exception of any kind ends the whole run, including any iterations not yet started, and
        // control goes straight to the message print at the end.
        try {
            // getTime gives milliseconds since the epoch, so every difference computed from ts
            // below is a duration in milliseconds.
            long ts = (new Date()).getTime();
            long diff = 0;

            // Nothing runs between this line and the previous read of the clock, so the "A" figure
            // is only the gap between two clock reads and is usually 0.
            diff = (new Date()).getTime() - ts;
            ts = (new Date()).getTime();
            System.out.println("A:" + diff);

            // LOAD velneno library
            VelneNoComponentD zc = new VelneNoComponentD();

            // "B" is the time taken to construct VelneNoComponentD.
            diff = (new Date()).getTime() - ts;
            ts = (new Date()).getTime();
            System.out.println("B:" + diff);

            // The alphabet holds the 26 uppercase letters A to Z, so every character of the
            // generated tag is an uppercase letter.
            String SALTCHARS="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            StringBuilder salt = new StringBuilder();
            Random rnd = new Random();
            // The tag grows by one character per pass and the loop stops when it reaches 8, so
            // saltStr always holds exactly eight characters.
            while (salt.length() < 8) { // length of the random string.
                // nextFloat returns a value in [0, 1), so scaling by 26 and truncating gives an
                // index from 0 to 25 that stays inside the alphabet. For example, 0.5 gives 13.0,
                // which becomes index 13 and selects 'N'.
                int index = (int) (rnd.nextFloat() * SALTCHARS.length());
                salt.append(SALTCHARS.charAt(index));
            }
            // The tag is fixed for the whole run and goes into every chart id. Ids from different
            // runs therefore differ, while ids within one run differ only by the loop index.
            String saltStr = salt.toString();

            // The array holds sixteen JSON chart configurations. The even-indexed entries carry
            // the same single-series line graphset, which points at a watermark image path on the
            // local disk. The odd-indexed entries each use a different chart type (area, vbar,
            // pie, line3d, area3d, vbar3d, pie3d, radar) with four named series, so stepping
            // through the indices alternates between the line graphset and a new chart type.
            String cfg[] = {
                "{\"graphset\":[{\"border-color\":\"#cccccc\",\"background-position\":\"0% 0%\",\"background-image\":\"C:/work/watermark.png\",\"series\":[{\"background-color\":\"#008000\",\"line-width\":3,\"background-color-2\":\"#008000\",\"marker\":{\"background-color\":\"#008000\",\"background-color-2\":\"#008000\"},\"values\":[432,323,543,423,554,121,764,662,217,887,1476,1098],\"border-color\":\"#008000\",\"type\":\"line\",\"line-color\":\"#008000\"}],\"scale-x\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Month\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"values\":[\"Jan-16\",\"Feb-16\",\"Mar-16\",\"Apr-16\",\"May-16\",\"Jun-16\",\"Jul-16\",\"Aug-16\",\"Sep-16\",\"Oct-16\",\"Nov-16\",\"Dec-16\"],\"guide\":{\"line-width\":1},\"line-width\":1,\"font-size\":\"12\"},\"plot\":{\"tooltip-text\":\"%v\",\"hover-marker\":{\"size\":3,\"background-color\":\"#888888\"},\"marker\":{\"size\":4,\"background-color\":\"#cccccc\"},\"preview\":true,\"url\":\"\",\"value-box\":{\"color\":\"black\",\"text\":\"\"}},\"background-fit\":\"xy\",\"scale-y\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"format\":\"%v\",\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Emails Sent\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"line-width\":1,\"guide\":{\"line-width\":1},\"font-size\":\"12\"},\"plotarea\":{\"border-color\":\"#333333\",\"margin-right\":\"5\",\"margin-bottom\":\"5\",\"margin-top\":\"5\",\"adjust-layout\":true,\"margin-left\":\"5\",\"border-width\":\"1\"},\"background-repeat\":\"false\",\"background-transparent\":false,\"background-color\":\"white\",\"tooltip\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"bold\":true,\"padding\":5,\"font-size\":11,\"background-color\":\"#FFFFFF\"},\"3d-aspect\":{\"x-angle\":60,\"true3d\":false,\"depth\":\"6\"},\"title\":{\"border-color\":\"#cccccc\",\"font-family\":\"Helvetica\",\"adjust-layout\":true,\"color\":\"#333333\",\"bold\":true,\"text\":\"Chart 5\",\"border-width\":1,\"wrap-text\":true,\"font-size\":18,\"background-color\":\"white\"},\"type\":\"line\",\"scale-y-2\":{\"line-width\":1,\"font-size\":\"12\",\"font-family\":\"Arial\",\"bold\":\"true\",\"label\":{\"text\":\"\"},\"line-color\":\"#333333\"}}]}",
                "{\"type\":\"area\",\"title\":{\"text\":\"Average Metric\"},\"plotarea\":{},\"scaleX\":{},\"scaleY\":{},\"plot\":{},\"legend\":{},\"series\":[{\"values\":[69,68,54,48,70,74,98,70,72,68,49,69],\"text\":\"Apple\"},{\"values\":[51,53,47,60,48,52,75,52,55,47,60,48],\"text\":\"Microsoft\"},{\"values\":[42,43,30,40,31,48,55,46,48,32,38,38],\"text\":\"Oracle\"},{\"values\":[25,15,26,21,24,26,33,25,15,25,22,24],\"text\":\"Dell\"}]}",
                "{\"graphset\":[{\"border-color\":\"#cccccc\",\"background-position\":\"0% 0%\",\"background-image\":\"C:/work/watermark.png\",\"series\":[{\"background-color\":\"#008000\",\"line-width\":3,\"background-color-2\":\"#008000\",\"marker\":{\"background-color\":\"#008000\",\"background-color-2\":\"#008000\"},\"values\":[432,323,543,423,554,121,764,662,217,887,1476,1098],\"border-color\":\"#008000\",\"type\":\"line\",\"line-color\":\"#008000\"}],\"scale-x\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Month\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"values\":[\"Jan-16\",\"Feb-16\",\"Mar-16\",\"Apr-16\",\"May-16\",\"Jun-16\",\"Jul-16\",\"Aug-16\",\"Sep-16\",\"Oct-16\",\"Nov-16\",\"Dec-16\"],\"guide\":{\"line-width\":1},\"line-width\":1,\"font-size\":\"12\"},\"plot\":{\"tooltip-text\":\"%v\",\"hover-marker\":{\"size\":3,\"background-color\":\"#888888\"},\"marker\":{\"size\":4,\"background-color\":\"#cccccc\"},\"preview\":true,\"url\":\"\",\"value-box\":{\"color\":\"black\",\"text\":\"\"}},\"background-fit\":\"xy\",\"scale-y\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"format\":\"%v\",\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Emails Sent\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"line-width\":1,\"guide\":{\"line-width\":1},\"font-size\":\"12\"},\"plotarea\":{\"border-color\":\"#333333\",\"margin-right\":\"5\",\"margin-bottom\":\"5\",\"margin-top\":\"5\",\"adjust-layout\":true,\"margin-left\":\"5\",\"border-width\":\"1\"},\"background-repeat\":\"false\",\"background-transparent\":false,\"background-color\":\"white\",\"tooltip\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"bold\":true,\"padding\":5,\"font-size\":11,\"background-color\":\"#FFFFFF\"},\"3d-aspect\":{\"x-angle\":60,\"true3d\":false,\"depth\":\"6\"},\"title\":{\"border-color\":\"#cccccc\",\"font-family\":\"Helvetica\",\"adjust-layout\":true,\"color\":\"#333333\",\"bold\":true,\"text\":\"Chart 5\",\"border-width\":1,\"wrap-text\":true,\"font-size\":18,\"background-color\":\"white\"},\"type\":\"line\",\"scale-y-2\":{\"line-width\":1,\"font-size\":\"12\",\"font-family\":\"Arial\",\"bold\":\"true\",\"label\":{\"text\":\"\"},\"line-color\":\"#333333\"}}]}",
                "{\"type\":\"vbar\",\"title\":{\"text\":\"Average Metric\"},\"plotarea\":{},\"scaleX\":{},\"scaleY\":{},\"plot\":{},\"legend\":{},\"series\":[{\"values\":[69,68,54,48,70,74],\"text\":\"Apple\"},{\"values\":[51,53,47,60,48,52],\"text\":\"Microsoft\"},{\"values\":[42,43,30,40,31,48],\"text\":\"Oracle\"},{\"values\":[25,15,26,21,24,26],\"text\":\"Dell\"}]}",
                "{\"graphset\":[{\"border-color\":\"#cccccc\",\"background-position\":\"0% 0%\",\"background-image\":\"C:/work/watermark.png\",\"series\":[{\"background-color\":\"#008000\",\"line-width\":3,\"background-color-2\":\"#008000\",\"marker\":{\"background-color\":\"#008000\",\"background-color-2\":\"#008000\"},\"values\":[432,323,543,423,554,121,764,662,217,887,1476,1098],\"border-color\":\"#008000\",\"type\":\"line\",\"line-color\":\"#008000\"}],\"scale-x\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Month\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"values\":[\"Jan-16\",\"Feb-16\",\"Mar-16\",\"Apr-16\",\"May-16\",\"Jun-16\",\"Jul-16\",\"Aug-16\",\"Sep-16\",\"Oct-16\",\"Nov-16\",\"Dec-16\"],\"guide\":{\"line-width\":1},\"line-width\":1,\"font-size\":\"12\"},\"plot\":{\"tooltip-text\":\"%v\",\"hover-marker\":{\"size\":3,\"background-color\":\"#888888\"},\"marker\":{\"size\":4,\"background-color\":\"#cccccc\"},\"preview\":true,\"url\":\"\",\"value-box\":{\"color\":\"black\",\"text\":\"\"}},\"background-fit\":\"xy\",\"scale-y\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"format\":\"%v\",\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Emails Sent\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"line-width\":1,\"guide\":{\"line-width\":1},\"font-size\":\"12\"},\"plotarea\":{\"border-color\":\"#333333\",\"margin-right\":\"5\",\"margin-bottom\":\"5\",\"margin-top\":\"5\",\"adjust-layout\":true,\"margin-left\":\"5\",\"border-width\":\"1\"},\"background-repeat\":\"false\",\"background-transparent\":false,\"background-color\":\"white\",\"tooltip\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"bold\":true,\"padding\":5,\"font-size\":11,\"background-color\":\"#FFFFFF\"},\"3d-aspect\":{\"x-angle\":60,\"true3d\":false,\"depth\":\"6\"},\"title\":{\"border-color\":\"#cccccc\",\"font-family\":\"Helvetica\",\"adjust-layout\":true,\"color\":\"#333333\",\"bold\":true,\"text\":\"Chart 5\",\"border-width\":1,\"wrap-text\":true,\"font-size\":18,\"background-color\":\"white\"},\"type\":\"line\",\"scale-y-2\":{\"line-width\":1,\"font-size\":\"12\",\"font-family\":\"Arial\",\"bold\":\"true\",\"label\":{\"text\":\"\"},\"line-color\":\"#333333\"}}]}",
                "{\"type\":\"pie\",\"title\":{\"text\":\"Average Metric\"},\"plotarea\":{},\"scaleX\":{},\"scaleY\":{},\"plot\":{},\"legend\":{},\"series\":[{\"values\":[69],\"text\":\"Apple\"},{\"values\":[51],\"text\":\"Microsoft\"},{\"values\":[42],\"text\":\"Oracle\"},{\"values\":[25],\"text\":\"Dell\"}]}",
                "{\"graphset\":[{\"border-color\":\"#cccccc\",\"background-position\":\"0% 0%\",\"background-image\":\"C:/work/watermark.png\",\"series\":[{\"background-color\":\"#008000\",\"line-width\":3,\"background-color-2\":\"#008000\",\"marker\":{\"background-color\":\"#008000\",\"background-color-2\":\"#008000\"},\"values\":[432,323,543,423,554,121,764,662,217,887,1476,1098],\"border-color\":\"#008000\",\"type\":\"line\",\"line-color\":\"#008000\"}],\"scale-x\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Month\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"values\":[\"Jan-16\",\"Feb-16\",\"Mar-16\",\"Apr-16\",\"May-16\",\"Jun-16\",\"Jul-16\",\"Aug-16\",\"Sep-16\",\"Oct-16\",\"Nov-16\",\"Dec-16\"],\"guide\":{\"line-width\":1},\"line-width\":1,\"font-size\":\"12\"},\"plot\":{\"tooltip-text\":\"%v\",\"hover-marker\":{\"size\":3,\"background-color\":\"#888888\"},\"marker\":{\"size\":4,\"background-color\":\"#cccccc\"},\"preview\":true,\"url\":\"\",\"value-box\":{\"color\":\"black\",\"text\":\"\"}},\"background-fit\":\"xy\",\"scale-y\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"format\":\"%v\",\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Emails Sent\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"line-width\":1,\"guide\":{\"line-width\":1},\"font-size\":\"12\"},\"plotarea\":{\"border-color\":\"#333333\",\"margin-right\":\"5\",\"margin-bottom\":\"5\",\"margin-top\":\"5\",\"adjust-layout\":true,\"margin-left\":\"5\",\"border-width\":\"1\"},\"background-repeat\":\"false\",\"background-transparent\":false,\"background-color\":\"white\",\"tooltip\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"bold\":true,\"padding\":5,\"font-size\":11,\"background-color\":\"#FFFFFF\"},\"3d-aspect\":{\"x-angle\":60,\"true3d\":false,\"depth\":\"6\"},\"title\":{\"border-color\":\"#cccccc\",\"font-family\":\"Helvetica\",\"adjust-layout\":true,\"color\":\"#333333\",\"bold\":true,\"text\":\"Chart 5\",\"border-width\":1,\"wrap-text\":true,\"font-size\":18,\"background-color\":\"white\"},\"type\":\"line\",\"scale-y-2\":{\"line-width\":1,\"font-size\":\"12\",\"font-family\":\"Arial\",\"bold\":\"true\",\"label\":{\"text\":\"\"},\"line-color\":\"#333333\"}}]}",
                "{\"type\":\"line3d\",\"title\":{\"text\":\"Average Metric\"},\"plotarea\":{},\"scaleX\":{},\"scaleY\":{},\"plot\":{},\"legend\":{},\"series\":[{\"values\":[69,68,54,48,70,74,98,70,72,68,49,69],\"text\":\"Apple\"},{\"values\":[51,53,47,60,48,52,75,52,55,47,60,48],\"text\":\"Microsoft\"},{\"values\":[42,43,30,40,31,48,55,46,48,32,38,38],\"text\":\"Oracle\"},{\"values\":[25,15,26,21,24,26,33,25,15,25,22,24],\"text\":\"Dell\"}]}",
                "{\"graphset\":[{\"border-color\":\"#cccccc\",\"background-position\":\"0% 0%\",\"background-image\":\"C:/work/watermark.png\",\"series\":[{\"background-color\":\"#008000\",\"line-width\":3,\"background-color-2\":\"#008000\",\"marker\":{\"background-color\":\"#008000\",\"background-color-2\":\"#008000\"},\"values\":[432,323,543,423,554,121,764,662,217,887,1476,1098],\"border-color\":\"#008000\",\"type\":\"line\",\"line-color\":\"#008000\"}],\"scale-x\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Month\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"values\":[\"Jan-16\",\"Feb-16\",\"Mar-16\",\"Apr-16\",\"May-16\",\"Jun-16\",\"Jul-16\",\"Aug-16\",\"Sep-16\",\"Oct-16\",\"Nov-16\",\"Dec-16\"],\"guide\":{\"line-width\":1},\"line-width\":1,\"font-size\":\"12\"},\"plot\":{\"tooltip-text\":\"%v\",\"hover-marker\":{\"size\":3,\"background-color\":\"#888888\"},\"marker\":{\"size\":4,\"background-color\":\"#cccccc\"},\"preview\":true,\"url\":\"\",\"value-box\":{\"color\":\"black\",\"text\":\"\"}},\"background-fit\":\"xy\",\"scale-y\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"format\":\"%v\",\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Emails Sent\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"line-width\":1,\"guide\":{\"line-width\":1},\"font-size\":\"12\"},\"plotarea\":{\"border-color\":\"#333333\",\"margin-right\":\"5\",\"margin-bottom\":\"5\",\"margin-top\":\"5\",\"adjust-layout\":true,\"margin-left\":\"5\",\"border-width\":\"1\"},\"background-repeat\":\"false\",\"background-transparent\":false,\"background-color\":\"white\",\"tooltip\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"bold\":true,\"padding\":5,\"font-size\":11,\"background-color\":\"#FFFFFF\"},\"3d-aspect\":{\"x-angle\":60,\"true3d\":false,\"depth\":\"6\"},\"title\":{\"border-color\":\"#cccccc\",\"font-family\":\"Helvetica\",\"adjust-layout\":true,\"color\":\"#333333\",\"bold\":true,\"text\":\"Chart 5\",\"border-width\":1,\"wrap-text\":true,\"font-size\":18,\"background-color\":\"white\"},\"type\":\"line\",\"scale-y-2\":{\"line-width\":1,\"font-size\":\"12\",\"font-family\":\"Arial\",\"bold\":\"true\",\"label\":{\"text\":\"\"},\"line-color\":\"#333333\"}}]}",
                "{\"type\":\"area3d\",\"title\":{\"text\":\"Average Metric\"},\"plotarea\":{},\"scaleX\":{},\"scaleY\":{},\"plot\":{},\"legend\":{},\"series\":[{\"values\":[69,68,54,48,70,74,98,70,72,68,49,69],\"text\":\"Apple\"},{\"values\":[51,53,47,60,48,52,75,52,55,47,60,48],\"text\":\"Microsoft\"},{\"values\":[42,43,30,40,31,48,55,46,48,32,38,38],\"text\":\"Oracle\"},{\"values\":[25,15,26,21,24,26,33,25,15,25,22,24],\"text\":\"Dell\"}]}",
                "{\"graphset\":[{\"border-color\":\"#cccccc\",\"background-position\":\"0% 0%\",\"background-image\":\"C:/work/watermark.png\",\"series\":[{\"background-color\":\"#008000\",\"line-width\":3,\"background-color-2\":\"#008000\",\"marker\":{\"background-color\":\"#008000\",\"background-color-2\":\"#008000\"},\"values\":[432,323,543,423,554,121,764,662,217,887,1476,1098],\"border-color\":\"#008000\",\"type\":\"line\",\"line-color\":\"#008000\"}],\"scale-x\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Month\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"values\":[\"Jan-16\",\"Feb-16\",\"Mar-16\",\"Apr-16\",\"May-16\",\"Jun-16\",\"Jul-16\",\"Aug-16\",\"Sep-16\",\"Oct-16\",\"Nov-16\",\"Dec-16\"],\"guide\":{\"line-width\":1},\"line-width\":1,\"font-size\":\"12\"},\"plot\":{\"tooltip-text\":\"%v\",\"hover-marker\":{\"size\":3,\"background-color\":\"#888888\"},\"marker\":{\"size\":4,\"background-color\":\"#cccccc\"},\"preview\":true,\"url\":\"\",\"value-box\":{\"color\":\"black\",\"text\":\"\"}},\"background-fit\":\"xy\",\"scale-y\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"format\":\"%v\",\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Emails Sent\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"line-width\":1,\"guide\":{\"line-width\":1},\"font-size\":\"12\"},\"plotarea\":{\"border-color\":\"#333333\",\"margin-right\":\"5\",\"margin-bottom\":\"5\",\"margin-top\":\"5\",\"adjust-layout\":true,\"margin-left\":\"5\",\"border-width\":\"1\"},\"background-repeat\":\"false\",\"background-transparent\":false,\"background-color\":\"white\",\"tooltip\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"bold\":true,\"padding\":5,\"font-size\":11,\"background-color\":\"#FFFFFF\"},\"3d-aspect\":{\"x-angle\":60,\"true3d\":false,\"depth\":\"6\"},\"title\":{\"border-color\":\"#cccccc\",\"font-family\":\"Helvetica\",\"adjust-layout\":true,\"color\":\"#333333\",\"bold\":true,\"text\":\"Chart 5\",\"border-width\":1,\"wrap-text\":true,\"font-size\":18,\"background-color\":\"white\"},\"type\":\"line\",\"scale-y-2\":{\"line-width\":1,\"font-size\":\"12\",\"font-family\":\"Arial\",\"bold\":\"true\",\"label\":{\"text\":\"\"},\"line-color\":\"#333333\"}}]}",
                "{\"type\":\"vbar3d\",\"title\":{\"text\":\"Average Metric\"},\"plotarea\":{},\"scaleX\":{},\"scaleY\":{},\"plot\":{},\"legend\":{},\"series\":[{\"values\":[69,68,54,48,70,74],\"text\":\"Apple\"},{\"values\":[51,53,47,60,48,52],\"text\":\"Microsoft\"},{\"values\":[42,43,30,40,31,48],\"text\":\"Oracle\"},{\"values\":[25,15,26,21,24,26],\"text\":\"Dell\"}]}",
                "{\"graphset\":[{\"border-color\":\"#cccccc\",\"background-position\":\"0% 0%\",\"background-image\":\"C:/work/watermark.png\",\"series\":[{\"background-color\":\"#008000\",\"line-width\":3,\"background-color-2\":\"#008000\",\"marker\":{\"background-color\":\"#008000\",\"background-color-2\":\"#008000\"},\"values\":[432,323,543,423,554,121,764,662,217,887,1476,1098],\"border-color\":\"#008000\",\"type\":\"line\",\"line-color\":\"#008000\"}],\"scale-x\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Month\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"values\":[\"Jan-16\",\"Feb-16\",\"Mar-16\",\"Apr-16\",\"May-16\",\"Jun-16\",\"Jul-16\",\"Aug-16\",\"Sep-16\",\"Oct-16\",\"Nov-16\",\"Dec-16\"],\"guide\":{\"line-width\":1},\"line-width\":1,\"font-size\":\"12\"},\"plot\":{\"tooltip-text\":\"%v\",\"hover-marker\":{\"size\":3,\"background-color\":\"#888888\"},\"marker\":{\"size\":4,\"background-color\":\"#cccccc\"},\"preview\":true,\"url\":\"\",\"value-box\":{\"color\":\"black\",\"text\":\"\"}},\"background-fit\":\"xy\",\"scale-y\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"format\":\"%v\",\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Emails Sent\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"line-width\":1,\"guide\":{\"line-width\":1},\"font-size\":\"12\"},\"plotarea\":{\"border-color\":\"#333333\",\"margin-right\":\"5\",\"margin-bottom\":\"5\",\"margin-top\":\"5\",\"adjust-layout\":true,\"margin-left\":\"5\",\"border-width\":\"1\"},\"background-repeat\":\"false\",\"background-transparent\":false,\"background-color\":\"white\",\"tooltip\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"bold\":true,\"padding\":5,\"font-size\":11,\"background-color\":\"#FFFFFF\"},\"3d-aspect\":{\"x-angle\":60,\"true3d\":false,\"depth\":\"6\"},\"title\":{\"border-color\":\"#cccccc\",\"font-family\":\"Helvetica\",\"adjust-layout\":true,\"color\":\"#333333\",\"bold\":true,\"text\":\"Chart 5\",\"border-width\":1,\"wrap-text\":true,\"font-size\":18,\"background-color\":\"white\"},\"type\":\"line\",\"scale-y-2\":{\"line-width\":1,\"font-size\":\"12\",\"font-family\":\"Arial\",\"bold\":\"true\",\"label\":{\"text\":\"\"},\"line-color\":\"#333333\"}}]}",
                "{\"type\":\"pie3d\",\"title\":{\"text\":\"Average Metric\"},\"plotarea\":{},\"scaleX\":{},\"scaleY\":{},\"plot\":{},\"legend\":{},\"series\":[{\"values\":[69],\"text\":\"Apple\"},{\"values\":[51],\"text\":\"Microsoft\"},{\"values\":[42],\"text\":\"Oracle\"},{\"values\":[25],\"text\":\"Dell\"}]}",
                "{\"graphset\":[{\"border-color\":\"#cccccc\",\"background-position\":\"0% 0%\",\"background-image\":\"C:/work/watermark.png\",\"series\":[{\"background-color\":\"#008000\",\"line-width\":3,\"background-color-2\":\"#008000\",\"marker\":{\"background-color\":\"#008000\",\"background-color-2\":\"#008000\"},\"values\":[432,323,543,423,554,121,764,662,217,887,1476,1098],\"border-color\":\"#008000\",\"type\":\"line\",\"line-color\":\"#008000\"}],\"scale-x\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Month\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"values\":[\"Jan-16\",\"Feb-16\",\"Mar-16\",\"Apr-16\",\"May-16\",\"Jun-16\",\"Jul-16\",\"Aug-16\",\"Sep-16\",\"Oct-16\",\"Nov-16\",\"Dec-16\"],\"guide\":{\"line-width\":1},\"line-width\":1,\"font-size\":\"12\"},\"plot\":{\"tooltip-text\":\"%v\",\"hover-marker\":{\"size\":3,\"background-color\":\"#888888\"},\"marker\":{\"size\":4,\"background-color\":\"#cccccc\"},\"preview\":true,\"url\":\"\",\"value-box\":{\"color\":\"black\",\"text\":\"\"}},\"background-fit\":\"xy\",\"scale-y\":{\"line-color\":\"#333333\",\"font-family\":\"Arial\",\"item\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"font-size\":11},\"format\":\"%v\",\"color\":\"#333333\",\"label\":{\"color\":\"#333333\",\"text\":\"Emails Sent\"},\"bold\":\"true\",\"tick\":{\"line-color\":\"#333333\",\"size\":10,\"line-width\":\"1\",\"line-gap-size\":0},\"line-width\":1,\"guide\":{\"line-width\":1},\"font-size\":\"12\"},\"plotarea\":{\"border-color\":\"#333333\",\"margin-right\":\"5\",\"margin-bottom\":\"5\",\"margin-top\":\"5\",\"adjust-layout\":true,\"margin-left\":\"5\",\"border-width\":\"1\"},\"background-repeat\":\"false\",\"background-transparent\":false,\"background-color\":\"white\",\"tooltip\":{\"font-family\":\"Helvetica\",\"color\":\"#333333\",\"bold\":true,\"padding\":5,\"font-size\":11,\"background-color\":\"#FFFFFF\"},\"3d-aspect\":{\"x-angle\":60,\"true3d\":false,\"depth\":\"6\"},\"title\":{\"border-color\":\"#cccccc\",\"font-family\":\"Helvetica\",\"adjust-layout\":true,\"color\":\"#333333\",\"bold\":true,\"text\":\"Chart 5\",\"border-width\":1,\"wrap-text\":true,\"font-size\":18,\"background-color\":\"white\"},\"type\":\"line\",\"scale-y-2\":{\"line-width\":1,\"font-size\":\"12\",\"font-family\":\"Arial\",\"bold\":\"true\",\"label\":{\"text\":\"\"},\"line-color\":\"#333333\"}}]}",
                "{\"type\":\"radar\",\"title\":{\"text\":\"Average Metric\"},\"plotarea\":{},\"scaleX\":{},\"scaleY\":{},\"plot\":{},\"legend\":{},\"series\":[{\"values\":[69,68,54,48,70,74],\"text\":\"Apple\"},{\"values\":[51,53,47,60,48,52],\"text\":\"Microsoft\"},{\"values\":[42,43,30,40,31,48],\"text\":\"Oracle\"},{\"values\":[25,15,26,21,24,26],\"text\":\"Dell\"}]}"
            };

            // With an upper bound of 1 the body runs once, for i = 0, so only cfg[0] is rendered
            // and index0.html is the only page written. Raising the bound makes the run cycle
            // through the configurations and reuse the same component for every render.
            for (int i = 0; i < 1; i++) {
                // The clock restarts here, so the "Done in" figure for an iteration covers
                // rendering, reading the template and writing both files.
                ts = (new Date()).getTime();
                System.out.println("ITEM:" + i);

                // Set the Graph settings
                HashMap<String, String> attributes = new HashMap<String, String>();
                // The id joins "zc", the random tag and the index. With a tag of QWERTYUI and i =
                // 0 it becomes zcQWERTYUI0, which then names the image file and fills every {{id}}
                // slot in the markup.
                String zcId = "zc" + saltStr + i;
                // The modulo wraps the index around the sixteen configurations. For example, i =
                // 17 selects cfg[1] and i = 32 selects cfg[0].
                attributes.put("data", cfg[i % cfg.length]);
                attributes.put("id", zcId);
                // Width and height are passed as decimal strings, because the attribute map holds
                // only String values.
                attributes.put("width", "500");
                attributes.put("height", "500");
                // The license value goes to the component with the other attributes in the same
                // map on every render.
                attributes.put("license", "LICENSE_KEY_PLACEHOLDER");

                // This one string sets both the ImageIO output format and the file extension. The
                // image file name and the img src in the template are built from it too, so the
                // page keeps pointing at the file that is actually written.
                String graphType = "png";

                // Render Graph
                zc.render(attributes);
                // Get Image Object
                Image image = zc.getImage();
                // Get HTMLArea
                String imageMap = zc.getHtmlArea();
                // Get node info
                String nodeInfo = zc.getNodeInfo();

                // Image file name
                String html_url = zcId + "." + graphType;

                // Create HTML output
                String template = "\n" +
                    "<img border=\"0\" class=\"chart\" id=\"{{id}}-img\" src=\"{{id}}." +
                    graphType +
                    "\" usemap=\"#{{id}}-map\"/>" +
                    "\n" +
                    "<div id=\"{{id}}-tooltip\" style=\"position:fixed;display:none;{{style}}\"></div>" +
                    "\n" +
                    "<map id=\"{{id}}-map\" name=\"{{id}}-map\">" +
                    "\n" +
                    "{{map}}" +
                    "\n" +
                    "</map>\n" +
                    "{{nodeinfo}}";

                // The buffer collects the whole template file before any substitution happens, and
                // it is refilled from disk on every iteration.
                StringBuffer inputFile = new StringBuffer();
                // The Windows path is absolute, so the run depends on this exact directory layout.
                // If the file is missing, the FileReader constructor throws FileNotFoundException,
                // which ends the run before any file is written for this iteration.
                BufferedReader fileInput = new BufferedReader(new FileReader("C:\\work\\zingchart_rhino\\memleak\\index.cfm"));

                // A 1024-character buffer means a larger file arrives in several chunks. For
                // example, a 2500-character file is read as 1024, 1024 and 452 characters.
                char[] buf = new char[1024];
                int numRead = 0;
                // read returns -1 only at end of stream. Any other value is the number of
                // characters it placed at the start of buf in this call.
                while((numRead = fileInput.read(buf)) != -1){
                    // Only the first numRead characters are taken, because after a short final
                    // read the rest of buf still holds characters from the previous chunk.
                    String readData = String.valueOf(buf, 0, numRead);
                    inputFile.append(readData);
                }
                // The reader is closed on the normal path only. If a read throws, control jumps to
                // the outer catch before this line runs.
                fileInput.close();

                // The template's own text is kept as it is, and the chart markup is inserted into
                // it only where the <cfchart/> marker appears.
                String out = inputFile.toString();

                // String.replace substitutes every literal occurrence, so one call fills all six
                // {{id}} slots. It must run before the map and node info go in, so that any {{id}}
                // text inside those values stays as it is.
                template = template.replace("{{id}}", zcId);
                // The tooltip div keeps its fixed inline style, and the replacement adds nothing
                // after the trailing semicolon.
                template = template.replace("{{style}}", "");
                // The image-map markup from the component goes between the map tags. If
                // getHtmlArea returned null, replace would throw NullPointerException and the run
                // would end in the catch block.
                template = template.replace("{{map}}", imageMap);
                // Node info goes in last. Any {{nodeinfo}} text that came in with the image map is
                // replaced by this value as well, because this call scans the whole string.
                template = template.replace("{{nodeinfo}}", nodeInfo);

                // Put the chart markup into the cfm template
                String html = out.replace("<cfchart/>", template);

                // Create image, cast as BufferedImage
                BufferedImage bimage = (BufferedImage) image;
                // The encoded PNG is first built entirely in memory and then copied to the file
                // with one write.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // ImageIO returns false when it finds no writer for the format. In that case the
                // stream stays empty and a zero-byte file is still written below.
                ImageIO.write(bimage, graphType, baos);
                // The file name is the id plus ".png", the same name the img src in the template
                // points to, so the page and the image match when both sit in this directory.
                File chartImage = new File("C:\\work\\zingchart_rhino\\memleak\\" + html_url);
                // FileOutputStream creates the file or truncates an existing one, so rerunning
                // with the same id overwrites the old image.
                FileOutputStream fos = new FileOutputStream(chartImage);
                fos.write(baos.toByteArray());
                // As with the reader, the stream is closed only when the write succeeds. An
                // exception skips the close and ends the run.
                fos.close();

                // Write the HTML page
                File f = new File("C:\\work\\zingchart_rhino\\memleak\\index" + i + ".html");
                // FileWriter encodes the page in the platform default charset, and by default it
                // replaces any existing file.
                FileWriter fw = new FileWriter(f);
                fw.write(html);
                fw.close();

                // This difference is the full time for one iteration. ts is then reset, so the
                // final "F" figure covers only the time after the last iteration.
                diff = (new Date()).getTime() - ts;
                ts = (new Date()).getTime();
                System.out.println("Done in " + diff + "ms");
                // The condition is true at i = 19, 39, 59 and so on, which gives a two-second
                // pause after every twentieth chart. With the loop's current bound of 1 it is
                // never reached.
                if ( i % 20 == 19 ){ 
                    System.out.println("SLEEP for 2s...");
                    // Thread.sleep can throw InterruptedException. That exception is caught by the
                    // outer catch like any other and ends the run.
                    Thread.sleep(2000);
                }
            }

            // Because ts was reset at the end of the last iteration, "F" measures only the small
            // gap between the loop ending and this line, not the whole run.
            diff = (new Date()).getTime() - ts;
            ts = (new Date()).getTime();
            System.out.println("F:" + diff);
            System.out.println("DONE");
        } catch (Exception ex) {
            // Only the exception message is printed and the stack trace is dropped. An exception
            // with no message prints "null", and main then returns normally, so the process exit
            // does not show that the run failed.
            System.out.println("Oops.. some exception.. " + ex.getMessage());
        }

    }
}
