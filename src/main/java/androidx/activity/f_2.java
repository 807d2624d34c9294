/*
 * Collects unrelated static helpers: string concatenation, remapping of small integer codes, a
 * linear rescale, integer-to-constant-name lookups and name-to-code parsing. An instance also
 * serves as a component factory that delegates to a transport registrar, and as a consumer that
 * only logs a write failure. Two shared instances, a and b, are kept, and no helper keeps state.
 */
package androidx.activity;

import components.ComponentContainer;
import components.ComponentFactory;

import functions.Consumer;

public final class f_2 implements ComponentFactory, Consumer {

    public static final f_2 a = new f_2();

    public static String f(String str, androidx.fragment.app.Fragment fragment, String str2) {
        return str+fragment+str2;
    }

    public static String g(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static StringBuilder h(String str, int i, String str2) {
        return new StringBuilder().append(str).append(i).append(str2);
    }

    /**
     * Maps 1 to 1, 2 to 0, 3 to 3 and 4 to 2; any other input reaches throw null, which raises a
     * NullPointerException.
     */
    public static int a(int i) {
        if (i == 1) return 1;
        if (i == 2) return 0;
        if (i == 3) return 3;
        if (i == 4) return 2;
        throw null;
    }

    /**
     * Identity for 1 to 4; any other value throws a NullPointerException in the same way.
     */
    public static int c(int i) {
        if (i == 1) return 1;
        if (i == 2) return 2;
        if (i == 3) return 3;
        if (i == 4) return 4;
        throw null;
    }

    /**
     * Computes (f - f2) * f3 + f4; for example d(5, 2, 3, 1) gives (5 - 2) * 3 + 1 = 10.
     */
    public static float d(float f, float f2, float f3, float f4) {
        return (f - f2) * f3 + f4;
    }

    public static String i(int i) {
        if (i == 1) return "LIMIT_TO_FIRST";
        if (i == 2) return "LIMIT_TO_LAST";
        throw null;
    }

    public static String j(int i) {
        if (i == 1) return "MEMORY_CACHE";
        if (i == 2) return "MEMORY";
        if (i == 3) return "DISK";
        if (i == 4) return "NETWORK";
        throw null;
    }

    /**
     * Unlike i and j, this lookup and the ones below return the text "null" for unknown codes
     * instead of throwing.
     */
    public static String k(int i) {
        if (i == 1) return "SUSPEND";
        if (i == 2) return "DROP_OLDEST";
        if (i == 3) return "DROP_LATEST";
        return "null";
    }

    public static String l(int i) {
        if (i == 1) return "ASCENDING";
        if (i == 2) return "DESCENDING";
        if (i == 3) return "CONTAINS";
        return "null";
    }

    public static String m(int i) {
        if (i == 1) return "NULL_VALUE";
        if (i == 2) return "BOOLEAN_VALUE";
        if (i == 3) return "INTEGER_VALUE";
        if (i == 4) return "DOUBLE_VALUE";
        if (i == 5) return "TIMESTAMP_VALUE";
        if (i == 6) return "STRING_VALUE";
        if (i == 7) return "BYTES_VALUE";
        if (i == 8) return "REFERENCE_VALUE";
        if (i == 9) return "GEO_POINT_VALUE";
        if (i == 10) return "ARRAY_VALUE";
        if (i == 11) return "MAP_VALUE";
        if (i == 12) return "VALUETYPE_NOT_SET";
        return "null";
    }

    public static String n(int i) {
        if (i == 1) return "OK";
        if (i == 2) return "TRANSIENT_ERROR";
        if (i == 3) return "FATAL_ERROR";
        if (i == 4) return "INVALID_PAYLOAD";
        return "null";
    }

    /**
     * Parses a one-letter name to a code from 1 to 4; a null name throws NullPointerException with
     * "Name is null", and any other string throws IllegalArgumentException naming an enum type.
     */
    public static int o(String str) {
        java.util.Objects.requireNonNull(str, "Name is null");
        if (str.equals("L")) return 1;
        if (str.equals("M")) return 2;
        if (str.equals("Q")) return 3;
        if (str.equals("H")) return 4;
        throw new IllegalArgumentException("No enum constant com.google.zxing.qrcode.decoder.ErrorCorrectionLevel."+str);
    }

    /**
     * Same pattern for three action names, mapped to 1 to 3.
     */
    public static int p(String str) {
        java.util.Objects.requireNonNull(str, "Name is null");
        if (str.equals("CLICK")) return 1;
        if (str.equals("SELECTED")) return 2;
        if (str.equals("TEXT_CHANGED")) return 3;
        throw new IllegalArgumentException("No enum constant com.facebook.appevents.codeless.internal.EventBinding.ActionType."+str);
    }

    /**
     * Ignores the given object and only writes a fixed log message.
     */
    @Override
    public void accept(Object obj) {
        logging.Logger.log("Rate limiter client write failure");
    }

    @Override
    public Object extractRegistrar(ComponentContainer container) {
        return com.google.firebase.datatransport.TransportRegistrar.a(container);
    }

    public static final f_2 b = new f_2();
}
