/*
 * Packs many unrelated callbacks into one class. Each interface method casts target to the type it
 * needs, and a(Object) and b(Object) also branch on type. In a, type 0 posts a gzipped JSON
 * request and maps the reply to an HttpResponse, types 4 and 5 read cursor rows, 6 forwards an
 * error, and 7 assembles a campaign pipeline that creates type 0 and type 1 instances, whose b
 * clears or writes the cache. Instances hold only their two final fields, so each caller must
 * match type, target and the method it invokes, or a ClassCastException follows.
 */
package app.transport2;

import android.database.Cursor;
import android.util.Log;

import c6.m;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.encoders.EncodingException;

import gc.l0_2;
import gc.z0_2;

import app.media.AppSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jb.i0_2;

import lc.i_2;

import ng.k_2;
import ng.o_2;

import u5.h_2;
import u5.n_2;

import v5.s_2;
import v5.t_2;

import vi.p_2;

import x4.j_2;

import x7.g_2;

import yc.a0_2;
import yc.a1_2;
import yc.b0_2;
import yc.c0_2;
import yc.d0_2;
import yc.e_2;
import yc.f_2;
import yc.k0_2;
import yc.t0_2;
import yc.v0_2;

import yg.q_2;
import yg.u_2;
import yg.w;

/**
 * Shared callback implementation; {@link #type} selects the behaviour and {@link #target} holds the captured object.
 */
public final class TransportTask implements g_2.a, ib.b_2, c9.a, i_2, rg.c_2, k0_2.b_2, c9.c_2, p_2.c_2, rg.b_2
{
    /**
     * Read only by a and b; any value without its own case falls to their default branch. c, d, g,
     * h and i ignore it.
     */
    public final int type;
    /**
     * Cast anew in every method, so a target of the wrong class fails at that method's first cast.
     */
    public final Object target;

