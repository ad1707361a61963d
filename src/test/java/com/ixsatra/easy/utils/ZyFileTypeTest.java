package com.ixsatra.easy.utils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ZyFileTypeTest {

    @Test
    public void suffixGivesTypeClassAndMime() {
        assertEquals("gz", ZyFileType.getSuffix("a.tar.gz"));
        // A name without a dot is its own suffix, and a trailing dot gives an empty suffix.
        assertEquals("readme", ZyFileType.getSuffix("readme"));
        assertEquals("", ZyFileType.getSuffix("name."));

        assertTrue(ZyFileType.isApkWithName("App.APK"));
        assertFalse(ZyFileType.isApkWithName("apk.txt"));
        assertEquals(ZyFileType.FILE_CLASSIFY_VIDEO, ZyFileType.getFileClassifyWithName("m.3GPP2"));
        assertEquals(ZyFileType.FILE_CLASSIFY_AUDIO, ZyFileType.getFileClassifyWithName("s.ogg"));
        assertEquals(ZyFileType.FILE_CLASSIFY_IMAGE, ZyFileType.getFileClassifyWithSuffix("wbmp"));
        assertEquals(ZyFileType.FILE_CLASSIFY_DOCUMENT, ZyFileType.getFileClassifyWithName("r.pdf"));
        assertEquals(ZyFileType.FILE_CLASSIFY_COMPRESS, ZyFileType.getFileClassifyWithName("z.rar"));
        // unregistered, none, or a dot only in a folder name: the default
        assertEquals(ZyFileType.FILE_CLASSIFY_DEFAULT, ZyFileType.getFileClassifyWithName("d.docx"));
        assertEquals(ZyFileType.FILE_TYPE_DEF, ZyFileType.getFileTypeWithName(""));
        // The only dot is in the folder name v1.2, so the file name has no suffix and the default
        // type applies.
        assertEquals(ZyFileType.FILE_TYPE_DEF, ZyFileType.getFileTypeWithFile(new File("/sdcard/v1.2/file")));

        assertEquals("application/vnd.android.package-archive", ZyFileType.getMime("apk"));
        assertEquals("image/jpeg", ZyFileType.getMime("JPG"));
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", ZyFileType.getMime("docx"));
        assertEquals("video/3gpp", ZyFileType.getMime("3gp"));
        assertEquals("*/*", ZyFileType.getMime("3gpp"));
        assertEquals("*/*", ZyFileType.getMime(null));
    }
}
