package com.velneno.nh;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class URLReader {

    private static final long serialVersionUID = 538270592527335646L;

    public String url;
    public String response = "";

    public void setUrl (final String purl) {
        this.url = purl;
    }

    public String getUrl( ) {
        return this.url;
    }

    public String getResponse() {
        return this.response;
    }

    /**
     * Each line is appended without its line terminator, so lines run together with no separator;
     * both readers decode with the platform default charset. response is never cleared, so a
     * second read appends to the first result. An IOException ends reading silently and keeps
     * whatever had been appended.
     */
    public void read() {
        try {
            // a web URL
            if (url.startsWith("http://") || url.startsWith("https://")) {
                URL oUrl = new URL(url);
                try (BufferedReader oIn = new BufferedReader(new InputStreamReader(oUrl.openStream()))) {
                    String sChunk;
                    while ((sChunk = oIn.readLine()) != null) {
                        response += sChunk;
                    }
                }
            } else {
                try (BufferedReader oReader = new BufferedReader(new FileReader(url))) {
                    String sChunk;
                    while ((sChunk = oReader.readLine()) != null) {
                        response += sChunk;
                    }
                }
            }
        } catch (IOException oException) {
        }
    }

    public String getClassName() {
        return "URLReader";
    }

}
