/*
 * Turns EqInfo's list of band gains into one comma-joined text column and back again.
 */
package com.selviro.havit.other.db;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores EQ gains as one text, comma-separated: [3.0, -1.0] is "3.0,-1.0".
 */
public class EqValueConverter implements PropertyConverter<List<Float>, String> {

    @Override
    public List<Float> convertToEntityProperty(String databaseValue) {
        List<Float> values = new ArrayList<>();
        // Empty pieces are skipped, so an empty text reads back as an empty list and "3.0,,-1.0"
        // reads back as [3.0, -1.0].
        for (String value : databaseValue.split(",")) {
            if (!value.isEmpty()) {
                values.add(Float.valueOf(value));
            }
        }
        return values;
    }

    @Override
    public String convertToDatabaseValue(List<Float> entityProperty) {
        // Each Float is written by its toString, which Float.valueOf reads back.
        return TextUtils.join(",", entityProperty);
    }
}
