// Stand-in for org.pytorch.Tensor (pytorch_android; its runtime is native code): a float tensor
// with its shape, only the members the project calls.
package org.pytorch;

public class Tensor {
    private final float[] data;
    private final long[] shape;

    private Tensor(float[] data, long[] shape) {
        this.data = data;
        this.shape = shape;
    }

    public static Tensor fromBlob(float[] data, long[] shape) {
        return new Tensor(data, shape);
    }

    public float[] getDataAsFloatArray() {
        return data;
    }

    public long[] shape() {
        return shape;
    }
}
