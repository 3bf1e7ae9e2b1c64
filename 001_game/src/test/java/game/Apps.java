package game;

import com.jme3.app.LegacyApplication;
import com.jme3.app.SimpleApplication;
import com.jme3.app.state.AbstractAppState;
import com.jme3.input.event.InputEvent;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.system.AppSettings;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import jmex.logic.LogicEnvironment;

/**
 * Starts an application in a real window and runs code on its render thread, frame by frame.
 */
final class Apps {

    private static volatile int framesEnded;

    private Apps() {
    }

    static <T extends SimpleApplication> T start(final T app) throws Exception {
        AppSettings settings = new AppSettings(true);
        settings.setResolution(800, 600);
        app.setSettings(settings);
        app.setShowSettings(false);
        app.getStateManager().attach(new AbstractAppState() {
            @Override
            public void postRender() {
                framesEnded++;
            }
        });
        // On the thread named main the window would run its loop in start() itself.
        new Thread(new Runnable() {
            public void run() {
                app.start();
            }
        }).start();
        frames(1);
        return app;
    }

    /** Runs the task at the start of the next frame and returns its result. */
    static <V> V call(LegacyApplication app, Callable<V> task) throws Exception {
        return app.enqueue(task).get();
    }

    /** Hands the event to the logic environment as its input manager does, then lets two frames run. */
    static void input(LegacyApplication app, final LogicEnvironment logics, final InputEvent event) throws Exception {
        call(app, new Callable<Object>() {
            public Object call() {
                if (event instanceof KeyInputEvent) {
                    logics.onKeyEvent((KeyInputEvent) event);
                } else {
                    logics.onMouseButtonEvent((MouseButtonEvent) event);
                }
                return event;
            }
        });
        frames(2);
    }

    /** Waits until the application has ended the given number of new frames. */
    static void frames(int count) throws Exception {
        int end = framesEnded + count;
        while (framesEnded < end) {
            Thread.sleep(1);
        }
    }

    /** Runs frames for the given time, or until the condition holds if there is one. */
    static void run(LegacyApplication app, double seconds, Callable<Boolean> until) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end && (until == null || !call(app, until))) {
            frames(1);
        }
    }

    /** A private field of the application, as the program holds it. */
    @SuppressWarnings("unchecked")
    static <V> V field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (V) field.get(owner);
    }
}
