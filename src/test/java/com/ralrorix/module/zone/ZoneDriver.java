/*
 * Wraps the app's own status tasks so tests can post text and photos as setup, and gives settle,
 * which tests call after any action that queues background work.
 */
package com.ralrorix.module.zone;

import android.os.AsyncTask;

import com.ralrorix.AppDriver;
import com.ralrorix.module.zone.task.StatusesUpdateTask;
import com.ralrorix.module.zone.task.StatusesUploadTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

/** Zone helpers for tests: the app's own tasks as setup, waiting for queued tasks. */
public final class ZoneDriver {

    private ZoneDriver() {
    }

    public static void post(String text) {
        StatusesUpdateTask task = new StatusesUpdateTask();
        task.setText(text);
        AppDriver.run(task);
    }

    /** Publishes a photo with text; gives the photo's id. */
    public static String upload(String text) throws Exception {
        StatusesUploadTask task = new StatusesUploadTask();
        task.setText(text);
        task.setImagePath(jpeg().getPath());
        // The "source_id" of the task's result JSON is the photo's id, which tests use to tell
        // photos apart.
        return AppDriver.run(task).getString("source_id");
    }

    /** A small JPEG file, as a gallery or camera would give. */
    public static File jpeg() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // A 16x16 black RGB image written as a JPEG to a temp file, which is not deleted here.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Waits until the tasks queued so far, and those their results queue in turn, have run and
     * their results have reached the screen.
     */
    public static void settle() {
        // Each round queues a marker on AsyncTask's serial executor, which runs only after
        // everything queued before it, then an always-true wait lets results posted back to the
        // main thread arrive. Three rounds reach tasks queued up to three steps deep; longer
        // chains are not awaited.
        for (int round = 0; round < 3; round++) {
            AtomicBoolean done = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            AppDriver.until(done::get);
            AppDriver.until(() -> true);
        }
    }
}
