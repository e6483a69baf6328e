/*
 * Writes a Date for Gson as its millisecond timestamp number, the form DateDeserializer reads
 * back.
 */
package cn.cynevik.assistant.android.gson;

import java.lang.reflect.Type;
import java.util.Date;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class DateSerializer implements JsonSerializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Milliseconds since the epoch, so no time zone or formatting goes into the output.
        long time = src.getTime();
        return new JsonPrimitive(Long.valueOf(time));
    }
}
