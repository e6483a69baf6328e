package cn.cynevik.assistant.android.gson;

import java.lang.reflect.Type;
import java.util.Date;

import ti.l_2;
import ti.q_2;
import ti.r_2;
import ti.s_2;

public class DateSerializer implements s_2<Date> {

    @Override
    public l_2 a(Date src, Type typeOfSrc, r_2 context) {
        // src must not be null; the epoch-millisecond value is what DateDeserializer reads back.
        long time = src.getTime();
        return new q_2(Long.valueOf(time));
    }
}
