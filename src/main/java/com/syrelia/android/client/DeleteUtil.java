/*
 * Empties the app's cache directory depth first, deleting every child but leaving the directory
 * itself in place.
 */
package com.syrelia.android.client;

import android.content.Context;

import java.io.File;

public class DeleteUtil {

	/**
	 * Deletes everything in the app's cache folder, leaving the folder itself.
	 */
	public static void clearApplicationCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File dir) {
		// listFiles returns null for a plain file, which ends the recursion there.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteContents(child);
				// Runs after the recursive call, because a directory can only be deleted once it
				// is empty.
				child.delete();
			}
		}
	}
}
