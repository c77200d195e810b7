/*
 * Splits the same chart rendering into a one-time setup and repeatable render calls that share one
 * scope. The constructor seeds globals and host classes and runs the bundled script, then exits
 * its context; each render call enters a fresh context, reapplies the settings and evaluates
 * locale, plugin and render code against that retained scope. Globals defined by earlier calls
 * therefore persist into later ones, and the getters read the latest values of zcImage, zcHtmlArea
 * and zcNodeInfo.
 */
package com.velneno;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class VelneNoComponentD {
	public Context context;
	public Scriptable scope;
	public Component frame;
	public String file;
	public java.awt.Image image;
    public String htmlarea;
    /**
     * Applied on each context entry; the constructor always sees 0 because field initializers run
     * before its body, so a changed value takes effect only on later render calls.
     */
    public int optlevel = 0;

	/* loads the VelneNo script once so that later render() calls reuse the prepared scope.
	 ***/
	public VelneNoComponentD() throws Exception{
        // The context is entered here and again in each render call, since the Context.exit in
        // each finally releases it.
        context = Context.enter();

        context.setOptimizationLevel(optlevel);
        context.setGenerateObserverCount(false);
        context.setGeneratingDebug(false);
        context.setGeneratingSource(false);
		try {
            scope = context.initStandardObjects();
            Object jsOut = Context.javaToJS(frame, scope);
            ScriptableObject.putProperty(scope, "frame", jsOut);
            jsOut = Context.javaToJS(null, scope);
            ScriptableObject.putProperty(scope, "zcImage", jsOut);
            jsOut = Context.javaToJS("", scope);
            // zcImage begins null and zcHtmlArea empty; because the scope is shared, values left
            // by one render stay visible to the getters unless a later render overwrites them.
            ScriptableObject.putProperty(scope, "zcHtmlArea", jsOut);
            jsOut = Context.javaToJS(System.out, scope);
            ScriptableObject.putProperty(scope, "out", jsOut);
            ScriptableObject.defineClass(scope, Canvas.class);
            ScriptableObject.defineClass(scope, Context2d.class);
            ScriptableObject.defineClass(scope, CanvasGradient.class);
            ScriptableObject.defineClass(scope, CanvasPattern.class);
            ScriptableObject.defineClass(scope, Image.class);
            ScriptableObject.defineClass(scope, URLReader.class);

           	new velneno_rhino_min().exec(context,scope);
        }
		finally {
			Context.exit();
		}
	}
	/**
	 * attrs must be non-empty, since the last character of the command is dropped unconditionally;
	 * e.g. {id: "c2", height: "300"} evaluates velneno.render({"id" : "c2","height" : 300}); in
	 * HashMap order.
	 */
	public void render(HashMap<String, String> attrs) throws Exception {
        context = Context.enter();

        // Settings are reapplied on every call because each call works on a newly entered context.
        context.setOptimizationLevel(optlevel);
        context.setGenerateObserverCount(false);
        context.setGeneratingDebug(false);
        context.setGeneratingSource(false);
        try {
            String cmd = "";
            cmd += "velneno.render({";
            Iterator<String> itr = attrs.keySet().iterator();
            while (itr.hasNext()) {
                String attr = itr.next();
                String value = attrs.get(attr);
                // Listed keys become quoted string literals; all other values are spliced in as
                // raw script source.
                String[] qattrs = {"id", "dataurl", "defaultsurl", "filename", "locale", "plugins", "license", "modules"};

                // Real and escaped newlines become <br> and each \" becomes a placeholder token
                // before splicing.
                if (attr.equals("data")) {
                    value = value.replace("\\n", "<br>");
                    value = value.replace("\n", "<br>");
                    value = value.replace("\\\"", "[RHINO_ESCAPED_QUOTE]");
                }
                if (Arrays.asList(qattrs).indexOf(attr) == -1) {
                    cmd += "\"" + attr + "\" : " + value + ",";
                } else {
                    cmd += "\"" + attr + "\" : \"" + value + "\",";
                }
                // The locale script runs immediately in the shared scope, before the render call
                // built here.
                if (attr.equals("locale")) {
                    String cmdlocale = "";
                    BufferedReader oReader = new BufferedReader(new FileReader(value));
                    String line;
                    while ((line = oReader.readLine()) != null) {
                        cmdlocale += line + "\n";
                    }
                    oReader.close();
                    context.evaluateString(scope, cmdlocale, "<cmd>", 1, null);

                }
                if (attr.equals("plugins")) {
                    // Affects only this call's context; the next render call restores optlevel
                    // when it reapplies the settings.
                    context.setOptimizationLevel(-1);
                    String cmdplugins = "";
                    // Split on bare commas without trimming whitespace, so paths must not carry
                    // spaces around the commas.
                    String[] plugins = value.split(",");
                    for (int j = 0; j < plugins.length; j++) {
                        cmdplugins = "";
                        BufferedReader oReader = new BufferedReader(new FileReader(plugins[j]));
                        String line;
                        while ((line = oReader.readLine()) != null) {
                            cmdplugins += line + "\n";
                        }
                        oReader.close();
                        context.evaluateString(scope, cmdplugins, "<cmd>", 1, null);
                    }
                }
            }
            // drop the trailing comma
            cmd = cmd.substring(0, cmd.length() - 1);
            cmd += "});";
            // Runs after all locale and plugin files for this call have been evaluated.
            context.evaluateString(scope, cmd, "<cmd>", 1, null);
        }
		finally {
			Context.exit();
		}
	}


	public java.awt.Image getImage(){
        return (java.awt.Image) this.scope.get("zcImage",null);
	}
	
	public String getHtmlArea(){
        // The cast throws ClassCastException if the script stored a non-string under zcHtmlArea.
        return (String) this.scope.get("zcHtmlArea",null);
	}
	
	public String getNodeInfo(){
        return (String) this.scope.get("zcNodeInfo",null);
	}	
}
