// Stand-in for org.pytorch.Module (pytorch_android; the TorchScript runtime is native code and
// cannot run on the JVM). load() checks the model file; forward() computes a saliency map from the
// input image itself: each pixel's colour distance from the mean colour of the image border,
// scaled to 0..1, as the [1, 1, H, W] first element of a tuple, like the saliency model.
package org.pytorch;

import java.io.File;

public class Module {
    private Module() {
    }

    public static Module load(String path) {
        if (!new File(path).isFile()) throw new IllegalArgumentException("no model file: " + path);
        return new Module();
    }

    public IValue forward(IValue... inputs) {
        Tensor input = inputs[0].toTensor();
        float[] in = input.getDataAsFloatArray();
        int h = (int) input.shape()[2];
        int w = (int) input.shape()[3];
        int plane = w * h;
        float[] border = new float[3];
        int count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue;
                for (int c = 0; c < 3; c++) border[c] += in[c * plane + y * w + x];
                count++;
            }
        }
        float[] out = new float[plane];
        float max = 0f;
        for (int i = 0; i < plane; i++) {
            float d = 0f;
            for (int c = 0; c < 3; c++) {
                float v = in[c * plane + i] - border[c] / count;
                d += v * v;
            }
            out[i] = (float) Math.sqrt(d);
            max = Math.max(max, out[i]);
        }
        for (int i = 0; i < plane; i++) out[i] = max > 0f ? out[i] / max : 0f;
        return IValue.tupleFrom(IValue.from(Tensor.fromBlob(out, new long[]{1, 1, h, w})));
    }

    public void destroy() {
    }
}
