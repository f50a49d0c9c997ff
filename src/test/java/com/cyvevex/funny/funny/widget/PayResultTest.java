/*
 * Checks that PayResult takes the value inside resultStatus={...} wherever that field sits in the
 * string, and gives null for an empty or null string.
 */
package com.cyvevex.funny.funny.widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /** 充值页按 resultStatus 判断：9000 成功、8000 确认中、其它或没有都算失败 */
    @Test
    public void readsResultStatusOfAlipayResult() {
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}")
                .getResultStatus());
        assertEquals("6001", new PayResult("memo={用户中途取消};resultStatus={6001};result={}").getResultStatus());
        assertNull(new PayResult("").getResultStatus());
        assertNull(new PayResult(null).getResultStatus());
    }
}
