package com.syrelia.android.client.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextAssetGetter {

    private static final int BUFFER_SIZE = 10000;

    /**
     * Reads the whole asset in 10000-byte chunks until no more bytes come, then decodes it with
     * the platform default charset. An IOException is rethrown unchecked.
     */
    public static String getBigStringFromAsset(AssetManager am, String filePath) {
        try {
            InputStream inputStream;
            byte[] buffer = new byte[BUFFER_SIZE];
            ByteArrayOutputStream result = new ByteArrayOutputStream();

            inputStream = am.open(filePath);

            int read;
            while ((read = inputStream.read(buffer, 0, BUFFER_SIZE)) > 0) {
                result.write(buffer, 0, read);
            }
            inputStream.close();
            return result.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
