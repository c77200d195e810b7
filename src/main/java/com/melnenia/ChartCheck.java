/*
 * Renders one chart through VelneNoComponentD and builds a web page around it, printing the
 * milliseconds spent in each phase under the labels A to E. The attribute map goes to render, and
 * the image, image-map HTML and node info are read back from the component afterwards. Those
 * strings fill an HTML template, which replaces the `<cfchart/>` tag in a page read from disk. The
 * image is then encoded with ImageIO and written beside the rewritten page. Any exception ends the
 * run with only its message printed.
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
import java.util.HashMap;

public class ChartCheck {
  public static void main( String[] args ) {
    try {

      // ts is reset after every print, so each label shows the time since the previous label
      // rather than since start; A spans only two clock reads and is near zero.
      long ts = (new java.util.Date()).getTime();
      long diff = 0;
      diff = (new java.util.Date()).getTime() - ts;
      ts   = (new java.util.Date()).getTime();
      System.out.println("A:" + diff);

      //INIT COMPONENT AND OBJECT PARAMS
      HashMap<String,String> attrs = new HashMap<String,String>();
      String chartId = "zc";
      attrs.put("dataurl", "C:\\\\Work\\\\zingchart_rhino\\\\basic.txt");
      attrs.put("id", chartId);
      attrs.put("width", "1000");
      attrs.put("height", "500");
      attrs.put("license", "YOUR_LICENSE_KEY");
      String graphType = "png";

      diff = (new java.util.Date()).getTime() - ts;
      ts   = (new java.util.Date()).getTime();
      System.out.println("B:" + diff);

      //INIT COMPONENT
      VelneNoComponentD zc = new VelneNoComponentD();

      diff = (new java.util.Date()).getTime() - ts;
      ts   = (new java.util.Date()).getTime();
      System.out.println("C:" + diff);

      //RENDER IMAGE
      zc.render(attrs);

      diff = (new java.util.Date()).getTime() - ts;
      ts   = (new java.util.Date()).getTime();
      System.out.println("D:" + diff);

      Image image = zc.getImage();
      String htmlarea = zc.getHtmlArea();
      String nodeinfo = zc.getNodeInfo();

      String template = "\n" +
              "<img border=\"0\" class=\"chart\" id=\"{{id}}-img\" src=\"{{id}}." + graphType + "\" usemap=\"#{{id}}-map\"/>\n" +
              "<div id=\"{{id}}-tooltip\" style=\"position:fixed;display:none;{{style}}\"></div>\n" +
              "<map id=\"{{id}}-map\" name=\"{{id}}-map\">\n" +
              "{{map}}\n" +
              "</map>\n" +
              "{{nodeinfo}}";
      
      StringBuffer  fileData = new StringBuffer();

      BufferedReader reader = new BufferedReader(new FileReader("C:\\work\\zingchart_rhino\\zingchart\\index.cfm"));
      char[] buf = new char[1024];
      int numRead=0;
      // Only numRead chars are appended, so a short final chunk, for example 300 chars, does not
      // carry stale chars left in the buffer from the earlier read.
      while((numRead=reader.read(buf)) != -1){
          String readData = String.valueOf(buf, 0, numRead);
          fileData.append(readData);
      }
      reader.close();

      String cfm = fileData.toString();

      // String.replace swaps every occurrence, so with chartId "zc" the template gets
      // src="zc.png", usemap="#zc-map" and ids zc-img, zc-tooltip and zc-map. Because {{id}} is
      // filled first, any such placeholder inside the map or node-info text is left as is.
      template = template.replace("{{id}}", chartId);
      template = template.replace("{{style}}", "");
      template = template.replace("{{map}}", htmlarea);
      template = template.replace("{{nodeinfo}}", nodeinfo);

      // If the page has no `<cfchart/>` tag, it is written back unchanged.
      String html = cfm.replace("<cfchart/>", template);

      // The cast throws ClassCastException if the component returns another Image type, and the
      // catch below reports it.
      BufferedImage bimage = (BufferedImage) image;
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      //You can provide encoding type of your wish
      //e.g. png, gif etc
      if (graphType == "jpg") {
        // create an rgb image using the input image.
        BufferedImage bimagejpg = new BufferedImage(bimage.getWidth(), bimage.getHeight(), BufferedImage.TYPE_INT_RGB);

        // create a graphics context for the rgb image and layer the input image on top. convert any transparent pixels to white pixels.
        java.awt.Graphics g = bimagejpg.createGraphics();
        // Passing WHITE as the background turns transparent pixels white, since the TYPE_INT_RGB
        // target has no alpha channel.
        g.drawImage(bimage, 0, 0, java.awt.Color.WHITE, null);
        javax.imageio.ImageIO.write(bimagejpg, graphType, byteStream);
      }
      else {
        // The rendered image is encoded as is, alpha included, for formats such as png.
        javax.imageio.ImageIO.write(bimage, graphType, byteStream);
      }

      // The file is named chartId.graphType, for example zc.png, which matches the img src in the
      // template, so the page finds it in the same folder.
      File chartImage = new File("C:\\work\\zingchart_rhino\\zingchart\\" + chartId + "." + graphType);
      FileOutputStream fos = new FileOutputStream(chartImage);
      fos.write(byteStream.toByteArray());
      fos.close();

      File chartPage = new File("C:\\work\\zingchart_rhino\\zingchart\\index.html");
      FileWriter fileWriter = new FileWriter(chartPage);
      fileWriter.write(html);
      fileWriter.close();

      diff = (new java.util.Date()).getTime() - ts;
      ts   = (new java.util.Date()).getTime();
      System.out.println("E:" + diff);

    }catch( Exception ex) {
      System.out.println("Oops.. some exception.. " + ex.getMessage());
    }
  }
}
