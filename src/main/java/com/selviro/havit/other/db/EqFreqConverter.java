/*
 * Turns EqInfo's list of band frequencies into one comma-joined text column and back again.
 */
package com.selviro.havit.other.db;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores EQ band frequencies as one text, comma-separated: [31, 62] is "31,62".
 */
public class EqFreqConverter implements PropertyConverter<List<Integer>, String> {

    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        List<Integer> freq = new ArrayList<>();
        // Empty pieces are skipped, so an empty text reads back as an empty list and "31,,62"
        // reads back as [31, 62].
        for (String value : databaseValue.split(",")) {
            if (!value.isEmpty()) {
                freq.add(Integer.valueOf(value));
            }
        }
        return freq;
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        // An empty list joins to an empty text.
        return TextUtils.join(",", entityProperty);
    }
}
