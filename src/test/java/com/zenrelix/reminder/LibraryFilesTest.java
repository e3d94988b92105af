package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.aztec.AztecWriter;
import app.contracts.PermissionsContract;
import app.futures.FutureCallback;
import app.futures.Futures;
import app.futures.ListenableFuture;
import app.helpers.HtmlHelper;
import app.helpers.MonthSpinnerAdapter;
import app.queue.PriorityQueues;
import app.task.ActionTask;
import app.task.TaskQueue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenrelix.reminder.view.MaxLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first commit's library-like files, called as their callers would call them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFilesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Reads a barcode back from the matrix, drawn with a white border. */
    static String decode(BitMatrix matrix, Reader reader) throws Exception {
        // A 16-pixel white margin on every side gives the reader a quiet zone around the code. A
        // 100×80 matrix becomes 132×112 pixels.
        int border = 16, w = matrix.getWidth() + 2 * border, h = matrix.getHeight() + 2 * border;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become black pixels, shifted by the margin, in row-major order.
                if (matrix.get(x, y)) pixels[(y + border) * w + x + border] = 0xFF000000;
            }
        }
        return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void barcodeWritersDrawTextThatReadersReadBack() throws Exception {
        BitMatrix aztec = new AztecWriter().encode("pill 21/7", BarcodeFormat.AZTEC, 100, 80);
        // The writer scales to the requested width, here 100.
        assertEquals(100, aztec.getWidth());
        assertEquals("pill 21/7", decode(aztec, new AztecReader()));
        try {
            // Any format other than AZTEC is refused with IllegalArgumentException.
            new AztecWriter().encode("pill", BarcodeFormat.QR_CODE, 10, 10);
            fail("only AZTEC");
        } catch (IllegalArgumentException expected) {
        }

        app.qrcode.QRCodeWriter qr = new app.qrcode.QRCodeWriter();
        assertEquals("ring day 3", decode(qr.encode("ring day 3", BarcodeFormat.QR_CODE, 120, 120), new QRCodeReader()));
        try {
            // Empty text is refused with exactly this message.
            qr.encode("", BarcodeFormat.QR_CODE, 120, 120);
            fail("empty text");
        } catch (IllegalArgumentException expected) {
            assertEquals("Found empty contents", expected.getMessage());
        }
    }

    /** A future that runs its listeners once it is done, as ListenableFuture promises. */
    static final class RunFuture<V> extends FutureTask<V> implements ListenableFuture<V> {
        /**
         * Not synchronized, so listeners must be added and the future run on one thread, as in
         * these tests.
         */
        private final List<Runnable> listeners = new ArrayList<>();

        RunFuture(java.util.concurrent.Callable<V> work) {
            super(work);
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            Runnable run = () -> executor.execute(listener);
            // A listener added after completion runs at once; one added earlier waits for done().
            if (isDone()) run.run(); else listeners.add(run);
        }

        @Override
        protected void done() {
            // FutureTask calls done() once the work ends, whether by result or by exception, so a
            // failure reaches the listeners too.
            for (Runnable listener : listeners) listener.run();
        }
    }

    @Test
    public void addCallbackCallsBackOnSuccessAndOnFailure() {
        List<Object> calls = new ArrayList<>();
        FutureCallback<String> callback = new FutureCallback<String>() {
            public void onSuccess(String result) { calls.add(result); }
            public void onFailure(Throwable t) { calls.add(t.getMessage()); }
        };
        RunFuture<String> ok = new RunFuture<>(() -> "taken");
        // The callback is added before the run, so nothing is called until run(). Runnable::run
        // calls back on the calling thread.
        Futures.addCallback(ok, callback, Runnable::run);
        assertTrue(calls.isEmpty());
        ok.run();
        RunFuture<String> failed = new RunFuture<>(() -> { throw new IllegalStateException("missed"); });
        failed.run();
        // The callback is added after the failure, so it fires at once with the exception's
        // message.
        Futures.addCallback(failed, callback, Runnable::run);
        assertEquals(Arrays.asList("taken", "missed"), calls);
    }

    @Test
    public void taskRunsItsActionAndStaysOnOneQueue() {
        int[] runs = {0};
        ActionTask task = new ActionTask("alarm", true, () -> runs[0]++);
        assertEquals(-1L, task.runOnce());
        assertEquals(1, runs[0]);
        TaskQueue first = new TaskQueue("Q1");
        task.initQueue(first);
        // Passing the same queue again is accepted; only a different queue throws.
        task.initQueue(first);
        assertSame(first, task.getQueue());
        try {
            task.initQueue(new TaskQueue("Q2"));
            fail("second queue");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void permissionsContractAnswersGrantedAtOnceAndAsksForTheRest() {
        PermissionsContract contract = new PermissionsContract();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        // Only CAMERA is granted. Asking for it alone is answered at once; asking for both needs a
        // request, so the result is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(Map.of(Manifest.permission.CAMERA, true),
                contract.getSynchronousResult(app, new String[]{Manifest.permission.CAMERA}).getValue());
        assertNull(contract.getSynchronousResult(app, both));

        Intent ask = contract.createIntent(app, both);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", ask.getAction());
        // The answer copies the request's extras, which hold the permission names, and adds grant
        // results in the same order.
        Intent answer = new Intent().putExtras(ask).putExtra(
                "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Map.of(Manifest.permission.CAMERA, true, Manifest.permission.READ_CONTACTS, false),
                contract.parseResult(Activity.RESULT_OK, answer));
        // A cancelled request yields an empty map, not a set of denials.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, answer).isEmpty());
    }

    @Test
    public void priorityQueueOrdersByTheComparator() {
        // Shortest first: ring (4) comes before patch (5), and pill pack (9) is last.
        PriorityQueue<String> queue = PriorityQueues.newPriorityQueue(Comparator.comparing(String::length));
        queue.addAll(Arrays.asList("patch", "ring", "pill pack"));
        assertEquals("ring", queue.poll());
        assertEquals("patch", queue.poll());
    }

    @Test
    public void htmlHelperRoundTripsBoldText() {
        assertTrue(HtmlHelper.toHtml(HtmlHelper.fromHtml("Take the <b>pill</b>")).contains("<b>pill</b>"));
    }

    @Test
    public void maxLinearLayoutClampsToItsAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxLinearLayout layout = new MaxLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxWidth, "50px").addAttribute(R.attr.maxHeight, "30px").build());
        // An exact 200×200 is requested, yet the layout must clamp to the 50×30 from its
        // attributes.
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(50, layout.getMeasuredWidth());
        assertEquals(30, layout.getMeasuredHeight());
    }

    @Test
    public void monthSpinnerShowsEachMonthInBothRows() {
        MonthSpinnerAdapter adapter = new MonthSpinnerAdapter(app, Arrays.asList("March", "April"));
        FrameLayout parent = new FrameLayout(app);
        View closed = adapter.getView(1, null, parent);
        assertEquals("April", ((TextView) closed.findViewById(R.id.start_date)).getText().toString());
        View row = adapter.getDropDownView(0, null, parent);
        // The row made by the first call is passed back as the view to reuse, so the reuse path
        // must fill the text too.
        assertEquals("March", ((TextView) adapter.getDropDownView(0, row, parent).findViewById(R.id.start_date)).getText().toString());
    }
}
