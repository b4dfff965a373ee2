/*
 * Checks CommonUtils, EncryptUtils, SpUtils and ChannelConfig as plain functions. Robolectric
 * supplies android.util and the application's preferences.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.util.Pair;

import com.xh.channel.tools.CommonUtils;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.encrypt.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Test
    public void mobileNumberCheck() {
        assertFalse(CommonUtils.isMobileNo(null));
        assertFalse(CommonUtils.isMobileNo(""));
        // the built-in rule is hidden (empty): an empty rule accepts any non-empty number
        assertTrue(CommonUtils.isMobileNo("12"));
        // The rule given here is a 1 followed by ten digits, so 11 digits pass and 10 fail.
        assertTrue(CommonUtils.isMobileNo("13800138000", "1\\d{10}"));
        assertFalse(CommonUtils.isMobileNo("1380013800", "1\\d{10}"));
        assertTrue(CommonUtils.isMobileNo("x", "[")); // a rule that does not compile accepts
    }

    /** Rejections take their message from the hidden (empty) message arrays, so they end in an index error. */
    @Test
    public void loginNameAndPasswordNeedSixCharactersAfterTrim() {
        // After trimming, "  abcdef " has six characters and passes, while " abcde  " has five and
        // is rejected.
        Pair<Boolean, String> ok = CommonUtils.validUserName_Login("  abcdef ");
        assertTrue(ok.first);
        assertNull(ok.second);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CommonUtils.validUserName_Login(" abcde  "));
        assertTrue(CommonUtils.validPassWord("abcdef").first);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CommonUtils.validPassWord("abcde"));
    }

    @Test
    public void decodesServerFieldWithGameKey() {
        byte[] plain = "{\"uid\":\"7\"}".getBytes(StandardCharsets.UTF_8);
        byte[] key = "k3y".getBytes(StandardCharsets.UTF_8);
        // The test builds the payload itself: each byte is XORed with the key byte at i mod 3, the
        // key's length, and the result is Base64-encoded. decodeString must reverse both steps.
        for (int i = 0; i < plain.length; i++) plain[i] ^= key[i % key.length];
        assertEquals("{\"uid\":\"7\"}", EncryptUtils.decodeString(Base64.encodeToString(plain, Base64.DEFAULT), "k3y"));
        // Null input and text that is not Base64 both give an empty string instead of throwing.
        assertEquals("", EncryptUtils.decodeString(null, "k3y"));
        assertEquals("", EncryptUtils.decodeString("%%%", "k3y"));
    }

    @Test
    public void spValuesKeepTheirTypeAndFeedChannelIds() {
        // A value stored under SpUtils.channel_pid is what ChannelConfig.getXhPid returns.
        SpUtils.putValue(SpUtils.channel_pid, "77");
        assertEquals("77", ChannelConfig.getXhPid());
        // Stored as a long and read with a long default, the value comes back as 5L; an absent key
        // gives the default.
        SpUtils.putValue("ts", 5L);
        assertEquals(5L, SpUtils.getValue("ts", 0L));
        assertEquals(true, SpUtils.getValue("missing", true));
    }
}
