package com.renratia.host;

import android.graphics.ImageDecoder;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The device's part for decoding an image file (ImageDecoder.createSource(File), which
 * MediaStore.Images.Media.insertImage(resolver, path, ...) uses). Android 15 opens the file by
 * descriptor with a length; Robolectric's legacy decoder has no such entry (the decoder comes back
 * null) and its native graphics have no Linux Arm build. Here the descriptor is read as a stream,
 * which Robolectric's decoder does read.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowImageDecoderFromFile extends ShadowImageDecoder {

    /**
     * Applies only from Android 15, where the decoder is opened by descriptor and length.
     */
    @Implementation(minSdk = Build.VERSION_CODES.VANILLA_ICE_CREAM)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) throws IOException {
        // The length is ignored. The stream reads from the descriptor's current position to its
        // end, through a 16 × 1024 = 16384 byte buffer.
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
    }
}
