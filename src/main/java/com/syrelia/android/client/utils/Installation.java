/*
 * Returns a random UUID string. The first call writes it to a file and every call reads it back
 * from that file, so the value stays the same until the app's files are removed.
 */
package com.syrelia.android.client.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * One random id per installation, made on first use and kept in the app's files.
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";

	public static String id(Context context) {
		File file = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				out.close();
			}
			RandomAccessFile in = new RandomAccessFile(file, "r");
			byte[] bytes = new byte[(int) in.length()];
			in.readFully(bytes);
			in.close();
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			// I/O failures are rethrown as unchecked exceptions, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
