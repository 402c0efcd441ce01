/*
 * Immutable value object that holds eleven display settings, as flags, a text size, a color, an
 * alpha and two offsets. It supplies equals, hashCode and toString, each working over every field
 * in constructor order. Two instances built from the same settings compare equal and hash alike.
 */
package app.channel;

public final class FloatingConfig {
    public final double floatingBackgroundAlpha;
    public final boolean floatingDoubleLine;
    public final boolean floatingEnabled;
    public final int floatingOffsetX;
    public final int floatingOffsetY;
    public final int floatingTextColor;
    public final double floatingTextSizeSp;
    public final boolean norsadexDisplayRoma;
    public final boolean norsadexDisplayTranslation;
    public final boolean norsadexEnabled;
    public final boolean meizuEnabled;

    /**
     * Parameters come in a different order from the field declarations, with meizuEnabled first
     * and the two offsets last, so positional callers must follow this list and not the field
     * list.
     */
    public FloatingConfig(boolean meizuEnabled, boolean floatingEnabled, boolean norsadexEnabled, boolean norsadexDisplayTranslation, boolean norsadexDisplayRoma, double floatingTextSizeSp, boolean floatingDoubleLine, int floatingTextColor, double floatingBackgroundAlpha, int floatingOffsetX, int floatingOffsetY) {
        this.meizuEnabled = meizuEnabled;
        this.floatingEnabled = floatingEnabled;
        this.norsadexEnabled = norsadexEnabled;
        this.norsadexDisplayTranslation = norsadexDisplayTranslation;
        this.norsadexDisplayRoma = norsadexDisplayRoma;
        this.floatingTextSizeSp = floatingTextSizeSp;
        this.floatingDoubleLine = floatingDoubleLine;
        this.floatingTextColor = floatingTextColor;
        this.floatingBackgroundAlpha = floatingBackgroundAlpha;
        this.floatingOffsetX = floatingOffsetX;
        this.floatingOffsetY = floatingOffsetY;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FloatingConfig)) {
            return false;
        }
        FloatingConfig config = (FloatingConfig) obj;
        // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 distinct, which matches
        // Double.hashCode, so equal objects always produce equal hashes.
        if (this.meizuEnabled != config.meizuEnabled || this.floatingEnabled != config.floatingEnabled || this.norsadexEnabled != config.norsadexEnabled || this.norsadexDisplayTranslation != config.norsadexDisplayTranslation || this.norsadexDisplayRoma != config.norsadexDisplayRoma || Double.compare(this.floatingTextSizeSp, config.floatingTextSizeSp) != 0 || this.floatingDoubleLine != config.floatingDoubleLine || this.floatingTextColor != config.floatingTextColor || Double.compare(this.floatingBackgroundAlpha, config.floatingBackgroundAlpha) != 0 || this.floatingOffsetX != config.floatingOffsetX || this.floatingOffsetY != config.floatingOffsetY) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Each step adds one field's hash and multiplies by 31, in constructor order, and the last
        // field is added without a multiply. So two configs that differ only by 1 in
        // floatingOffsetY have hashes exactly 1 apart.
        int result = Boolean.hashCode(this.meizuEnabled) * 31;
        result = (Boolean.hashCode(this.floatingEnabled) + result) * 31;
        result = (Boolean.hashCode(this.norsadexEnabled) + result) * 31;
        result = (Boolean.hashCode(this.norsadexDisplayTranslation) + result) * 31;
        result = (Boolean.hashCode(this.norsadexDisplayRoma) + result) * 31;
        result = (Double.hashCode(this.floatingTextSizeSp) + result) * 31;
        result = (Boolean.hashCode(this.floatingDoubleLine) + result) * 31;
        result = (Integer.hashCode(this.floatingTextColor) + result) * 31;
        result = (Double.hashCode(this.floatingBackgroundAlpha) + result) * 31;
        result = (Integer.hashCode(this.floatingOffsetX) + result) * 31;
        return Integer.hashCode(this.floatingOffsetY) + result;
    }

    public final String toString() {
        // The text starts with "Config(" and not the class name.
        return "Config(meizuEnabled=" + this.meizuEnabled + ", floatingEnabled=" + this.floatingEnabled + ", norsadexEnabled=" + this.norsadexEnabled + ", norsadexDisplayTranslation=" + this.norsadexDisplayTranslation + ", norsadexDisplayRoma=" + this.norsadexDisplayRoma + ", floatingTextSizeSp=" + this.floatingTextSizeSp + ", floatingDoubleLine=" + this.floatingDoubleLine + ", floatingTextColor=" + this.floatingTextColor + ", floatingBackgroundAlpha=" + this.floatingBackgroundAlpha + ", floatingOffsetX=" + this.floatingOffsetX + ", floatingOffsetY=" + this.floatingOffsetY + ")";
    }
}
