/*
 * Checks that FileUtil.getFilePathFromUri, given a file Uri for a file in the app's files
 * directory, returns the path of a byte-for-byte copy that sits directly in the cache directory
 * and whose name ends in the picked file's extension.
 */
package com.fenrator.android.wagon.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The upload path: a picked file that no media table knows is copied into the cache, keeping its extension. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Test
    public void pickedFileIsCopiedToCacheWithItsExtension() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picked = new File(context.getFilesDir(), "receipt.v2.png");
        byte[] bytes = new byte[10000];
        // The bytes cycle through all 256 byte values, so a copy that drops, reorders or
        // re-encodes any byte fails the array comparison below.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        Files.write(picked.toPath(), bytes);

        String path = FileUtil.getFilePathFromUri(context, Uri.fromFile(picked));

        File copy = new File(path);
        assertTrue(copy.getParentFile().equals(context.getCacheDir()));
        assertTrue(copy.getName().endsWith(".png"));
        // A different path shows that a copy was made, rather than the picked file's own path
        // being handed back.
        assertNotEquals(picked.getAbsolutePath(), copy.getAbsolutePath());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }
}
