/*
 * Holds one StringBuilder that callers can empty and reuse, and turns a UTF-8 InputStream into
 * text held in such a holder.
 */
package com.cytelix.pedometer.reboot.free.plistparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * StringBuilder wrapper to reuse internal StringBuilder buffer
 */
public class Stringer {
	private StringBuilder builder;
	
	public Stringer() {
		builder = new StringBuilder();
	}
	
	public Stringer(String s) {
		builder = new StringBuilder(s);
	}
	
	public StringBuilder newBuilder() {
		// Setting the length to zero empties the same buffer instead of allocating a new one.
		builder.setLength(0);
		return builder;
	}
	
	public StringBuilder getBuilder() {
		return builder;
	}
	
	public static Stringer convert(InputStream in) throws IOException {
		Stringer str = new Stringer();
		// A null stream gives an empty holder rather than an exception.
		if (in != null) {
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                int n;
                // Only the n chars filled by each read are appended, so a final read of, say, 300
                // chars adds no stale data.
                while ((n = reader.read(buffer)) != -1) {
                	str.getBuilder().append(buffer,0,n);
                }
            } finally {
                // The caller's stream is closed even when reading fails.
                in.close();
            }
        }
		
		return str;
	}
}
