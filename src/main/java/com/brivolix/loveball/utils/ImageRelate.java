package com.brivolix.loveball.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * Platform hook that writes a screenshot to a file. Called off the render thread, so it must not
 * touch GL.
 */
public interface ImageRelate {
    /**
     * The Android launcher writes the pixmap here as PNG, whatever the file's extension.
     */
    void saveJpg(FileHandle file, Pixmap pixmap);
}
