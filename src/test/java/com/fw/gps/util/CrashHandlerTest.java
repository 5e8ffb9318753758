package com.fw.gps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The crash ends the process, so it happens in a child JVM. Robolectric deletes its own folders
 * when that process ends, so the child's crash folder is a link to a folder of this test's, where
 * the test reads what the crash left.
 */
public class CrashHandlerTest {
    @Test
    public void uncaughtExceptionWritesTheLogAndEndsTheProcess() throws Exception {
        Path storage = Files.createTempDirectory("crash-storage");
        // The child runs only Crasher through JUnitCore, with the same class path. crash.storage
        // tells it where to link the crash folder.
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Drobolectric.usePreinstrumentedJars=false", "-Dcrash.storage=" + storage,
                "-cp", System.getProperty("java.class.path"), JUnitCore.class.getName(), Crasher.class.getName())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The crash handler has to end the child with status 1.
        assertEquals(1, child.waitFor());
        Path log;
        try (Stream<Path> files = Files.walk(storage)) {
            // A name such as crash- followed by a four-digit year, five two-digit fields and a
            // number, ending in .log.
            log = files.filter(p -> p.getFileName().toString().matches("crash-\\d{4}(-\\d\\d){5}-\\d+\\.log"))
                    .findFirst().get();
        }
        String text = new String(Files.readAllBytes(log));
        // Both the exception and its cause must be written.
        assertTrue(text.contains("IllegalStateException: outer"));
        assertTrue(text.contains("Caused by: java.io.IOException: inner"));
        // The folder can be deleted only once the log is gone, and it fails if the crash left
        // other files.
        Files.delete(log);
        Files.delete(storage);
    }

    /** Runs only in the child JVM (surefire leaves nested classes out). */
    @RunWith(RobolectricTestRunner.class)
    public static class Crasher {
        @Test
        public void crash() throws Exception {
            // Storage must be mounted for getExternalFilesDir to return a folder.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File crash = RuntimeEnvironment.getApplication().getExternalFilesDir("crash");
            // The new folder is empty, so it can be deleted and replaced by a link to the parent's
            // folder.
            Files.delete(crash.toPath());
            Files.createSymbolicLink(crash.toPath(), Paths.get(System.getProperty("crash.storage")));
            Thread t = new Thread(() -> {
                // The exception is thrown on its own thread so it reaches the uncaught-exception
                // handler rather than JUnit.
                throw new IllegalStateException("outer", new java.io.IOException("inner"));
            });
            t.start();
            t.join();
            // This keeps the test running while the handler writes the log and ends the process.
            // Finishing normally would let JUnitCore exit with 0 and fail the parent's check.
            Thread.sleep(10000);
        }
    }
}
