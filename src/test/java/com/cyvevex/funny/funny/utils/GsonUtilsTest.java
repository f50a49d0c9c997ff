/*
 * Plain JUnit checks, with no Robolectric, of GsonUtils.getResult. It parses a reply envelope of
 * status, info and data into RequestResultData, including the nested list. For markup, an empty
 * string or null it returns null instead of throwing.
 */
package com.cyvevex.funny.funny.utils;

import com.cyvevex.funny.funny.model.RequestResultData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GsonUtilsTest {

    @Test
    public void replyEnvelopeParsesIntoItsModel() {
        // The snake_case JSON keys next_url, data_list and txt_content arrive through getters with
        // the same names.
        RequestResultData reply = GsonUtils.getResult("{\"status\":1,\"info\":\"ok\",\"data\":{\"next_url\":\"?page=2\","
                + "\"data_list\":[{\"id\":\"7\",\"txt_content\":\"哈哈\"}]}}", RequestResultData.class);
        assertEquals(1, reply.getStatus());
        assertEquals("ok", reply.getInfo());
        assertEquals("?page=2", reply.getData().getNext_url());
        assertEquals("哈哈", reply.getData().getData_list().get(0).getTxt_content());
    }

    @Test
    public void badOrEmptyJsonGivesNull() {
        // A server error page that is not JSON gives null, so callers must check for null before
        // reading the status.
        assertNull(GsonUtils.getResult("<html>502</html>", RequestResultData.class));
        assertNull(GsonUtils.getResult("", RequestResultData.class));
        assertNull(GsonUtils.getResult(null, RequestResultData.class));
    }
}
