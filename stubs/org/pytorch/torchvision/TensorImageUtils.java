// Stand-in for org.pytorch.torchvision.TensorImageUtils (pytorch_android_torchvision, not served):
// the bitmap as a normalised float tensor [1, 3, H, W], channels in planes.
package org.pytorch.torchvision;

import android.graphics.Bitmap;
import org.pytorch.Tensor;

public final class TensorImageUtils {
    public static final float[] TORCHVISION_NORM_MEAN_RGB = {0.485f, 0.456f, 0.406f};
    public static final float[] TORCHVISION_NORM_STD_RGB = {0.229f, 0.224f, 0.225f};

    private TensorImageUtils() {
    }

    /**
     * Lengths of mean and std go unchecked in this stub, unlike pytorch_android, which throws
     * IllegalArgumentException unless each holds three values.
     */
    public static Tensor bitmapToFloat32Tensor(Bitmap bitmap, float[] mean, float[] std) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] data = new float[3 * w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i] = (((p >> 16) & 0xff) / 255f - mean[0]) / std[0];
            data[w * h + i] = (((p >> 8) & 0xff) / 255f - mean[1]) / std[1];
            data[2 * w * h + i] = ((p & 0xff) / 255f - mean[2]) / std[2];
        }
        return Tensor.fromBlob(data, new long[]{1, 3, h, w});
    }
}
