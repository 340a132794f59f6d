/*
 * Reads the ConstraintLayout dimensionRatio string of a layout params object into a side flag and
 * a numeric ratio. It accepts an optional "W," or "H," prefix followed by either "a:b" or a single
 * number. Results stay in the public fields, and the method returns this so calls can chain.
 */
package com.nio.core.frontpanel.mega.tools.attribute.ratio;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DimensionRatioParser {
    // 0 = ratio applies to width ("W"), 1 = ratio applies to height ("H")
    public float dimensionRatioSide = 0.0F;
    /**
     * Left unchanged when the text fails to parse or a part is not positive, so a value from an
     * earlier parse survives.
     */
    public float dimensionRatioValue = 0.0F;

    public boolean isHeightRatio() {
        return this.dimensionRatioSide == 1.0F;
    }

    public boolean isWidthRatio() {
        return this.dimensionRatioSide == 0.0F;
    }

    public DimensionRatioParser parseRatio(ConstraintLayout.LayoutParams params) {
        // A null ratio string throws NullPointerException here, because it is upper-cased before
        // any check.
        String DimensionRatio = params.dimensionRatio.toUpperCase();
        int dimensionRatioLength = DimensionRatio.length();
        int indexComma = DimensionRatio.indexOf(',');
        int indexColon;
        // A prefix counts only when the comma is neither first nor last. A prefix other than W or
        // H keeps the previous side, and the numeric part still starts after the comma.
        if (indexComma > 0 && indexComma < dimensionRatioLength - 1) {
            String dimension = DimensionRatio.substring(0, indexComma);
            if (dimension.equalsIgnoreCase("W")) {
                this.dimensionRatioSide = 0.0F;
            } else if (dimension.equalsIgnoreCase("H")) {
                this.dimensionRatioSide = 1.0F;
            }

            indexColon = indexComma + 1;
        } else {
            indexColon = 0;
        }

        indexComma = DimensionRatio.indexOf(':');
        if (indexComma >= 0 && indexComma < dimensionRatioLength - 1) {
            String nominator = DimensionRatio.substring(indexColon, indexComma);
            String denominator = DimensionRatio.substring(indexComma + 1);
            if (nominator.length() > 0 && denominator.length() > 0) {
                try {
                    float nominatorValue = Float.parseFloat(nominator);
                    float denominatorValue = Float.parseFloat(denominator);
                    if (nominatorValue > 0.0F && denominatorValue > 0.0F) {
                        // With "H,16:9" the side is 1 and the value is 9 / 16 = 0.5625; "16:9" or
                        // "W,16:9" gives 16 / 9 ≈ 1.78.
                        if (this.dimensionRatioSide == 1.0F) {
                            this.dimensionRatioValue = Math.abs(denominatorValue / nominatorValue);
                        } else {
                            this.dimensionRatioValue = Math.abs(nominatorValue / denominatorValue);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no usable colon, the remainder, e.g. "1.5", is read directly as the ratio.
            String r = DimensionRatio.substring(indexColon);
            if (r.length() > 0) {
                try {
                    this.dimensionRatioValue = Float.parseFloat(r);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return this;
    }
}
