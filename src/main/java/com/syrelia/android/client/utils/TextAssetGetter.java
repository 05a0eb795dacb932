package com.syrelia.android.client.utils;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class TextAssetGetter {

    private static final int BUFFER_SIZE = 10000;

    /**
     * Reads the whole asset in 10000-byte chunks until no more bytes come, decoding each chunk
     * with the platform default charset. An IOException is rethrown unchecked.
     */
    public static String getBigStringFromAsset(AssetManager am, String filePath) {
        try {
            InputStream inputStream;
            byte[] buffer = new byte[BUFFER_SIZE];
            String result = "";

            inputStream = am.open(filePath);

            int read;
            while ((read = inputStream.read(buffer, 0, BUFFER_SIZE)) > 0) {
                String str = new String(buffer, 0, read);
                result += str;
            }
            inputStream.close();
            return result;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
