/*
 * Checks that converting a MsgSystemListResult.DataBean to a RecordEntity with toEntity and back
 * with fromEntity keeps every field. Each setter is given a value and each getter is checked
 * against it. The five time fields get distinct values, so a swap between any two of them would
 * fail.
 */
package cn.cynevik.calendar.android.api.gson;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.model2.RecordEntity;

/** A system message stored as a record and read back keeps every field the server sent. */
public class MsgSystemListResultTest {

    @Test
    public void storedMessageReadsBackUnchanged() {
        MsgSystemListResult.DataBean sent = new MsgSystemListResult.DataBean();
        // 9,000,000,001 exceeds the int maximum of 2,147,483,647, so this catches a message id
        // narrowed to 32 bits on the way through.
        sent.setMsg_id(9000000001L);
        sent.setUser_id(7);
        sent.setTitle("系统通知");
        sent.setContent("你的会员已续费");
        sent.setType(3);
        sent.setAvatar("https://img.example/a.png");
        sent.setAction(2);
        sent.setTarget_id("note-5");
        sent.setTarget_type(4);
        sent.setIs_read(1);
        sent.setSender_name("小秘");
        sent.setSender_id(11);
        sent.setSender_type(1);
        sent.setModify_id(42);
        sent.setModify_on(1000L);
        sent.setCreated_on(2000L);
        sent.setUpdated_on(3000L);
        sent.setDeleted_on(4000L);
        sent.setExpired_on(5000L);
        sent.setIs_deleted(0);

        // The read side starts from a fresh bean, so every value checked below must have passed
        // through the stored record.
        RecordEntity stored = sent.toEntity();
        MsgSystemListResult.DataBean read = new MsgSystemListResult.DataBean();
        read.fromEntity(stored);

        assertEquals(9000000001L, read.getMsg_id());
        assertEquals(7, read.getUser_id());
        assertEquals("系统通知", read.getTitle());
        assertEquals("你的会员已续费", read.getContent());
        assertEquals(3, read.getType());
        assertEquals("https://img.example/a.png", read.getAvatar());
        assertEquals(2, read.getAction());
        assertEquals("note-5", read.getTarget_id());
        assertEquals(4, read.getTarget_type());
        assertEquals(1, read.getIs_read());
        assertEquals("小秘", read.getSender_name());
        assertEquals(11, read.getSender_id());
        assertEquals(1, read.getSender_type());
        assertEquals(42, read.getModify_id());
        assertEquals(1000L, read.getModify_on());
        assertEquals(2000L, read.getCreated_on());
        assertEquals(3000L, read.getUpdated_on());
        assertEquals(4000L, read.getDeleted_on());
        assertEquals(5000L, read.getExpired_on());
        assertEquals(0, read.getIs_deleted());
    }
}
