package com.jalnolia.hpwheels;

import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no OpenGL ES, so the game's GL view is one whose render thread never starts: the
 * game's create() and render() do not run, and runnables posted to it stay queued.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    /**
     * Replaces AndroidGraphics's method in tests that list this shadow.
     */
    @Implementation
    protected GLSurfaceView20 createGLSurfaceView(AndroidApplicationBase application, ResolutionStrategy strategy) {
        // setRenderMode and requestRender do nothing here, and queueEvent drops its runnable.
        return new GLSurfaceView20(application.getContext(), strategy) {
            @Override
            public void setRenderMode(int renderMode) {
            }

            @Override
            public void requestRender() {
            }

            @Override
            public void queueEvent(Runnable r) {
            }
        };
    }
}
