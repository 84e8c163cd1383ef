/*
 * Checks OverlayTransactionHelper's record reader, its overlay and link launching, its GIF
 * transcode and encode, and its choice between resource versions. The reader tests build byte
 * records with record and text, join them, and feed them to readTransaction. Its Pair holds the
 * Set of Transactions read and a flag that is true once a record could not be used. Launch tests
 * run under Robolectric and read the started Intent back from the application's shadow, while link
 * makes every listener call add a line to log.
 */
package app.transactions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import app.prefs.sync.Transaction;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.*;
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;
import kotlin.Pair;
import modules.VersionSource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import overlay.*;
import transaction.*;

@RunWith(RobolectricTestRunner.class)
public class OverlayTransactionHelperTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> log = new ArrayList<>();
    final OverlayTransactionHelper helper = new OverlayTransactionHelper();

    // null deletes; a Boolean is an update with no value
    static byte[] record(int version, long time, long badSum, Object... kv) throws IOException {
        // Writes a header of version byte, time, the long 7, a false flag and time again. Then,
        // for each key, it writes a true flag, the key, a type byte (4 string, 5 set, 6 anything
        // else), the value, and a delete byte that is 1 only for null. It ends with a false flag
        // and an Adler32 sum of all earlier bytes plus badSum. For version 126 and key a with
        // value x, that is 26 + 13 + 1 + 8 = 48 bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Adler32 sum = new Adler32();
        DataOutputStream out = new DataOutputStream(new CheckedOutputStream(bytes, sum));
        out.write(version);
        out.writeLong(time);
        out.writeLong(7);
        out.writeBoolean(false);
        out.writeLong(time);
        for (int i = 0; i < kv.length; i += 2) {
            Object value = kv[i + 1];
            out.writeBoolean(true);
            text(out, version, (String) kv[i]);
            out.write(value instanceof String ? 4 : value instanceof Set ? 5 : 6);
            if (value instanceof String) text(out, version, (String) value);
            if (value instanceof Set) {
                out.writeInt(((Set<?>) value).size());
                for (Object item : (Set<?>) value) text(out, version, (String) item);
            }
            out.write(value == null ? 1 : 0);
        }
        out.writeBoolean(false);
        // The sum is taken before these eight bytes are written, so it never covers itself; any
        // nonzero badSum makes it wrong.
        out.writeLong(sum.getValue() + badSum);
        return bytes.toByteArray();
    }

    static void text(DataOutputStream out, int version, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // Version 127 strings carry writeUTF's two-byte length; every other version writes a
        // four-byte length before the UTF-8 bytes.
        if (version == 127) {
            out.writeUTF(text);
        } else {
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }

    static Pair read(byte[]... records) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] record : records) all.write(record);
        return OverlayTransactionHelper.readTransaction(new BufferedInputStream(new ByteArrayInputStream(all.toByteArray())));
    }

    @Test
    public void readsRecordsInCommitOrder() throws IOException {
        Set<String> set = Collections.singleton("p");
        // The time-20 record is written first but read second, so records come back ordered by
        // time. The two versions also cover both string encodings, using non-ASCII text whose byte
        // and char counts differ.
        Pair result = read(record(126, 20, 0, "a", "ü", "s", set), record(127, 10, 0, "a", null, "b", "é"));
        assertEquals(false, result.getSecond());
        List<Transaction> read = new ArrayList<>((Set) result.getFirst());
        // A null value comes back as the shared DeleteOperation.
        assertSame(DeleteOperation.INSTANCE, read.get(0).operations.get("a"));
        assertEquals("é", ((UpdateOperation) read.get(0).operations.get("b")).value);
        assertEquals("ü", ((UpdateOperation) read.get(1).operations.get("a")).value);
        assertEquals(set, ((UpdateOperation) read.get(1).operations.get("s")).value);
    }

    @Test
    public void aBadRecordEndsReading() throws IOException {
        byte[] good = record(126, 1, 0, "a", "x");
        // Each of these counts as a bad record: a wrong sum, version 125, a copy of good cut three
        // bytes into its sum, and a Boolean value.
        for (byte[] bad : new byte[][] {record(126, 2, 1, "b", "y"), record(125, 2, 0, "b", "y"),
                Arrays.copyOf(good, good.length - 3), record(126, 2, 0, "b", true)}) {
            Pair result = read(good, bad);
            assertEquals(true, result.getSecond());
            // Reading stops at the bad record but keeps the good one before it.
            assertEquals(read(good).getFirst(), result.getFirst());
        }
    }

    @Test
    public void shortReadsStillGiveWholeStrings() throws IOException {
        Set<String> set = Collections.singleton("item");
        // Hands out at most one byte per read and reports nothing available, behind a one-byte
        // buffer. Strings come back whole only if the reader keeps reading until it has every
        // byte.
        InputStream trickle = new FilterInputStream(new ByteArrayInputStream(record(126, 1, 0, "key", "value", "s", set))) {
            public int read(byte[] b, int off, int len) throws IOException { return super.read(b, off, Math.min(len, 1)); }
            public int available() { return 0; }
        };
        Pair result = OverlayTransactionHelper.readTransaction(new BufferedInputStream(trickle, 1));
        assertEquals(false, result.getSecond());
        Transaction read = (Transaction) ((Set) result.getFirst()).iterator().next();
        assertEquals("value", ((UpdateOperation) read.operations.get("key")).value);
        assertEquals(set, ((UpdateOperation) read.operations.get("s")).value);
    }

    LaunchInfo link(String url) {
        LaunchInfo info = new LaunchInfo();
        info.url = url;
        info.resultListener = new ResultListener() {
            public void onResult(int result) { log.add("result " + result); }
            public void onLaunched(boolean launched) { log.add("launched " + launched); }
        };
        return info;
    }

    boolean launch(LaunchInfo info) {
        return OverlayTransactionHelper.launchLauncherOverlay(app, info, null, info == null ? null : info.resultListener);
    }

    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOverlayOpensItsLinkOrTheAdActivity() {
        AdOverlayInfoParcel parcel = new AdOverlayInfoParcel();
        // With a fresh parcel, the AdActivity is started with the parcel inside a bundle stored
        // under key, and the bundle itself is stored under key.
        OverlayTransactionHelper.openAdOverlay(app, parcel, true);
        String key = "com.google.android.gms.ads.inernal.overlay.AdOverlayInfo";
        Intent intent = started();
        assertTrue(intent.getComponent().getClassName().endsWith(".AdActivity"));
        assertSame(parcel, intent.getBundleExtra(key).getParcelable(key));
        parcel.D = 4;
        parcel.u = () -> log.add("click");
        parcel.N = () -> log.add("ad");
        parcel.w = new AdOverlayInfoParcel.AdView();
        parcel.B = () -> log.add("opened");
        parcel.t = link("http://a");
        parcel.t.componentName = "org.example/Main/x";
        // With the fields set above, the link's component is started instead, and the callbacks
        // run click, ad, opened, then the listener's launched true.
        OverlayTransactionHelper.openAdOverlay(app, parcel, true);
        intent = started();
        // Only the text after the first slash becomes the class name.
        assertEquals("Main/x", intent.getComponent().getClassName());
        assertEquals(Arrays.asList("click", "ad", "opened", "launched true"), log);
    }

    @Test
    public void aLinkOpensOrNot() {
        LaunchInfo info = link("");
        assertFalse(launch(null));
        // An empty URL fails, and so does a component name with no slash.
        assertFalse(launch(info));
        info.url = "http://b";
        info.componentName = "noslash";
        assertFalse(launch(info));
        info.componentName = null;
        // Flags that are not a number do not stop a custom launch, which opens the URL as the
        // Intent's data.
        info.intentFlags = "many";
        info.useCustomLauncher = true;
        assertTrue(launch(info));
        assertEquals(info.url, started().getDataString());
        // From here on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, so this launch fails.
        shadowOf(app).checkActivities(true);
        assertFalse(launch(info));
        info.useCustomLauncher = false;
        info.intent = new Intent("nothing.handles.this");
        assertFalse(launch(info));
        // Of all these launches, only these three listener calls happen.
        assertEquals(Arrays.asList("result 5", "result 6", "launched false"), log);
    }

    @Test
    public void aGifGivesItsBytesAndFile() throws IOException {
        byte[] gif = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, 0, 0, 0, 0, 0, 33, -7, 4, 0, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};
        Resource resource = new ByteBufferGifDecoder(app).decode(ByteBuffer.wrap(gif), 1, 1, new Options());
        // transcode hands back exactly the source bytes.
        assertArrayEquals(gif, (byte[]) helper.transcode(resource, null).get());
        File file = new File(app.getCacheDir(), "a.gif");
        assertTrue(helper.encode(resource, file, null));
        assertArrayEquals(gif, Files.readAllBytes(file.toPath()));
        // encode returns false when the target is a directory.
        assertFalse(helper.encode(resource, app.getCacheDir(), null));
    }

    static VersionSource versions(int local, int remote) {
        // Reports fixed versions whatever context or id is passed.
        return new VersionSource() {
            public int getLocalVersion(Context c, String id) { return local; }
            public int getRemoteVersion(Context c, String id, boolean f) { return remote; }
        };
    }

    @Test
    public void aRemoteVersionIsChosenBeforeALocalOne() {
        // Remote 3 over local 2 selects 1; a local version with remote 0 selects -1; neither
        // selects 0.
        assertEquals(1, helper.resolveResource(app, "m", versions(2, 3)).selected);
        assertEquals(-1, helper.resolveResource(app, "m", versions(2, 0)).selected);
        assertEquals(0, helper.resolveResource(app, "m", versions(0, 0)).selected);
    }
}
