/*
 * Lets Gson read JSON strings of the form /Date(millis)/ or /Date(millis±offset)/ as java.sql.Date
 * values.
 */
package com.zalvitra.KITIL.helper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.sql.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonDateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT,
                            JsonDeserializationContext context) throws JsonParseException {
        String date = json.getAsString();
        if (date != null) {
            String regExp = "^/Date\\((\\d+)([+-]\\d+)?\\)/$";
            Pattern pattern = Pattern.compile(regExp);
            Matcher matcher = pattern.matcher(date);

            if (!matcher.matches()) {
                throw new IllegalArgumentException("Wrong date format");
            }
            // Only group 1 is used, so any offset is dropped: /Date(1500000000000+0100)/ gives a
            // date 1500000000000 ms after the epoch. A string that does not match throws
            // IllegalArgumentException, not JsonParseException.
            Long time = Long.parseLong(matcher.group(1));
            return new Date(time);
        }
        return null;
    }
}
