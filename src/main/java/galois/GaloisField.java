/*
 * Builds lookup tables for arithmetic in a binary finite field of size elements. The constructor
 * walks successive powers of 2, reduced by the primitive polynomial, to fill expTable, and then
 * inverts that table into logTable. multiply turns a product into a sum of logarithms looked up in
 * those tables. Six shared instances are created once in the static block, and zero is the
 * polynomial that GaloisPolynomial operations in a field fall back to.
 */
package galois;

public final class GaloisField {
    public static final GaloisField FIELD_4201;
    public static final GaloisField FIELD_1033;
    public static final GaloisField FIELD_67;
    public static final GaloisField FIELD_19;
    public static final GaloisField FIELD_285;
    public static final GaloisField FIELD_301;
    public final int[] expTable;
    public final int generatorBase;
    public final int[] logTable;
    public final int primitive;

    public final GaloisPolynomial zero;
    public final int size;

    static {
        FIELD_4201 = new GaloisField(4201, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
        FIELD_1033 = new GaloisField(1033, 1024, 1); // x^10 + x^3 + 1
        FIELD_67 = new GaloisField(67, 64, 1);       // x^6 + x + 1
        FIELD_19 = new GaloisField(19, 16, 1);       // x^4 + x + 1
        FIELD_285 = new GaloisField(285, 256, 0);    // x^8 + x^4 + x^3 + x^2 + 1
        FIELD_301 = new GaloisField(301, 256, 1);     // x^8 + x^5 + x^3 + x^2 + 1
    }

    public GaloisField(final int primitive, final int size, final int generatorBase) {
        super();
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int n = 1;
        // Doubling shifts the value left; once it reaches size, XOR with primitive clears the top
        // bit and folds in the reduction, so in FIELD_19 step 4 gives 16, then (16 ^ 19) & 15 = 3.
        for (int j = 0; j < size; ++j) {
            this.expTable[j] = n;
            n *= 2;
            if (n >= size) {
                n = ((n ^ primitive) & size - 1);
            }
        }
        for (int k = 0; k < size - 1; ++k) {
            this.logTable[this.expTable[k]] = k;
        }
        // logTable[0] == 0 but this should never be used
        this.zero = new GaloisPolynomial(this, new int[] { 0 });
        new GaloisPolynomial(this, new int[] { 1 });
    }

    @Override
    public final String toString() {
        return new StringBuilder("GF(0x").append(Integer.toHexString(this.primitive)).append(',').append(this.size).append(')')
                .toString();
    }

    public final int multiply(final int n, final int n2) {
        if (n == 0 || n2 == 0) {
            return 0;
        }
        return this.expTable[(this.logTable[n] + this.logTable[n2]) % (this.size - 1)];
    }
}
