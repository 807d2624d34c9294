/*
 * Represents a polynomial over a GaloisField, with coefficients stored highest degree first and
 * normalised by the constructor so the leading entry is nonzero unless the polynomial is the
 * single-entry zero. Addition, scaling by a monomial and printing all rely on that layout and
 * return new instances, and isZero depends on the normalisation to inspect only the first entry.
 */
package galois;

public final class GaloisPolynomial {
    public final int[] coefficients;
    public final GaloisField field;

    /**
     * An empty array throws. Leading zeros are skipped and an all-zero array becomes {0}, while an
     * array with no leading zero is kept as passed rather than copied.
     */
    public GaloisPolynomial(final GaloisField field, final int[] coefficients) {
        super();
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        final int length = coefficients.length;
        if (length > 1 && coefficients[0] == 0) {
            int n;
            for (n = 1; n < length && coefficients[n] == 0; ++n) {}
            if (n == length) {
                this.coefficients = new int[] { 0 };
            }
            else {
                System.arraycopy(coefficients, n, this.coefficients = new int[length - n], 0, this.coefficients.length);
            }
        }
        else {
            this.coefficients = coefficients;
        }
    }

    /**
     * In characteristic 2, adding and subtracting are both XOR. The shorter array is aligned with
     * the low-degree end of the longer one, so {1,2,3} plus {5,3} keeps the 1 and gives {1,7,0};
     * if the top terms cancel, the constructor strips the resulting zeros.
     */
    public final GaloisPolynomial addOrSubtract(final GaloisPolynomial galoisPolynomial) {
        // GaloisField does not override equals, so this needs the very same field instance.
        if (this.field.equals(galoisPolynomial.field)) {
            if (!this.isZero()) {
                if (galoisPolynomial.isZero()) {
                    return this;
                }
                int[] array = this.coefficients;
                int[] coefficients = galoisPolynomial.coefficients;
                if (array.length > coefficients.length) {
                    final int[] array2 = array;
                    array = coefficients;
                    coefficients = array2;
                }
                final int[] array3 = new int[coefficients.length];
                final int length = coefficients.length - array.length;
                System.arraycopy(coefficients, 0, array3, 0, length);
                for (int i = length; i < coefficients.length; ++i) {
                    array3[i] = (array[i - length] ^ coefficients[i]);
                }
                return new GaloisPolynomial(this.field, array3);
            }
            return galoisPolynomial;
        }
        else {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
    }

    /**
     * Multiplies by n2·x^n: every coefficient is scaled by n2 and n zeros are appended at the low
     * end, so {1,3} with n=2 becomes {n2, 3·n2, 0, 0}. A negative degree throws and a zero factor
     * returns the field's zero.
     */
    public final GaloisPolynomial multiplyByMonomial(final int n, final int n2) {
        if (n >= 0) {
            if (n2 == 0) {
                return this.field.zero;
            }
            final int length = this.coefficients.length;
            final int[] array = new int[n + length];
            for (int i = 0; i < length; ++i) {
                array[i] = this.field.multiply(this.coefficients[i], n2);
            }
            return new GaloisPolynomial(this.field, array);
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public final String toString() {
        if (this.isZero()) {
            return "0";
        }
        // Terms are written from the highest degree down, each coefficient as a power of the
        // generator taken from logTable, and a coefficient of 1 is dropped except on the constant
        // term.
        final StringBuilder sb = new StringBuilder((this.coefficients.length - 1) * 8);
        int n = this.coefficients.length;
        while (--n >= 0) {
            int coefficient = this.getCoefficient(n);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    sb.append((n == this.coefficients.length - 1) ? "-" : " - ");
                    coefficient = -coefficient;
                }
                else if (sb.length() > 0) {
                    sb.append(" + ");
                }
                if (n == 0 || coefficient != 1) {
                    if (coefficient == 0) {
                        throw new IllegalArgumentException();
                    }
                    final int n2 = this.field.logTable[coefficient];
                    if (n2 == 0) {
                        sb.append('1');
                    }
                    else if (n2 == 1) {
                        sb.append('a');
                    }
                    else {
                        sb.append("a^");
                        sb.append(n2);
                    }
                }
                if (n != 0) {
                    if (n == 1) {
                        sb.append('x');
                    }
                    else {
                        sb.append("x^");
                        sb.append(n);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Takes a degree rather than an index and counts back from the end of the high-first array, so
     * degree 0 is the last entry.
     */
    public final int getCoefficient(final int n) {
        return this.coefficients[this.coefficients.length - 1 - n];
    }

    public final boolean isZero() {
        return this.coefficients[0] == 0;
    }
}
