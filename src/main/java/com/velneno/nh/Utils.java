/*
 * Converts CSS-style colour strings into AWT Color objects for Context2d's fill, stroke and text
 * drawing. A small name table maps colour names to hex digits; parseColor fills it on first use.
 */
package com.velneno.nh;

import java.awt.Color;
import java.util.HashMap;

public class Utils {

	private static HashMap<String, String> htmlColors = new HashMap<String, String>();

    public static void initColors() {
		htmlColors.put("RED", "FF0000");
		htmlColors.put("ANTIQUEWHITE", "FAEBD7");
	}

    /**
     * Tries, in order, a named colour (case-insensitive, rewritten as #hex), rgba(...), rgb(...)
     * and #/0x hex. rgba must be tested before rgb because both start with "rgb". Anything
     * unrecognised, including hex of a length other than 3 or 6, yields opaque black.
     */
    public static Color parseColor( String sColor ) {
    	//init color map, if necessary
    	if(htmlColors.size() == 0) {
    		initColors();
    	}

    	int r=0, g=0, b=0,a=255;
    	//rgb(6,234,234)
    	sColor = sColor.trim();

    	//map a named color to its hex value
    	if(htmlColors.containsKey(sColor.toUpperCase())) {
    		sColor = "#"+htmlColors.get(sColor.toUpperCase());
    	}

    	//parse rgba, rgb or hex notation
    	if(sColor.indexOf("rgba") == 0) {
            sColor = sColor.replace("rgba","").replace("(","").replace(")","");
            String aTokens[] = sColor.split(",");
            r = Integer.parseInt(aTokens[0].trim());
            g = Integer.parseInt(aTokens[1].trim());
            b = Integer.parseInt(aTokens[2].trim());
            // Alpha is a 0..1 fraction scaled to 0..255 and truncated: rgba(10,20,30,0.5) gives
            // alpha 127.
            a = (int) (255*Float.parseFloat(aTokens[3].trim()));
        } else if(sColor.indexOf("rgb") == 0) {
            sColor = sColor.replace("rgb","").replace("(","").replace(")","");
            String aTokens[] = sColor.split(",");
            r = Integer.parseInt(aTokens[0].trim());
            g = Integer.parseInt(aTokens[1].trim());
            b = Integer.parseInt(aTokens[2].trim());
        } else if(sColor.indexOf("#")==0 || sColor.indexOf("0x")==0) {
            sColor = sColor.replace("#","").replace("0x","");
           	// Three hex digits are each doubled: #f80 gives (255, 136, 0).
           	if(sColor.length() == 3) {
           		r = Integer.valueOf(sColor.substring(0,1)+sColor.substring(0,1), 16);
                g = Integer.valueOf(sColor.substring(1,2)+sColor.substring(1,2), 16);
                b = Integer.valueOf(sColor.substring(2,3)+sColor.substring(2,3), 16);
           	} else if(sColor.length() == 6) {
                r = Integer.valueOf(sColor.substring(0,2), 16);
                g = Integer.valueOf(sColor.substring(2,4), 16);
                b = Integer.valueOf(sColor.substring(4,6), 16);
           	}
        }
        
		// Components outside 0..255 make the Color constructor throw IllegalArgumentException.
		return new Color(r,g,b,a);
    }
}
