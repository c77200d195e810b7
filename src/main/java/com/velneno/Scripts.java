package com.velneno;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Joins the Rhino faces of the com.velneno.nh classes to the objects that they hold.
 */
final class Scripts {

	private Scripts() {
	}

	/**
	 * Gives an object made in Java the prototype of its class in the scope of another script object,
	 * as new in a script would.
	 */
	static <T extends ScriptableObject> T inScope(T object, Scriptable scope) {
		object.setParentScope(ScriptableObject.getTopLevelScope(scope));
		object.setPrototype(ScriptableObject.getClassPrototype(scope, object.getClassName()));
		return object;
	}

	/**
	 * The nh object that a script object holds; a script string as a Java string; anything else as it is.
	 */
	static Object unwrap(Object value) {
		if (value instanceof Canvas) {
			return ((Canvas) value).canvas;
		} else if (value instanceof Image) {
			return ((Image) value).image;
		} else if (value instanceof CanvasGradient) {
			return ((CanvasGradient) value).gradient;
		} else if (value instanceof CanvasPattern) {
			return ((CanvasPattern) value).pattern;
		}
		return value instanceof CharSequence ? value.toString() : value;
	}
}
