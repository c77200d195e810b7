/*
 * Loads a picture into a BufferedImage, from a web address or a file path, when src is set, and
 * records its pixel size in width and height. Context2d.drawImage reads the public image field
 * directly.
 */
package com.velneno.nh;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class Image {

    private static final long serialVersionUID = 538270592527335645L;

    public BufferedImage image;
    public String src;
    public boolean notify;
    public int width;
    public int height;

    public void setSrc(final String psrc) {
        this.src = psrc;
        try {
            if(src.indexOf("http://") != -1 || src.indexOf("https://") != -1) {
                image = ImageIO.read(new URL(src));
            } else {
                image = ImageIO.read(new File(src));
            }
            if (image == null) throw new IOException("no reader for " + src);
        } catch (IOException e) {
            image = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
        }
        width = image.getWidth();
        height = image.getHeight();
    }

    public String getSrc() {
        return this.src;
    }

    public void setWidth(final int pwidth) {
        this.width = pwidth;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(final int pheight) {
        this.height = pheight;
    }

    public int getHeight() {
        return this.height;
    }

    public String getClassName() { return "Image"; }

}
