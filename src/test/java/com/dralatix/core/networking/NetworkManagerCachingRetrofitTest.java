/*
 * Drives the network manager that the app's injection graph gives its download helper against a
 * local stub backend on port 8765. It checks RPC calls and their error paths, Authorization header
 * handling, HEAD requests, multipart upload, POST download and request logging. setUp starts a
 * fresh backend after AppFiles.reset and tearDown stops it, so tests cannot overlap on the port.
 * Asynchronous calls report through an Answer callback whose latch the test thread awaits. The
 * call helper wraps that pattern and hands back result and error message as a two-slot array.
 */
package com.dralatix.core.networking;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.application.QMApplication;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.download.FileDownloadNetworkHelperImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import retrofit.client.OkClient;
import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerCachingRetrofitTest {

    /**
     * RPC endpoint on the stub backend; its last path segment is the same app id that context()
     * sets.
     */
    private static final String RPC_URL = "http://127.0.0.1:8765/rpc/sfo15";

    /**
     * Recreated for each test; lastHeader, calls, posted and upload read back what this instance
     * recorded.
     */
    private EventBackend backend;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        backend = EventBackend.start(8765, EventFixture.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void rpcRoundTripAndItsErrorPaths() throws Exception {
        // Going through injection means the test covers the manager as the app wires it, not one
        // built by hand.
        NetworkManagerInterface manager = graphManager();

        String[] answer = call(manager, RPC_URL, "getLocaleList");
        // A null error slot means the callback got no exception; the JSON body is checked by its
        // prefix and by one locale it must list.
        assertNull(answer[1]);
        assertTrue(answer[0], answer[0].startsWith("{\"locales\":[") && answer[0].contains("fr_FR"));

        // An unknown method reaches the callback as an error whose message is the backend's own
        // text.
        answer = call(manager, RPC_URL, "noSuchMethod");
        assertEquals("Unknown method noSuchMethod", answer[1]);

        // A path the backend does not serve gives an empty result string rather than null, plus an
        // error naming the 404 status.
        answer = call(manager, "http://127.0.0.1:8765/nothing", "getLocaleList");
        assertEquals("", answer[0]);
        assertTrue(answer[1], answer[1].contains("404"));

        QPJsonRequestBody body = body("getLocaleList");
        // The synchronous variant returns the body directly instead of using a callback; null is
        // accepted for its fourth argument here.
        assertTrue(manager.callRPCMethodNameSynchronous(RPC_URL, context(), body, null).contains("en_US"));
    }

    @Test
    public void authorizationHeaderGoesToTrustedHostsOnly() throws Exception {
        // The manager from the graph must send an Authorization header that starts with the scheme
        // and the app id.
        call(graphManager(), RPC_URL, "getLocaleList");
        assertTrue(backend.lastHeader("Authorization"), backend.lastHeader("Authorization").startsWith("QM sfo15:"));

        NetworkManagerRetrofit untrusting = new NetworkManagerRetrofit(new OkClient(),
                new NetworkTrustedDomainManager(Arrays.asList("example.org")), new NetworkManagerLogLevel());
        String[] answer = call(untrusting, RPC_URL, "getLocaleList");
        assertNull(answer[1]);
        assertNull(backend.lastHeader("Authorization"));
    }

    @Test
    public void headMultipartUploadAndPostDownload() throws Exception {
        NetworkManagerInterface manager = graphManager();

        // HEAD response headers come back as a map; the check looks for the content type and for a
        // length equal to the fixture file's byte size.
        Map<String, String> head = manager.getHTTPHead("http://127.0.0.1:8765/files/sfo15/application.xml", context());
        assertTrue(head.toString(), head.containsValue("application/xml")
                && head.containsValue(String.valueOf(new File(EventFixture.DATA, "events/sfo15/application.xml").length())));
        assertTrue(backend.calls().contains("HEAD /files/sfo15/application.xml"));
        // A missing file makes getHTTPHead throw RetrofitError rather than return an empty map.
        assertThrows(RetrofitError.class, () -> manager.getHTTPHead("http://127.0.0.1:8765/files/sfo15/nope.txt", context()));

        // Metadata names the form field, file name and MIME type; the extra param travels as a
        // further form field, which the backend records under fields.
        NetworkManagerMultipartFormMetadata metadata = new NetworkManagerMultipartFormMetadata();
        metadata.fileFieldName = "file";
        metadata.fileName = "note.txt";
        metadata.fileMimeType = "text/plain";
        metadata.getExtraParams().put("caption", "hello");
        Answer upload = new Answer();
        // The backend's answer must carry the upload id UP1, and the bytes it stored under that id
        // must equal the ones sent.
        manager.multipartFormRequest("http://127.0.0.1:8765/upload/photos", context(), "file body".getBytes("UTF-8"), metadata, upload, null);
        upload.await();
        assertNull(upload.error);
        assertTrue(upload.result, upload.result.contains("\"uploadId\":\"UP1\""));
        assertEquals("file body", new String(backend.upload("UP1"), "UTF-8"));
        assertEquals("note.txt", backend.posted("upload").get(0).get("fileName"));
        assertEquals("hello", ((Map<?, ?>) backend.posted("upload").get(0).get("fields")).get("caption"));

        // An upload with no completion callback ends quietly on its worker thread.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The previous default handler is saved so the finally block can restore it; without that,
        // later tests would inherit the recording handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            manager.multipartFormRequest("http://127.0.0.1:8765/upload/photos", context(), "again".getBytes("UTF-8"), metadata, null, null);
            // Polls every 20 ms for up to 20 seconds until the backend holds the second upload.
            // The extra 500 ms then gives an exception thrown after the response on the worker
            // thread time to reach the handler.
            for (long end = System.currentTimeMillis() + 20000; backend.posted("upload").size() < 2 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(2, backend.posted("upload").size());
        assertTrue(String.valueOf(crashes), crashes.isEmpty());

        // The file goes to the app cache dir; the check wants more than 100 bytes and the 'PK'
        // signature that opens a ZIP archive.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "package.zip");
        manager.downloadFileAtUrlSynchronousPOST("http://127.0.0.1:8765/download?appId=sfo15&platform=android&locale=en_US", target.getPath(), context(), null);
        byte[] zip = Files.readAllBytes(target.toPath());
        assertTrue(zip.length > 100 && zip[0] == 'P' && zip[1] == 'K');
    }

    @Test
    public void requestLogHidesTheLoginPassword() throws Exception {
        NetworkManagerInterface manager = graphManager();
        // Params go in order, account then password; the log check expects the second one to be
        // replaced.
        QPJsonRequestBody login = body("login");
        login.params.add("jane@example.org");
        login.params.add("s3cret-pass");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The test expects the request log on System.err, so that stream is captured here and
        // restored in finally even if the call fails.
        System.setErr(new PrintStream(log, true));
        try {
            Answer answer = new Answer();
            manager.callRPCMethodName(RPC_URL, context(), login, null, answer);
            answer.await();
        } finally {
            System.setErr(err);
        }
        // The logged JSON keeps the first param and shows <redact> for the password, the response
        // is logged under NetworkResponse-Retrofit, and the raw password must appear nowhere.
        assertTrue(log.toString(), log.toString().contains("\"params\":[\"jane@example.org\",\"<redact>\"]"));
        assertTrue(log.toString(), log.toString().contains("NetworkResponse-Retrofit"));
        assertFalse(log.toString().contains("s3cret-pass"));
    }

    /** The manager the app's graph gives its network helpers. */
    private static NetworkManagerInterface graphManager() throws Exception {
        // The helper is built with null and used only as an injection target. The manager it
        // receives is read by reflection from its private networkManager field, so renaming that
        // field breaks every test in this class.
        FileDownloadNetworkHelperImpl helper = new FileDownloadNetworkHelperImpl(null);
        ((QMApplication) RuntimeEnvironment.getApplication()).inject(helper);
        Field field = FileDownloadNetworkHelperImpl.class.getDeclaredField("networkManager");
        field.setAccessible(true);
        return (NetworkManagerInterface) field.get(helper);
    }

    /**
     * Each call gets a new context that carries only the app id.
     */
    private static NetworkContext context() {
        NetworkContext context = new NetworkContext();
        context.setAppId("sfo15");
        return context;
    }

    private static QPJsonRequestBody body(String method) {
        QPJsonRequestBody body = new QPJsonRequestBody();
        body.method = method;
        return body;
    }

    /** {result, error message} of an async call. */
    private static String[] call(NetworkManagerInterface manager, String url, String method) throws InterruptedException {
        // Blocks for up to 20 seconds through Answer.await, which fails the test on timeout
        // instead of returning empty slots.
        Answer answer = new Answer();
        manager.callRPCMethodName(url, context(), body(method), null, answer);
        answer.await();
        return new String[]{answer.result, answer.error};
    }

    /**
     * Stores the outcome and releases a one-shot latch. The fields are volatile because done runs
     * on a network thread and the test thread reads them after await.
     */
    private static class Answer implements NetworkCompletionCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String result;
        volatile String error;

        @Override
        public void done(String result, NetworkManagerException e) {
            this.result = result;
            // Only the exception's message is kept; it is null when the call succeeded.
            this.error = e == null ? null : e.getMessage();
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        }
    }
}
