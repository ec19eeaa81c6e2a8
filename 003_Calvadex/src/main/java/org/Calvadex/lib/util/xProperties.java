package org.Calvadex.lib.util;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Typed accessors over string values; a missing key falls back to the defaults given to the
 * constructor, then to the supplied default.
 */
public class xProperties extends Properties {

    public xProperties(Properties p) {
        super(p);
    }

    public xProperties() {
    }

    /**
     * If the old key is absent, the new key is still created, with an empty value.
     */
    public final synchronized void renameProperty(String oldKey, String newKey) {
        String s = (String) get(oldKey);
        if (s == null) {
            setStringProperty(newKey, "");
            return;
        } else {
            remove(oldKey);
            setStringProperty(newKey, s);
            rehash();
            return;
        }
    }

    /**
     * Only the map's keys matter; its values are ignored.
     */
    public final synchronized void removeAll(Map map) {
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
            remove(entry.getKey());
        }
    }

    /**
     * Any stored text other than "true" (in any case) reads as false.
     */
    public final boolean getBooleanProperty(String key, boolean i) {
        return Boolean.valueOf(getProperty(key, "".concat(String.valueOf(String.valueOf(i))))).booleanValue();
    }

    /**
     * A font is kept as three keys, for example "title.Font.Family", "title.Font.Style" and
     * "title.Font.Size".
     */
    public final synchronized void setFontProperty(String key, Font font) {
        setStringProperty(key + ".Font.Family", font.getFamily());
        setIntProperty(key + ".Font.Style", font.getStyle());
        setIntProperty(key + ".Font.Size", font.getSize());
    }

    public final Font getFontProperty(String key) {
        return new Font(getStringProperty(key + ".Font.Family", "Lucinda Sans"), getIntProperty(key + ".Font.Style", 0), getIntProperty(key + ".Font.Size", 10));
    }

    public final Font getFontProperty(String key, Font font) {
        return new Font(getStringProperty(key + ".Font.Family", font.getFamily()), getIntProperty(key + ".Font.Style", font.getStyle()), getIntProperty(key + ".Font.Size", font.getSize()));
    }

    /**
     * Stored as the decimal ARGB int, so opaque black is -16777216.
     */
    public final synchronized void setColorProperty(String key, Color p) {
        setIntProperty(key, p.getRGB());
    }

    /**
     * Color.decode rebuilds the colour from the RGB bits only, so alpha is lost on read.
     */
    public final Color getColorProperty(String key, Color c) {
        return Color.decode(getStringProperty(key, "".concat(String.valueOf(String.valueOf(c.getRGB())))));
    }

    public final Color getColorProperty(String key) {
        return getColorProperty(key, Color.black);
    }

    public final boolean getBooleanProperty(String key) {
        return getBooleanProperty(key, false);
    }

    /**
     * Non-numeric stored text throws NumberFormatException.
     */
    public final int getIntProperty(String key, int i) {
        return Integer.valueOf(getProperty(key, "".concat(String.valueOf(String.valueOf(i))))).intValue();
    }

    public final int getIntProperty(String key) {
        // Integer.MIN_VALUE marks a missing key, just as NaN does for double and float and
        // Long.MIN_VALUE does for long.
        return getIntProperty(key, 0x80000000);
    }

    public final String getStringProperty(String key, String str) {
        return getProperty(key, str);
    }

    public final String getStringProperty(String key) {
        // A missing key yields the four-letter text "null", not a null reference.
        return getStringProperty(key, "null");
    }

    public final synchronized void setBooleanProperty(String key, boolean s) {
        put(key, "".concat(String.valueOf(String.valueOf(s))));
    }

    public final synchronized void setIntProperty(String key, int s) {
        put(key, "".concat(String.valueOf(String.valueOf(s))));
    }

    public final synchronized void setStringProperty(String key, String s) {
        put(key, s);
    }

    public final double getDoubleProperty(String key, double d) {
        return Double.valueOf(getProperty(key, "".concat(String.valueOf(String.valueOf(d))))).doubleValue();
    }

    public final double getDoubleProperty(String key) {
        return getDoubleProperty(key, (0.0D / 0.0D));
    }

    public final float getFloatProperty(String key, float f) {
        return Float.valueOf(getProperty(key, "".concat(String.valueOf(String.valueOf(f))))).floatValue();
    }

    public final long getLongProperty(String key) {
        return getLongProperty(key, 0x8000000000000000L);
    }

    public final long getLongProperty(String key, long l) {
        return Long.valueOf(getProperty(key, "".concat(String.valueOf(String.valueOf(l))))).longValue();
    }

    public final float getFloatProperty(String key) {
        return getFloatProperty(key, (0.0F / 0.0F));
    }

    public final char getCharacterProperty(String key, char c) {
        // A value stored as an empty string makes charAt(0) throw.
        return getProperty(key, "".concat(String.valueOf(String.valueOf(c)))).charAt(0);
    }

    public final char getCharacterProperty(String key) {
        return getCharacterProperty(key, '\0');
    }
}
