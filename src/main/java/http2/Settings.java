/*
 * Holds up to ten numbered setting values, with bit id of set marking which ids were assigned;
 * setValue ignores ids of ten or more.
 */
package http2;

public final class Settings {
    public int set;
    public final int[] values = new int[10];

    public final Settings setValue(int id, int value) {
        int[] values = this.values;
        if (id >= values.length) {
            return this;
        }
        this.set = (1 << id) | this.set;
        values[id] = value;
        return this;
    }

    public final boolean isSet(int id) {
        return ((1 << id) & this.set) != 0;
    }
}
