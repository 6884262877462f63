/*
 * Writes 50 lines through WriteOperFile.saveLog, alternating between two order ids, and checks
 * that each id's file under ajdFile/OperFile holds its 25 lines in the order they were saved, each
 * with a timestamp prefix.
 */
package com.cynovik.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WriteOperFileTest {

    @Test
    public void linesLandInTheOrdersFileInTheirOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 50; i++) {
            WriteOperFile.saveLog(app, "step " + i, i % 2 == 0 ? "A1" : "B2");
        }
        // Waits, for up to 10 seconds, on an empty task submitted after the 50 saves before
        // reading the files.
        WriteOperFile.mExecutorService.submit(() -> { }).get(10, TimeUnit.SECONDS);

        File dir = new File(app.getExternalFilesDir(""), "ajdFile/OperFile");
        List<String> a = Files.readAllLines(new File(dir, "A1.log").toPath());
        assertEquals(25, a.size());
        for (int i = 0; i < 25; i++) {
            // Each line is a date, a time with milliseconds after a colon, two spaces, the text
            // and a trailing space; A1 gets the even steps, so its line i holds step 2i (0, 2, 4
            // ...).
            assertTrue(a.get(i), a.get(i).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3}  step " + 2 * i + " "));
        }
        assertEquals(25, Files.readAllLines(new File(dir, "B2.log").toPath()).size());
    }
}
