package com.brivolix.loveball.utils;

import com.fendalix.CustomProperties;
import com.fendalix.ImageData;

import java.util.Comparator;

/**
 * Orders scene images by their "Index" custom property (0 when absent), so higher indices are
 * drawn later, on top.
 */
public class ImageComparator implements Comparator<ImageData> {

    @Override
    public int compare(ImageData a, ImageData b) {
        // Integer.compare instead of a subtraction, which could overflow when the two indices are
        // far apart.
        return Integer.compare(index(a), index(b));
    }

    private static int index(ImageData image) {
        // Images with equal or missing Index compare as equal, so their relative order is up to
        // the sort.
        return CustomProperties.getInt(image.getProperties(), "Index", 0);
    }
}
