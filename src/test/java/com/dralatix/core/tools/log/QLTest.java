/*
 * Covers the keyed logger's output filtering and IOUtility's zip, unzip and gunzip helpers. The
 * first test captures System.err to see what the logger printed. The second works inside a
 * TemporaryFolder that JUnit deletes after the test.
 */
package com.dralatix.core.tools.log;

import com.dralatix.utility.IOUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QLTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void printsKeyedMessagesAndHidesSuppressedKeys() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Logger output is read from System.err; the original stream is put back in finally, so a
        // failing call does not leave it redirected.
        System.setErr(new PrintStream(out, true));
        try {
            // Keys print as bracketed prefixes in the order they were chained, and a plain string
            // key mixes with an enum key.
            QL.tag("QLTest").key("Net").key(QL.LOG_KEY.Cache).i("shown message");
            // The same SQL key hides an info message but not the warning below, so suppression
            // depends on level as well as key.
            QL.tag("QLTest").key(QL.LOG_KEY.SQL).i("hidden message");
            QL.tag("QLTest").key(QL.LOG_KEY.SQL).w("warning message");
        } finally {
            System.setErr(err);
        }
        String log = out.toString();
        assertTrue(log, log.contains("[Net] [Cache] shown message"));
        assertFalse(log, log.contains("hidden message"));
        assertTrue(log, log.contains("[SQL] warning message"));
    }

    @Test
    public void zipsUnzipsAndGunzipsFiles() throws Exception {
        File source = folder.newFile("a.txt");
        Files.write(source.toPath(), "conference".getBytes("UTF-8"));
        File zip = new File(folder.getRoot(), "a.zip");
        // Round trip: the entry unpacks under its own name a.txt inside the out folder.
        assertTrue(IOUtility.zipFile(source, zip));
        File out = folder.newFolder("out");
        assertTrue(IOUtility.unzipFile(out.getPath(), zip.getPath()));
        assertEquals("conference", new String(Files.readAllBytes(new File(out, "a.txt").toPath()), "UTF-8"));
        // a source of the archive's own name is left whole; an unreadable entry fails the whole archive
        assertFalse(IOUtility.zipFile(source, source));
        assertEquals("conference", new String(Files.readAllBytes(source.toPath()), "UTF-8"));
        File all = new File(folder.getRoot(), "all.zip");
        // The root holds a.txt, a.zip and the out folder when this runs; the call returns false.
        assertFalse(IOUtility.zipAllFilesInDirectory(folder.getRoot(), all));
        // A failed archive is not left behind half written.
        assertFalse(all.exists());

        File gz = new File(folder.getRoot(), "a.gz");
        try (GZIPOutputStream gzip = new GZIPOutputStream(new FileOutputStream(gz))) {
            gzip.write("gzipped".getBytes("UTF-8"));
        }
        File plain = new File(folder.getRoot(), "plain");
        // Writes the decompressed bytes to the plain path; the plain-text a.txt, which is not gzip
        // data, gives false instead of an exception.
        assertTrue(IOUtility.unGunzipFile(gz.getPath(), plain.getPath()));
        assertEquals("gzipped", new String(Files.readAllBytes(plain.toPath()), "UTF-8"));
        assertFalse(IOUtility.unGunzipFile(source.getPath(), plain.getPath()));
    }
}