    /**
     * Every throwable, checked or not, passes through the catch at the end and leaves via rethrow
     * unchanged, so IOException escapes although the method declares none.
     */
    @Override
    public Object a(Object obj)
    {
        try
        {
            switch(this.type)
            {
                case 0:
                {
                    CctTransportBackend backend = (CctTransportBackend) this.target;
                    CctTransportBackend.HttpRequest request = (CctTransportBackend.HttpRequest) obj;
                    Objects.requireNonNull(backend);
                    j_2.i("CctTransportBackend", "Making request to: %s", new Object[]{request.a});
                    HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
                    // Connecting may take up to 30000 ms, that is 30 seconds, while the read
                    // timeout comes from the backend's g field.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(backend.g);
                    connection.setDoOutput(true);
                    // Redirects are not followed here, so a 301, 302 or 307 reaches the branch
                    // below and is returned with its Location to the caller.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", new Object[]{"3.1.2"}));
                    // Matches the GZIPOutputStream wrapping the body below; Accept-Encoding lets
                    // the server compress its reply, which is unwrapped only when it says so.
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.c;
                    // The key header is sent only when the request carries one; a null key just
                    // omits it.
                    if(apiKey != null)
                    {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }

                    // Write the gzipped request body; connection failures map to 500, encoding failures to 400
                    try(OutputStream outputStream = connection.getOutputStream();
                        OutputStream stream = new GZIPOutputStream(outputStream))
                    {
                        // Closing the try's streams finishes the gzip data before getResponseCode
                        // is called, so the body is complete when the server answers.
                        backend.a_4.a(request.b, new BufferedWriter(new OutputStreamWriter(stream)));
                    }
                    catch(ConnectException | UnknownHostException e)
                    {
                        // ConnectException and UnknownHostException are IOException subclasses,
                        // and the first matching catch wins, so an unreachable host yields 500
                        // while other write or encoding failures yield 400.
                        j_2.k("CctTransportBackend", "Couldn\'t open connection, returning with 500", e);
                        return new CctTransportBackend.HttpResponse(500, (URL) null, 0L);
                    }
                    catch(EncodingException | IOException e)
                    {
                        j_2.k("CctTransportBackend", "Couldn\'t encode request, returning with 400", e);
                        return new CctTransportBackend.HttpResponse(400, (URL) null, 0L);
                    }

                    // Blocks until the server answers the posted body.
                    int responseCode = connection.getResponseCode();
                    j_2.o("Status Code: " + responseCode);
                    j_2.o("Content-Type: " + connection.getHeaderField("Content-Type"));
                    j_2.o("Content-Encoding: " + connection.getHeaderField("Content-Encoding"));
                    // A 200 is parsed, any other non-redirect code such as 404 becomes
                    // HttpResponse(404, null, 0), and 301, 302 or 307 carry their new location.
                    if(responseCode != 302 && responseCode != 301 && responseCode != 307)
                    {
                        if(responseCode != 200)
                        {
                            return new CctTransportBackend.HttpResponse(responseCode, (URL) null, 0L);
                        }
                        else
                        {
                            try(InputStream inputStream = connection.getInputStream();
                                InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream)
                            {
                                // The third value is read from the parsed reply body; every error
                                // and redirect response passes 0 instead.
                                return new CctTransportBackend.HttpResponse(responseCode, (URL) null, ((h_2) n_2.a(new BufferedReader(new InputStreamReader(stream)))).a);
                            }
                        }
                    }
                    else
                    {
                        // Redirects report the new location
                        String location = connection.getHeaderField("Location");
                        return new CctTransportBackend.HttpResponse(responseCode, new URL(location), 0L);
                    }
                }
                case 4:
                {
                    l0_2 mutationQueue = (l0_2) this.target;
                    Cursor cursor = (Cursor) obj;
                    Objects.requireNonNull(mutationQueue);
                    // Expects the row's column 0 to be a blob and column 1 an int.
                    return mutationQueue.g(cursor.getBlob(0), cursor.getInt(1));
                }
                case 5:
                {
                    z0_2 cache = (z0_2) this.target;
                    Cursor cursor = (Cursor) obj;
                    Objects.requireNonNull(cache);
                    // The column order is the reverse of type 4: the int is in column 0 and the
                    // blob in column 1.
                    return cache.j(cursor.getInt(0), cursor.getBlob(1));
                }
                case 6:
                {
                    c9.h_2 completionSource = (c9.h_2) this.target;
                    Throwable error = (Throwable) obj;
                    // The completion source takes an Exception, so any other Throwable, such as an
                    // Error, is wrapped in RuntimeException first.
                    if(error instanceof Exception)
                    {
                        completionSource.a((Exception) error);
                    }
                    else
                    {
                        completionSource.a(new RuntimeException(error));
                    }

                    return yg.d.a;
                }
                case 7:
                {
                    // Builds the campaign chain for the trigger string: a cache path, a service
                    // fetch that is zipped with the installation id and token, and the selector
                    // that picks from the result.
                    d0_2 manager = (d0_2) this.target;
                    String trigger = (String) obj;
                    yc.g_2 cacheClient = manager.c;
                    Objects.requireNonNull(cacheClient);
                    e_2 cachedCallable = new e_2(cacheClient);
                    ng.h_2 cachedMaybe = new yg.i_2<>(cachedCallable);
                    ng.h_2 storedMaybe = cacheClient.a.a(yd.e_2.J());
                    f_2 storeConsumer = new f_2(cacheClient);
                    tg.a.c_2 emptyConsumer = tg.a.d_3;
                    ng.h_2 cacheMaybe = cachedMaybe.k(new q_2<>(storedMaybe, storeConsumer, emptyConsumer));
                    fb.a cacheFilter = new fb.a(cacheClient);
                    yg.e_2 filtered = new yg.e_2<>(cacheMaybe, cacheFilter);
                    // A type 0 instance; if the cache chain reports an error, its b sets the cache
                    // client's d field to null.
                    TransportTask clearOnError = new TransportTask(cacheClient, 0);
                    q_2 withErrorHandler = new q_2<>(filtered, emptyConsumer, clearOnError);
                    yc.p_2 cacheHitLogger = yc.p_2.c;
                    q_2 logged = new q_2<>(withErrorHandler, cacheHitLogger, emptyConsumer);
                    b0_2 cacheErrorLogger = b0_2.b;
                    ng.h_2 cachedCampaigns = new q_2<>(logged, emptyConsumer, cacheErrorLogger).i(yg.d.a);
                    // A type 1 instance; its b writes each service response through the cache
                    // client and then runs CacheParser.ENCODER, which logs the write.
                    TransportTask cacheWriter = new TransportTask(manager, 1);
                    z.c_2 eligibilityFilter = new z.c_2(manager, 9);
                    c6.n_2 fetcher = new c6.n_2(manager, trigger, 3);
                    c0_2 selector = new c0_2(manager, trigger, eligibilityFilter, fetcher);
                    ng.h_2 impressions = manager.g.a();
                    a0_2 impressionErrorLogger = a0_2.c;
                    Objects.requireNonNull(impressions);
                    ng.h_2 allImpressions = new q_2<>(impressions, emptyConsumer, impressionErrorLogger).c(yd.b_2.G()).i(ng.h_2.h(yd.b_2.G()));
                    c9.g_2<String> id = manager.m.getId();
                    fb.a idSource = new fb.a(id);
                    yg.c_2 idMaybe = new yg.c_2<>(idSource);
                    c9.g_2 token = manager.m.a();
                    fb.a tokenSource = new fb.a(token);
                    yg.c_2 tokenMaybe = new yg.c_2<>(tokenSource);
                    tg.a.a_2 zipper = new tg.a.a_2<>();
                    k_2[] sources = {idMaybe, tokenMaybe};
                    // The id and token sources are combined by the zipper and handed to
                    // manager.f.a; a null scheduler fails with "scheduler is null".
                    w zipped = new w<>(sources, zipper);
                    o_2 scheduler = manager.f.a;
                    Objects.requireNonNull(scheduler, "scheduler is null");
                    yg.o_2 installation = new yg.o_2<>(zipped, scheduler);
                    m serviceFetcher = new m(manager, installation, 2);
                    a1_2 testDeviceHelper = manager.k;
                    ng.d result;
                    // Test devices and fresh installs skip the campaign cache
                    if(testDeviceHelper.c ? trigger.equals("ON_FOREGROUND") : testDeviceHelper.b)
                    {
                        x4.q_2.G(String.format("Forcing fetch from service rather than cache. Test Device: %s | App Fresh Install: %s",
                                Boolean.valueOf(manager.k.b), Boolean.valueOf(manager.k.c)));
                        // Both branches feed the service fetch with allImpressions and pass the
                        // result to the selector; only the cache branch below starts from
                        // cachedCampaigns.
                        yg.h_2 fetched = new yg.h_2<>(allImpressions, serviceFetcher);
                        yg.h_2 selected = new yg.h_2<>(fetched, selector);
                        // A selected value that is a ug.b_2 supplies the result through its b();
                        // any other is wrapped in u_2.
                        result = (Object) selected instanceof ug.b_2 ? ((ug.b_2) (Object) selected).b() : new u_2<>(selected);
                    }
                    else
                    {
                        x4.q_2.z("Attempting to fetch campaigns using cache");
                        yg.h_2 fetched = new yg.h_2<>(allImpressions, serviceFetcher);
                        // The service fetch is wrapped with cacheWriter before it reaches
                        // cachedCampaigns.k, so campaigns fetched on this path are passed to the
                        // cache write.
                        ng.h_2 campaigns = cachedCampaigns.k(new q_2<>(fetched, cacheWriter, emptyConsumer));
                        yg.h_2 selected = new yg.h_2<>(campaigns, selector);
                        result = (Object) selected instanceof ug.b_2 ? ((ug.b_2) (Object) selected).b() : new u_2<>(selected);
                    }

                    return result;
                }
                default:
                {
                    // Ignores the Boolean and returns the captured campaign unchanged.
                    xd.b_2 campaign = (xd.b_2) this.target;
                    Boolean impressed = (Boolean) obj;
                    return campaign;
                }
            }
        }
        catch(Throwable undeclared)
        {
            // Rethrows the caught throwable as is, without wrapping.
            throw rethrow(undeclared);
        }
    }

