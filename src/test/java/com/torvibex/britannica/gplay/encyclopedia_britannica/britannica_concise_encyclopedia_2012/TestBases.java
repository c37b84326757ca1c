/*
 * Puts the app's data where its own start finds it, then drives that start. Built bases are cached
 * in made by date key for the life of the JVM, so BasesMaker runs once per key and every later
 * install only copies the cached tree into the files dir. start must follow install and the test's
 * ShadowPausedAsyncTask.overrideExecutor call, since it runs that executor to finish the startup
 * check and then answers any offer screen the check opened.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;

import basesmaker.BasesMaker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: makes the sample bases from stubs/bases (once per JVM, per this-day key) and puts
 * them where the app's own start looks for them (files dir, storage 2).
 */
public class TestBases {
    /**
     * Keyed by String.valueOf(dateKey), so the plain install is cached under the text null.
     */
    private static final Map<String, File> made = new HashMap<String, File>();

    /**
     * Starts the launcher, runs the startup check on background (the executor the test gave
     * ShadowPausedAsyncTask) and declines the keyboard offer where it shows.
     */
    public static ActivityController<MainTabActivity> start(PausedExecutorService background) {
        // setup takes the launcher through to resumed before any paused background work has run.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        // Runs whatever the launcher submitted, then idles so that results it posts to the main
        // thread are applied.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The only activity started for a result at this point is taken as the offer.
        ShadowActivity.IntentForResult offer = shadowOf(main).getNextStartedActivityForResult();
        if (offer != null) {
            IncomingMessageDialog dialog = Robolectric.buildActivity(IncomingMessageDialog.class, offer.intent).setup().get();
            dialog.findViewById(R.id.msg_decline_button).performClick();
            // Decline sets the dialog's result, and that result is handed to main's
            // onActivityResult so the launcher goes on as after a real answer.
            shadowOf(main).callOnActivityResult(offer.requestCode, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    public static void install(Context ctx) {
        installWithThisDay(ctx, null);
    }

    /** As install, with births, deaths and events entries for dateKey (e.g. "Dec 16") added. */
    public static synchronized void installWithThisDay(Context ctx, String dateKey) {
        try {
            File out = made.get(String.valueOf(dateKey));
            if (out == null) {
                // createTempFile reserves a unique name; deleting the file frees that path so
                // copyDir's mkdirs can make it a directory.
                File tmp = File.createTempFile("bases", "");
                tmp.delete();
                File src = new File(tmp, "src");
                out = new File(tmp, "out");
                copyDir(new File("stubs/bases"), src);
                if (dateKey != null) {
                    // An extra source file in the stubs format: a tagged header line carrying the
                    // date, then headword | text lines.
                    OutputStream o = new FileOutputStream(new File(src, "thisday-test.txt"));
                    o.write(("@births " + dateKey + "\nBeethoven, Ludwig van | Test birth\n"
                            + "@deaths " + dateKey + "\nMozart, Wolfgang Amadeus | Test death\n"
                            + "@events " + dateKey + "\nAtom | Test event\n").getBytes("UTF-8"));
                    o.close();
                }
                // Only the built output in out is cached; src stays in the temp directory.
                BasesMaker.make(src, out);
                made.put(String.valueOf(dateKey), out);
            }
            // Copies over whatever the files dir already holds; files that are not in the bases
            // are left in place.
            copyDir(out, ctx.getFilesDir());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Both storage settings point at storage 2, where the copy went, so they are set after it.
        ClientState.setStorageBase(2);
        ClientState.setStorageMorph(2);
    }

    private static void copyDir(File from, File to) throws IOException {
        to.mkdirs();
        // listFiles returns null for a missing source directory, which would throw here.
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                copyDir(f, new File(to, f.getName()));
                continue;
            }
            InputStream in = new FileInputStream(f);
            OutputStream out = new FileOutputStream(new File(to, f.getName()));
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1.
            for (int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            in.close();
            out.close();
        }
    }
}
