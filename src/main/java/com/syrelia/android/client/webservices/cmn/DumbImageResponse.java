/*
 * Response holding one decoded image. The field is transient, so a response that is serialized and
 * restored comes back with a null image.
 */
package com.syrelia.android.client.webservices.cmn;

import android.graphics.Bitmap;

import com.syrelia.android.client.webservices.Response;

/**
 * An image fetched by DumbImageGetterTask.
 */
public class DumbImageResponse implements Response {

    private static final long serialVersionUID = -1921420003530851276L;

    /**
     * transient, since a Bitmap is not Serializable.
     */
    private transient Bitmap image;

    /**
     * @return the image
     */
    public Bitmap getImage() {
        return image;
    }

    /**
     * @param image the image to set
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }
}