    @Override
    public void b(Object obj)
    {
        switch(this.type)
        {
            case 0:
            {
                // The error is discarded; only the cached field d is cleared.
                yc.g_2 cacheClient = (yc.g_2) this.target;
                Throwable error = (Throwable) obj;
                cacheClient.d = null;
                return;
            }
            case 1:
            {
                d0_2 manager = (d0_2) this.target;
                yd.e_2 response = (yd.e_2) obj;
                yc.g_2 cacheClient = manager.c;
                // The response is first written through cacheClient.a, then pb.a and ENCODER run
                // in that order, and b0_2.c is passed to e.
                ng.a write = cacheClient.a.b(response).d(new pb.a(cacheClient, response, 1)).d(CacheParser.ENCODER).e(b0_2.c);
                (new wg.g_2(write)).g();
                return;
            }
            case 2:
            {
                xd.b_2 campaign = (xd.b_2) this.target;
                Boolean impressed = (Boolean) obj;
                // Only I() values 1 and 2 are logged, as campaign or experiment; any other value
                // does nothing.
                if(unnamed.a.b(campaign.I(), 1))
                {
                    x4.q_2.G(String.format("Already impressed campaign %s ? : %s", new Object[]{campaign.L().G(), impressed}));
                }
                else if(unnamed.a.b(campaign.I(), 2))
                {
                    x4.q_2.G(String.format("Already impressed experiment %s ? : %s", new Object[]{campaign.G().G(), impressed}));
                }

                return;
            }
            default:
            {
                v0_2 store = (v0_2) this.target;
                Throwable error = (Throwable) obj;
                t0_2 emptyValue = v0_2.d;
                Objects.requireNonNull(store);
                // Whatever error arrives, the store's c field is replaced by yg.d.a.
                store.c = (ng.h_2<t0_2>) (ng.h_2) yg.d.a;
            }
        }
    }

