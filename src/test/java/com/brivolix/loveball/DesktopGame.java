package com.brivolix.loveball;

import com.badlogic.gdx.Gdx;
import com.brivolix.loveball.desktop.DesktopLauncher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * Starts the game once per test JVM through the desktop launcher, in a real window (the tests run
 * under xvfb-run), and runs test code on its render thread. The tests reset the game's save, so a
 * player's save on this machine is put back when the JVM exits.
 */
public final class DesktopGame {

    private static HelloZombieGame game;

    private DesktopGame() {
    }

    /**
     * Synchronized so that tests starting at once share one launch; every later call returns the
     * same game.
     */
    public static synchronized HelloZombieGame start() throws Exception {
        if (game == null) {
            // Read before the launcher starts, so the copy is the player's save and not one the
            // game has written.
            keepSave(new File(System.getProperty("user.home"), ".prefs/game_data"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DesktopLauncher.main(new String[0]);
                }
            }, "desktop-game");
            // A daemon thread, so the window thread does not keep the JVM from exiting and running
            // the restore hook.
            thread.setDaemon(true);
            thread.start();
            // Gdx.app is set from the launcher thread; wait up to 60 s for it.
            long end = System.currentTimeMillis() + 60000;
            while (Gdx.app == null) {
                if (System.currentTimeMillis() > end) fail("the desktop launcher did not start");
                Thread.sleep(50);
            }
            game = run(new Callable<HelloZombieGame>() {
                @Override
                public HelloZombieGame call() {
                    return (HelloZombieGame) Gdx.app.getApplicationListener();
                }
            });
        }
        return game;
    }

    private static void keepSave(final File save) throws IOException {
        // null marks a missing save, so the hook deletes the tests' file instead of writing an
        // empty one.
        final byte[] kept = save.exists() ? Files.readAllBytes(save.toPath()) : null;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    if (kept == null) Files.deleteIfExists(save.toPath());
                    else Files.write(save.toPath(), kept);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Runs the call on the render thread between two frames and returns its result. */
    public static <T> T run(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        Gdx.app.postRunnable(task);
        try {
            // Waits at most 60 s; a stalled render thread ends the test with a TimeoutException.
            return task.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Rethrows the call's own failure, so a failed assertion shows as itself rather than
            // wrapped.
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    /** Lets frames render until the condition, checked on the render thread, holds. */
    public static void waitFor(String what, Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Each check is posted on its own, and the sleep lets frames render between checks.
        while (!run(condition)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
