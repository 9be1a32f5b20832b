/*
 * Callback that receives the list position of an image to remove.
 */
package com.telletra.dki.camera;

public interface UnselectImageListener {
    void deleteImage(int position);
}
