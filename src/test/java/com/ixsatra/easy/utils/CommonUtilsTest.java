package com.ixsatra.easy.utils;

import com.ixsatra.easy.net.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void linksStayLinksOtherTextBecomesASearch() {
        assertTrue(CommonUtils.isUrl("example.com"));
        assertTrue(CommonUtils.isUrl("https://a.b/c?d=1"));
        assertTrue(CommonUtils.isUrl("http://localhost:8080/x"));
        assertFalse(CommonUtils.isUrl("hello"));
        assertFalse(CommonUtils.isUrl("a b.com"));
        assertFalse(CommonUtils.isUrl(null));
        // Spaces around the input are trimmed before the scheme is added.
        assertEquals("http://example.com/a", CommonUtils.makeUrl(" example.com/a "));
        assertEquals("HTTPS://Example.com", CommonUtils.makeUrl("HTTPS://Example.com"));
        // The query is percent-encoded: a space becomes %20, & becomes %26, and Chinese text
        // becomes its UTF-8 bytes in percent form.
        assertEquals(NetUtil.SOU_GOU_SEARCH + "a%20b%26c", CommonUtils.makeUrl("a b&c"));
        assertEquals(NetUtil.SOU_GOU_SEARCH + "%E6%96%B0%E9%97%BB", CommonUtils.makeUrl("新闻"));
        assertEquals("", CommonUtils.makeUrl(""));
    }
}
