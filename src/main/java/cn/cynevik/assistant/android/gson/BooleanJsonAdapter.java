/*
 * Maps Boolean fields to and from JSON integers for Gson: any nonzero number reads as true, and
 * values are written as 1 or 0.
 */
package cn.cynevik.assistant.android.gson;

import androidx.annotation.Keep;

import java.io.IOException;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

@Keep
public class BooleanJsonAdapter extends TypeAdapter<Boolean> {
    @Override
    public Boolean read(JsonReader reader) throws IOException {
        // A JSON null reads as false rather than null, and a null Boolean is written as 0, so null
        // never round-trips.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return Boolean.FALSE;
        }

        // nextInt accepts numbers and numeric strings; a literal true or false throws
        // IllegalStateException.
        return reader.nextInt() != 0;
    }

    @Override
    public void write(JsonWriter writer, Boolean value) throws IOException {
        if (value == null) {
            writer.value(0L);
            return;
        }

        writer.value(value ? 1L : 0L);
    }

}
