package cn.cynevik.assistant.android.gson;

import java.lang.reflect.Type;
import java.util.Date;

import ti.j_2;
import ti.k_2;
import ti.l_2;
import ti.p_2;

public class DateDeserializer implements k_2<Date> {
    @Override
    public Date a(l_2 json, Type typeOfT, j_2 context) throws p_2 {
        // The value is taken as milliseconds since the epoch, the form DateSerializer writes.
        long value = json.d();
        return new Date(value);
    }
}
