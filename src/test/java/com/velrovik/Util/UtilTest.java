/*
 * Pins checkResult: a non-empty message is returned as is, an empty one with a code becomes a
 * generic text with that code, and both empty give an empty string.
 */
package com.velrovik.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void checkResultShowsTheMessageOrNothing() {
        assertEquals("无法连接到服务器！", Util.checkResult("", "无法连接到服务器！"));
        assertEquals("余额不足", Util.checkResult("000301", "余额不足"));
        assertEquals("操作失败，错误码：000301", Util.checkResult("000301", ""));
        assertEquals("", Util.checkResult("", ""));
    }
}
