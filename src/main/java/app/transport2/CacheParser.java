/*
 * Holds stateless callbacks. b reads one JSON object, keeps its "frames", "name" and "importance"
 * values in a q_2.b_2 builder and returns what the builder's a() produces. d returns a one-element
 * array holding a single c0_2, i calls a() on a k6.a listener, and run logs "Wrote to cache".
 * TransportTask chains ENCODER after a cache write, so its run logs that write.
 */
package app.transport2;

import android.util.JsonReader;

import java.io.IOException;
import java.util.Objects;

import l6.i_2;

import lb.q_2;

import t6.c0_2;
import t6.h_2;

import x7.g_2;
import x7.w;

public final class CacheParser implements g_2.a, i_2, mb.a.a_2, rg.a
{
    /**
     * The class has no fields, so the three instances behave identically; only the constant picked
     * at each use site differs.
     */
    public static final CacheParser THREAD_PARSER = new CacheParser();
    public static final CacheParser EXTRACTOR_FACTORY = new CacheParser();
    public static final CacheParser ENCODER = new CacheParser();

    @Override
    public final Object b(JsonReader reader) throws IOException
    {
        zb.d encoder = mb.a.a_4;
        q_2.b_2 builder = new q_2.b_2();
        reader.beginObject();

        while(reader.hasNext())
        {
            String key = reader.nextName();
            // A null key fails here with NullPointerException before the switch, which would also
            // throw on a null string.
            Objects.requireNonNull(key);
            switch(key)
            {
                case "frames":
                    builder.c = mb.a.c(reader, t6.a.e);
                    break;
                case "name":
                    String name = reader.nextString();
                    Objects.requireNonNull(name, "Null name");
                    builder.a = name;
                    break;
                case "importance":
                    builder.b = reader.nextInt();
                    break;
                default:
                    // Unknown keys are skipped whole, so the reader stays positioned on the next
                    // name and endObject below matches.
                    reader.skipValue();
            }
        }

        reader.endObject();
        return builder.a();
    }

    @Override
    public final l6.g_2[] d()
    {
        c0_2 extractor = new c0_2(1, new w(0L), new h_2());
        return new l6.g_2[]{extractor};
    }

    @Override
    public final void i(Object listener)
    {
        ((k6.a) listener).a();
    }

    @Override
    public final void run()
    {
        x4.q_2.z("Wrote to cache");
    }
}
