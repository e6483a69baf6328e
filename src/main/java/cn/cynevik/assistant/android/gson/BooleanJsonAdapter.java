package cn.cynevik.assistant.android.gson;

import androidx.annotation.Keep;

import java.io.IOException;

import ti.v_2;

import zi.a_2;
import zi.b_2;
import zi.c_2;

@Keep
public class BooleanJsonAdapter extends v_2<Boolean> {
    @Override
    public Boolean read(a_2 reader) throws IOException {
        // A NULL token reads as false, so this adapter never yields a null Boolean.
        if (reader.V() == b_2.NULL) {
            reader.Q();
            return Boolean.FALSE;
        }

        // Any nonzero value reads as true.
        return reader.G() != 0;
    }

    @Override
    public void write(c_2 writer, Boolean value) throws IOException {
        // Null is written like false, so both read back as false.
        if (value == null) {
            writer.V(0L);
            return;
        }

        writer.V(value ? 1L : 0L);
    }

}
