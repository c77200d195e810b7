/*
 * Benchmarks rendering 15 line charts by calling VelneNoComponentD.render directly. Each chart has
 * five series of 100 random values. A single attribute map is reused, and each pass overwrites id,
 * data and filename. Charts 0 to 4 are warm-up, so the total and the average cover charts 5 to 14.
 */
package com.melnenia;

import com.velneno.VelneNoComponentD;

import java.util.HashMap;
import java.util.Random;

public class TestRhino {
  
  /**
   * Returns nodes random floats in [0,100) joined by commas with none after the last. Zero or less
   * returns "".
   */
  public static String getValues(int nodes) {
    String sValues = "";
    Random rnd = new Random();
    for (int j=0; j<nodes; j++){
      sValues += 100*rnd.nextFloat();
      if (j != nodes -1) sValues += ",";
    }
    return sValues;
  }
  
  public static void main( String[] args ) {
    
    try {
      
      long ts = (new java.util.Date()).getTime();
      long tsbegin = (new java.util.Date()).getTime();
      long diff = 0;
      
      int charts = 15;
      int nodes = 100;
      int cnt = 0;
      
      diff = (new java.util.Date()).getTime() - ts;
      ts   = (new java.util.Date()).getTime();
      
      //INIT COMPONENT
      VelneNoComponentD zc = new VelneNoComponentD();
      
      diff = (new java.util.Date()).getTime() - ts;
      ts   = (new java.util.Date()).getTime();
      System.out.println("Component created in " + diff + " ms");
      
      //INIT CHART
      HashMap<String,String> attrs = new HashMap<String,String>();
      attrs.put("width","1000");
      attrs.put("height","500");
      attrs.put("strictmode","true");
      attrs.put("license", "YOUR_LICENSE_KEY");
      
      String data = "";
      
      //GENERATE AND RENDER
      for(int i=0; i<charts; i++) {
        // start test at 5
        if (i==5) tsbegin = (new java.util.Date()).getTime();
        attrs.put("id","zc" + i);
        // Each of the five getValues calls draws fresh numbers, so every chart carries 5 × 100 =
        // 500 values.
        data = "{type:\"line\",\"-stacked\":true,\"plot\":{\"mode\":\"fast\",\"marker\":{\"visible\":\"true\",\"type\":\"circle\"}},\"series\":[{\"values\":["+ getValues(nodes) + "]},{\"values\":[" + getValues(nodes) + "]},{\"values\":[" + getValues(nodes) + "]},{\"values\":[" + getValues(nodes) + "]},{\"values\":[" + getValues(nodes) + "]}]}";
        attrs.put("data", data);
        attrs.put("filename", "C:/Work/velneno_rhino/velneno/out" + i + ".png");
        // Unlike the script-engine test, no imagemap attribute is set, so the component's own
        // default applies.
        zc.render(attrs);
        
        // cnt ends at 10, so the printed average is the total from chart 5 onward divided by 10,
        // truncated to whole milliseconds.
        if(i>=5) cnt++;
        
        // The time printed for chart 0 also counts the map setup after the component was created.
        diff = (new java.util.Date()).getTime() - ts;
        ts   = (new java.util.Date()).getTime();
        System.out.println("Chart " + i + " rendered in " + diff + " ms");
      }
      
      diff = (new java.util.Date()).getTime() - tsbegin;
      System.out.println("Total time " + diff + " ms (" + cnt + " charts @ " + diff/cnt + " ms/chart)");
      
    }catch( Exception ex) {
      System.out.println("Error: " + ex.getMessage());
    }
  }
}
