/*
 * Builds a multipart/form-data body into a caller's stream: text and file parts each open with a
 * boundary line, and finish appends the closing boundary. One writer keeps one random boundary,
 * which setMultipartHeader puts into the Content-Type header, so the header and body must come
 * from the same instance.
 */
package com.miui.share.net;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Random;

public class MultipartWriter {
	private static final String TAG = "MiuiShareMultipart";
	private static final String CRLF = "\r\n";
	private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	
	private final String boundary;
	
	private String charset;

    public MultipartWriter(String charset) {
		this.charset = charset;
		this.boundary = generateBoundary();
    }
    
    public void setMultipartHeader(HttpURLConnection conn) {
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ boundary);
    }
    
    /**
     * Draws 30 characters from a 64-character alphabet with a Random seeded by the current time,
     * so writers created in the same millisecond get the same boundary.
     */
    private static String generateBoundary() {
        final StringBuilder buf = new StringBuilder();
        final Random rand = new Random(System.currentTimeMillis());
        for (int i = 0; i < 30; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buf.toString();
    }
    
	/**
	 * The value is written as is, with no escaping, so it must not contain the boundary line.
	 */
	public void writeTextPart(OutputStream output, String name, String value) {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append(CRLF);
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(CRLF);
		sb.append("Content-Type: text/plain; charset=").append(charset).append(CRLF);
		sb.append(CRLF);
		sb.append(value).append(CRLF);
		writeString(output, sb.toString());
	}
	
	/**
	 * The part header names the file by its base name and a type guessed from its extension; the
	 * file's bytes follow unchanged, then the CRLF that ends the part.
	 */
	public void writeFilePart(OutputStream output, String name, File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		String filename = file.getName();
		sb.append("--").append(boundary).append(CRLF);
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"; filename=\"").append(filename).append("\"").append(CRLF);
		sb.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(filename)).append(CRLF);
		sb.append("Content-Transfer-Encoding: binary").append(CRLF);
		sb.append(CRLF);
		writeString(output, sb.toString());
		
		// write file data; a file that can't be read fails the whole body
		FileInputStream fis = new FileInputStream(file);
		try {
			Log.d(TAG, "addFilePart upload File size = " + fis.available());
			
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = fis.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			output.flush();
		} finally {
			fis.close();
		}
		writeString(output, CRLF);
	}
	
	public void writeNameLine(OutputStream output, String name, String content) {
		writeString(output, "name: " + content + CRLF);
	}
	
	/**
	 * Closes output after the closing boundary, so no further part can be written to a file or
	 * network stream passed here.
	 */
	public void finish(OutputStream output) {
		writeString(output, CRLF);
		writeString(output, "--" + boundary + "--" + CRLF);
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getBytes() uses the platform default charset, and an IOException is printed rather than
	 * thrown, so callers cannot see a failed write.
	 */
	private static void writeString(OutputStream output, String data) {
		try {
			output.write(data.getBytes());
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
