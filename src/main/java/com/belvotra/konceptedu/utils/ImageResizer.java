package com.belvotra.konceptedu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageResizer {
    /**
     * Decodes the photo at reduced size and writes it as a JPEG at quality 90. Returns the new
     * file's path. The email must contain '@'.
     */
    public static String compressImage(String photoPath, String email) throws IOException {
        String scaledBmpFileName;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(photoPath, options);

        float actualWidth = options.outWidth, actualHeight = options.outHeight;

        // pick a target width bucket no larger than the source width
        int width;
        // Example: a 1200x900 source gives width 800, ratio 1.333 and height 600.
        if (actualWidth >= 800) {
            width = 800;
        } else if (actualWidth >= 480) {
            width = 480;
        } else if (actualWidth >= 400) {
            width = 400;
        } else {
            width = (int) actualWidth;
        }

        float imgRatio = actualWidth / actualHeight;
        int height = (int) (width / imgRatio);

        // inSampleSize only divides by a power of 2, so the decoded size is approximate and can
        // fall below width x height.
        options.inSampleSize = calculateInSampledSize(options, width, height);
        options.inMutable = true;

        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[16 * 1024];
        options.inDither = true;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(photoPath, options);
        if (scaledBitmap == null) {
            throw new IOException("Unable to decode image: " + photoPath);
        }

        scaledBmpFileName = getFilename(email);
        FileOutputStream fileOutputStream = new FileOutputStream(
                scaledBmpFileName);
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                fileOutputStream);
        fileOutputStream.close();
        return scaledBmpFileName;
    }

    // configuring the directory where compressed images will be stored
    public static String getFilename(String email) {
        // The directory is created on first use. The millisecond timestamp keeps repeated names
        // for the same user apart: a part "abc" before '@' gives abc_<millis>.jpg.
        File file = new File(Environment.getExternalStorageDirectory()
                .getPath(), "konceptedu/images");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + getEmailUserName(email)
                + "_" + System.currentTimeMillis() + ".jpg";
    }

    private static String getEmailUserName(String str) {
        // Without '@', indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        int indexOfAt = str.indexOf('@');
        return str.substring(0, indexOfAt);
    }

    /**
     * Returns a power of 2, at least 1. It returns 1 when the image already fits the request.
     */
    private static int calculateInSampledSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases this code will further reduce
            // the size
            // a few times until there is at least one reduced dimension.

            long totalPixels = width * height / inSampleSize;

            // Anything more than 2x the requested pixels we'll sample down
            // further
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Example: 3200x2400 toward 800x600. The first loop gives 2, so totalPixels is
            // 3,840,000 against a cap of 960,000. This loop then raises the size to 8, so the
            // decode is 400x300.
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }
}
