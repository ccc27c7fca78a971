/*
 * Stand-in for the image viewer library's ImageLoader (see StfalconImageViewer).
 */
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