    @Override
    public void c(ib.a handler)
    {
        // Holding deferred's monitor keeps the check of c and the call on it in one step for other
        // code that locks the same object.
        fb.b_2 deferred = (fb.b_2) this.target;
        synchronized(deferred)
        {
            if(deferred.c instanceof ib.c_2)
            {
                // While c is an ib.c_2 the handler is also kept in deferred.d; in every case it is
                // passed to c.c.
                deferred.d.add(handler);
            }

            deferred.c.c(handler);
        }
    }

    /**
     * Wraps the raw bytes in an s5.a with s5.d.DEFAULT and sends it through the target, which must
     * also be a t_2, together with s_2.b.
     */
    public void d(byte[] bytes)
    {
        s5.f_2 transport = (s5.f_2) this.target;
        s5.a event = new s5.a<>(bytes, s5.d.DEFAULT);
        ((t_2) transport).a(event, s_2.b);
    }

    @Override
    public void g(c9.g_2 task)
    {
        di.m deferred = (di.m) this.target;
        AppSession session = AppSession.INSTANCE;
        // On success with a non-null user, the user is stored in AppSession.currentUser before
        // deferred is completed; a null user leaves deferred untouched.
        if(task.n())
        {
            FirebaseUser user = ((AuthResult) task.k()).w();
            if(user != null)
            {
                Log.d(AppSession.TAG, "User logged in successfully");
                AppSession.currentUser = user;
                deferred.k0(user);
            }
        }
        else
        {
            // A failed task with no error produces no log and leaves deferred untouched.
            Throwable error = task.j();
            if(error != null)
            {
                // Failures are reported with the error's cause, or with the error itself when it
                // has none.
                Throwable cause = error.getCause() != null ? error.getCause() : error;
                if(cause != null)
                {
                    Log.e(AppSession.TAG, "failed to log in the user: ", cause);
                    // The same cause is first passed to AppSession.loginErrors and then fails
                    // deferred through u.
                    AppSession.loginErrors.b(cause);
                    deferred.u(cause);
                }
            }
        }
    }

    @Override
    public Object h(c9.g_2 task)
    {
        // The target is only checked for null; the result depends on the task alone.
        Objects.requireNonNull((i0_2) this.target);
        boolean enqueued;
        if(task.n())
        {
            jb.a0_2 report = (jb.a0_2) task.k();
            m3.d logger = m3.d.a_4;
            logger.c(android.support.v4.media.b_2.h("Crashlytics report successfully enqueued to DataTransport: ")
                    .append(report.c()).toString());
            File file = report.b();
            // A failed delete is only logged, and a successful task still returns true.
            if(file.delete())
            {
                logger.c(android.support.v4.media.b_2.h("Deleted report file: ").append(file.getPath()).toString());
            }
            else
            {
                logger.s(android.support.v4.media.b_2.h("Crashlytics could not delete report file: ")
                        .append(file.getPath()).toString(), null);
            }

            enqueued = true;
        }
        else
        {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.j());
            enqueued = false;
        }

        // Boxed as Boolean: true for an enqueued report, false otherwise.
        return enqueued;
    }

    /**
     * Takes target first and type second, the reverse of the field order above.
     */
    public TransportTask(Object target, int type)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public void i(Object obj)
    {
        // The captured exception is handed to the listener's k.
        Exception error = (Exception) this.target;
        ((k6.a) obj).k(error);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast is unchecked and erased, so the original throwable is thrown here unchanged; T
        // is inferred as RuntimeException at the call site, and callers can write "throw
        // rethrow(e)" although this method never returns.
        throw (T) thrown;
    }
}
