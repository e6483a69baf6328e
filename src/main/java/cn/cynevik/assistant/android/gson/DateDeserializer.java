/*
 * Turns a JSON number of milliseconds since the Unix epoch into a Date for Gson, the inverse of
 * DateSerializer.
 */
package cn.cynevik.assistant.android.gson;

import java.lang.reflect.Type;
import java.util.Date;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An element that isn't numeric makes getAsLong throw, and Gson reports the failure.
        long value = json.getAsLong();
        return new Date(value);
    }
}
