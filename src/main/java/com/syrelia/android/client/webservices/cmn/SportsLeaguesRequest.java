package com.syrelia.android.client.webservices.cmn;

import com.google.gson.annotations.SerializedName;

public class SportsLeaguesRequest extends TokenRequest {
    private static final long serialVersionUID = 6512848332899958154L;

    /**
     * Sent under "scale", and 1.0 until a setter runs.
     */
    @SerializedName("scale")
    private float density = 1.0f;

    /**
     * @return the density
     */
    public float getDensity() {
        return density;
    }

    /**
     * @param density
     *            the density to set
     */
    public void setDensityRaw(float density) {
        this.density = density;
    }
    
    /**
     * Stores 2 for any density above 1, otherwise 1.
     */
    public void setDensitySafe(float density) {
        // For example, 1.5 and 3.0 both become 2.0, while 0.75 and 1.0 become 1.0.
        if (density > 1.0f) {
            setDensityRaw(2.0f);
        } else {
            setDensityRaw(1.0f);
        }
    }
}
