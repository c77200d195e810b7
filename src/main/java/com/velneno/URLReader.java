package com.velneno;

import org.mozilla.javascript.ScriptableObject;

/**
 * Rhino face of com.velneno.nh.URLReader: new URLReader() in a script holds an nh reader.
 */
public class URLReader extends ScriptableObject {
	private static final long serialVersionUID = 538270592527335656L;
	com.velneno.nh.URLReader reader = new com.velneno.nh.URLReader();

	@Override
	public String getClassName() {
		return "URLReader";
	}

	public void jsSet_url(String url) {
		reader.setUrl(url);
	}

	public String jsGet_url() {
		return reader.getUrl();
	}

	public String jsGet_response() {
		return reader.getResponse();
	}

	public void jsFunction_read() {
		reader.read();
	}
}
