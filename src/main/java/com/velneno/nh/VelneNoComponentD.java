/*
 * Creates a Nashorn JavaScript engine, then at construction compiles and runs the script file
 * velneno-nashorn.min.js from the working directory. Whatever that script defines is therefore
 * already in the engine when getEngine hands it out. A missing or unreadable file makes the
 * constructor throw.
 */
package com.velneno.nh;

import java.io.FileReader;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class VelneNoComponentD {

    public ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");

    public String file;
    public java.awt.Image image;
    public String htmlarea;

    public VelneNoComponentD() throws Exception {
        Compilable compilable = (Compilable) engine;
        try (FileReader reader = new FileReader("velneno-nashorn.min.js")) {
            CompiledScript zclib = compilable.compile(reader);
            zclib.eval();
        }
    }

    public ScriptEngine getEngine() {
        return engine;
    }


}
