/*
 * Groups unrelated callbacks in one class. It parses a checksummed transaction stream, turns ad
 * overlay launch data into Android intents and starts them, and provides Glide hooks that turn GIF
 * drawables into bytes or a file. It also supplies a lifecycle that is always started, a request
 * manager factory, a pool factory, and a module version source with a policy that chooses between
 * remote and local versions. Several interface methods are empty or return fixed values. The kind
 * field only records which constructor ran.
 */
package app.transactions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.pool.FactoryPools;
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.d2_2;
import com.google.android.gms.internal.ads.sd;
import com.google.android.gms.internal.ads.wd;
import com.google.android.gms.internal.ads.y40;

import client.ClickListener;
import client.Flags;
import modules.ModuleLoader;
import modules.VersionPolicy;
import modules.VersionSource;
import overlay.LaunchInfo;
import overlay.OpenListener;
import overlay.ResultListener;
import selection.Selection;
import services.Services;
import support.TextHelper;
import transaction.DeleteOperation;
import transaction.Operation;
import app.prefs.sync.Transaction;
import transaction.UpdateOperation;
import util.AdLog;
import util.AdUtils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

public class OverlayTransactionHelper implements ResourceTranscoder, ResourceEncoder, Encoder, Downsampler.DecodeCallbacks, Lifecycle, com.bumptech.glide.manager.g_2, RequestManagerTreeNode, RequestManagerRetriever.RequestManagerFactory, FactoryPools.Factory, FactoryPools.Resetter, VersionSource, VersionPolicy {
    public int kind;

    public OverlayTransactionHelper() {
        this.kind = 26;
    }

    // Reads complete transactions until the end of the stream; the flag is TRUE when reading stopped early.
    public static Pair readTransaction(BufferedInputStream bufferedInputStream) throws IOException {
        // Verified transactions go into a sorted set, so the result follows Transaction's own
        // ordering, not file order. A transaction that compares equal to one already present is
        // not added again.
        TreeSet transactions = SetsKt.sortedSetOf(new Transaction[0]);
        // One Adler32 checksum covers every byte the data stream reads. Its value is taken before
        // the stored checksum is read and is reset after each accepted record, so each stored
        // value covers exactly one record, starting with that record's version byte.
        Adler32 adler32 = new Adler32();
        Transaction lastTransaction = null;
        DataInputStream dataInputStream = new DataInputStream(new CheckedInputStream(bufferedInputStream, adler32));
        // Each record starts with its own version byte. read() returns -1 only at the end of the
        // stream, which is the one way out of the loop that reports FALSE.
        int version = dataInputStream.read();
        while (version != -1) {
            // reported names the record used in the diagnostics in the catch block. It stays on
            // the last accepted transaction until the new record's header has been read.
            Transaction reported = lastTransaction;
            String key = "";
            Operation operation = null;
            Object value = null;
            boolean entryStarted = false;
            boolean expectedWasSet = false;
            long expectedChecksum = 0L;
            try {
                // The header holds two longs forming the UUID, a cleared flag and a commit time.
                // If the stream ends inside the header, an EOFException is thrown and ends reading
                // through the catch below.
                Transaction transaction = new Transaction(new UUID(dataInputStream.readLong(), dataInputStream.readLong()));
                transaction.cleared = dataInputStream.readBoolean();
                transaction.commitTime = dataInputStream.readLong();
                reported = transaction;
                // Each entry is preceded by a true boolean, and a false one ends the entry list
                // and leads to the checksum.
                while (dataInputStream.readBoolean()) {
                    entryStarted = true;
                    byte versionByte = (byte) version;
                    // Version 127 keys use DataInputStream's modified UTF-8 with a two-byte
                    // length. A version other than 127 or 126 stops reading with TRUE and keeps
                    // only the transactions accepted before it.
                    if (versionByte == 127) {
                        key = dataInputStream.readUTF();
                    } else if (versionByte == 126) {
                        // Version 126 stores an int length followed by raw bytes in
                        // Charsets.UTF_8; a length of 0 is read as a null key.
                        int keyLength = dataInputStream.readInt();
                        if (keyLength == 0) {
                            key = null;
                        } else {
                            byte[] keyBytes;
                            try {
                                // Out-of-memory is an Error, which catch (Exception) below would
                                // not see, so a huge length is handled here. A negative length
                                // throws NegativeArraySizeException and ends through the outer
                                // catch instead; both cases return TRUE.
                                keyBytes = new byte[keyLength];
                            } catch (OutOfMemoryError e) {
                                return new Pair(transactions, Boolean.TRUE);
                            }
                            dataInputStream.readFully(keyBytes);
                            key = new String(keyBytes, Charsets.UTF_8);
                        }
                    } else {
                        Intrinsics.checkNotNullParameter("Unable to read key. Incorrect transaction file version " + version + ". Expected 126", "msg");
                        return new Pair(transactions, Boolean.TRUE);
                    }
                    // The type byte selects the value: 0 int, 1 long, 2 float, 3 boolean, 4
                    // string, 5 string set, 6 no value. Any other byte stops reading.
                    byte type = dataInputStream.readByte();
                    if (type == 0) {
                        value = dataInputStream.readInt();
                    } else if (type == 1) {
                        value = dataInputStream.readLong();
                    } else if (type == 2) {
                        value = dataInputStream.readFloat();
                    } else if (type == 3) {
                        value = dataInputStream.readBoolean();
                    } else if (type == 4) {
                        if (versionByte == 127) {
                            value = dataInputStream.readUTF();
                        } else if (versionByte == 126) {
                            // Unlike keys and set items, a zero length here gives an empty string,
                            // not null.
                            int valueLength = dataInputStream.readInt();
                            byte[] valueBytes;
                            try {
                                valueBytes = new byte[valueLength];
                            } catch (OutOfMemoryError e) {
                                return new Pair(transactions, Boolean.TRUE);
                            }
                            dataInputStream.readFully(valueBytes);
                            value = new String(valueBytes, Charsets.UTF_8);
                        } else {
                            Intrinsics.checkNotNullParameter("Unable to read String value. Incorrect transaction file version " + version + ". Expected 126", "msg");
                            return new Pair(transactions, Boolean.TRUE);
                        }
                    } else if (type == 5) {
                        // Items are gathered in a HashSet, so repeated strings collapse. For
                        // example, a version 126 set with count 2 and item lengths 0 and 1 holds
                        // null and one one-byte string.
                        int count = dataInputStream.readInt();
                        HashSet strings = new HashSet();
                        for (int index = 0; index < count; index++) {
                            if (versionByte == 127) {
                                strings.add(dataInputStream.readUTF());
                                continue;
                            }
                            if (versionByte != 126) {
                                Intrinsics.checkNotNullParameter("Unable to read String set. Incorrect transaction file version " + version + ". Expected 126", "msg");
                                return new Pair(transactions, Boolean.TRUE);
                            }
                            int itemLength = dataInputStream.readInt();
                            if (itemLength == 0) {
                                strings.add(null);
                                continue;
                            }
                            byte[] itemBytes;
                            try {
                                itemBytes = new byte[itemLength];
                            } catch (OutOfMemoryError e) {
                                return new Pair(transactions, Boolean.TRUE);
                            }
                            dataInputStream.readFully(itemBytes);
                            strings.add(new String(itemBytes, Charsets.UTF_8));
                        }
                        value = strings;
                    } else if (type == 6) {
                        value = null;
                    } else {
                        return new Pair(transactions, Boolean.TRUE);
                    }
                    // Operation byte 0 is an update and needs a value, and 1 is a delete. So type
                    // 6 followed by 0 stops reading, while type 6 followed by 1 records a delete.
                    byte operationType = dataInputStream.readByte();
                    if (operationType == 0) {
                        operation = value != null ? new UpdateOperation(value) : null;
                    } else if (operationType == 1) {
                        operation = DeleteOperation.INSTANCE;
                    } else {
                        operation = null;
                    }
                    if (operation == null) {
                        return new Pair(transactions, Boolean.TRUE);
                    }
                    // A key repeated within one transaction keeps only its last operation, because
                    // put replaces the map entry.
                    transaction.operations.put(key, operation);
                }
                long checksum = adler32.getValue();
                expectedChecksum = dataInputStream.readLong();
                expectedWasSet = true;
                if (checksum != expectedChecksum) {
                    // A mismatch goes through the same catch as a read error, so this transaction
                    // and everything after it are dropped.
                    throw new IOException("Transaction checksum failed");
                }
                transactions.add(transaction);
                // Resetting only after acceptance makes the next record's checksum start at its
                // version byte.
                adler32.reset();
                lastTransaction = transaction;
            } catch (Exception e) {
                Intrinsics.checkNotNullExpressionValue(Log.getStackTraceString(e), "getStackTraceString(...)");
                if (reported != null) {
                    if (entryStarted) {
                        boolean hasData = value != null;
                        String operationName = null;
                        if (operation != null) {
                            if (operation instanceof UpdateOperation) {
                                operationName = "Update";
                            } else {
                                if (!(operation instanceof DeleteOperation)) {
                                    throw new NoWhenBranchMatchedException();
                                }
                                operationName = "Delete";
                            }
                        }
                        long checkSum = adler32.getValue();
                        String expectedText = expectedWasSet ? TextHelper.appendNumber(" expected=", expectedChecksum) : "";
                        Intrinsics.checkNotNullParameter("partial transaction={key=" + key + ", hasData?=" + hasData + ", operation=" + operationName + ", checkSum=" + checkSum + ", expectedWasSet=" + expectedWasSet + expectedText + "}", "msg");
                    }
                    HashMap operations = reported.operations;
                    ArrayList arrayList = new ArrayList(operations.size());
                    for (Map.Entry entry : (Set<Map.Entry>) operations.entrySet()) {
                        String entryKey = (String) entry.getKey();
                        Operation entryOperation = (Operation) entry.getValue();
                        String entryOperationName;
                        if (entryOperation instanceof UpdateOperation) {
                            entryOperationName = "Update";
                        } else {
                            if (!(entryOperation instanceof DeleteOperation)) {
                                throw new NoWhenBranchMatchedException();
                            }
                            entryOperationName = "Delete";
                        }
                        arrayList.add("key=" + entryKey + ", operation=" + entryOperationName);
                    }
                    Intrinsics.checkNotNullParameter("currentTransaction=" + reported.id + ", transactionMap=" + arrayList + ", isCleared=" + reported.cleared + ", commitTime=" + reported.commitTime, "msg");
                }
                return new Pair(transactions, Boolean.TRUE);
            }
            // This read also goes through the checked stream, so the byte counts toward the next
            // record's checksum.
            version = dataInputStream.read();
        }
        return new Pair(transactions, Boolean.FALSE);
    }

    /**
     * Builds an intent for the app's notification settings screen, naming the app by its package
     * and uid extras. The activity supplies only those two values.
     */
    public Intent createNotificationSettingsIntent(Activity context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        return intent;
    }

    /**
     * Takes one of two routes depending on fields of the parcel. One route runs the parcel's
     * listeners and passes its launch data to launchLauncherOverlay. The other starts AdActivity
     * with the parcel attached and shouldCallOnOverlayOpened as an extra.
     */
    public static final void openAdOverlay(Context context, AdOverlayInfoParcel adOverlayInfoParcel, boolean shouldCallOnOverlayOpened) {
        if (adOverlayInfoParcel.D == 4 && adOverlayInfoParcel.v == null) {
            ClickListener clickListener = adOverlayInfoParcel.u;
            if (clickListener != null) {
                clickListener.onClick();
            }
            y40 adListener = adOverlayInfoParcel.N;
            if (adListener != null) {
                adListener.E();
            }
            Activity activity = adOverlayInfoParcel.w.d();
            LaunchInfo launchInfo = adOverlayInfoParcel.t;
            // The activity from the parcel is used only when the launch data asks for the custom
            // launcher and an activity is present; otherwise the caller's context is used.
            Context launchContext = launchInfo != null && launchInfo.useCustomLauncher && activity != null ? activity : context;
            OverlayTransactionHelper helper = Services.INSTANCE.overlayHelper;
            ResultListener resultListener = launchInfo != null ? launchInfo.resultListener : null;
            launchLauncherOverlay(launchContext, launchInfo, adOverlayInfoParcel.B, resultListener);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.google.android.gms.ads.AdActivity");
        intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", adOverlayInfoParcel.F.w);
        intent.putExtra("shouldCallOnOverlayOpened", shouldCallOnOverlayOpened);
        // The parcel travels inside a one-entry Bundle, and that bundle is put as an extra under
        // the same key string it uses internally.
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlayInfoParcel);
        intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle);
        // A launch flag is added only when the context is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        AdUtils utils = Services.INSTANCE.utils;
        AdUtils.startActivity(context, intent);
    }

    public void onSetup(Context context) {
    }

    /**
     * Starts the intent and returns whether the launch succeeded. The two paths report to
     * different ResultListener callbacks, and openListener is told only when no
     * ActivityNotFoundException was thrown.
     */
    public static final boolean startIntent(Context context, Intent intent, OpenListener openListener, ResultListener resultListener, boolean useCustomLauncher) {
        int result;
        // The custom launcher path passes only the intent's data URI to AdUtils.launchUri, so
        // action, type, flags and extras play no part. The numeric result goes to onResult, and
        // only 5 counts as success; a missing activity is reported as 6.
        if (useCustomLauncher) {
            Uri data = intent.getData();
            try {
                Services.INSTANCE.utils.getClass();
                result = AdUtils.launchUri(context, data);
                if (openListener != null) {
                    openListener.onOpened();
                }
            } catch (ActivityNotFoundException e) {
                AdLog.warn(e.getMessage());
                result = 6;
            }
            if (resultListener != null) {
                resultListener.onResult(result);
            }
            return result == 5;
        }
        // On the default path the whole intent is started, and onLaunched receives the same true
        // or false that is returned.
        try {
            AdLog.debug("Launching an intent: " + intent.toURI());
            AdUtils utils = Services.INSTANCE.utils;
            AdUtils.startActivity(context, intent);
            if (openListener != null) {
                openListener.onOpened();
            }
            if (resultListener != null) {
                resultListener.onLaunched(true);
                return true;
            }
            return true;
        } catch (ActivityNotFoundException e) {
            AdLog.warn(e.getMessage());
            if (resultListener != null) {
                resultListener.onLaunched(false);
                return false;
            }
            return false;
        }
    }

    /**
     * Takes a ready-made intent from the launch data or builds a VIEW intent from its fields, then
     * passes it to startIntent. Null launch data, an empty URL or an unparseable component name
     * return false without launching anything.
     */
    public static final boolean launchLauncherOverlay(Context context, LaunchInfo launchInfo, OpenListener openListener, ResultListener resultListener) {
        int intentFlags = 0;
        if (launchInfo == null) {
            AdLog.warn("No intent data for launcher overlay.");
            return false;
        }
        wd.a(context);
        boolean useCustomLauncher = launchInfo.useCustomLauncher;
        Intent launchIntent = launchInfo.intent;
        // A ready-made intent takes precedence, and the URL, type, package, component and flag
        // fields, as well as the two store flags, are then ignored.
        if (launchIntent != null) {
            return startIntent(context, launchIntent, openListener, resultListener, useCustomLauncher);
        }
        Intent intent = new Intent();
        String url = launchInfo.url;
        if (TextUtils.isEmpty(url)) {
            AdLog.warn("Open GMSG did not contain a URL.");
            return false;
        }
        String mimeType = launchInfo.mimeType;
        // With no MIME type only the data URI is set. Otherwise setDataAndType sets both together,
        // since calling setData after setType would clear the type.
        if (TextUtils.isEmpty(mimeType)) {
            intent.setData(Uri.parse(url));
        } else {
            intent.setDataAndType(Uri.parse(url), mimeType);
        }
        intent.setAction("android.intent.action.VIEW");
        String packageName = launchInfo.packageName;
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        String componentName = launchInfo.componentName;
        if (!TextUtils.isEmpty(componentName)) {
            // The component has the form package/class and is split at the first slash only. For
            // example, "com.example/.Main" gives package "com.example" and class ".Main", while a
            // value with no slash returns false.
            String[] split = componentName.split("/", 2);
            if (split.length < 2) {
                AdLog.warn("Could not parse component name from open GMSG: ".concat(componentName));
                return false;
            }
            intent.setClassName(split[0], split[1]);
        }
        String flags = launchInfo.intentFlags;
        if (!TextUtils.isEmpty(flags)) {
            // Flags are parsed as a decimal int. A value such as "abc" leaves intentFlags at 0,
            // and adding 0 changes nothing.
            try {
                intentFlags = Integer.parseInt(flags);
            } catch (NumberFormatException e) {
                AdLog.warn("Could not parse intent flags.");
            }
            intent.addFlags(intentFlags);
        }
        sd optOutFlag = wd.P3;
        Flags flagValues = Flags.INSTANCE;
        // Two flags from the shared Flags store are checked in order. The first adds a launch flag
        // and the custom tabs user opt-out extra. Only when the first is off can the second let
        // AdUtils.prepareIntent adjust the intent.
        if (((Boolean) flagValues.store.get(optOutFlag)).booleanValue()) {
            intent.addFlags(268435456);
            intent.putExtra("android.support.customtabs.extra.user_opt_out", true);
        } else {
            sd secondaryFlag = wd.O3;
            if (((Boolean) flagValues.store.get(secondaryFlag)).booleanValue()) {
                AdUtils utils = Services.INSTANCE.utils;
                AdUtils.prepareIntent(context, intent);
            }
        }
        return startIntent(context, intent, openListener, resultListener, useCustomLauncher);
    }

    public boolean isEnabled(Context context) {
        return false;
    }

    @Override
    public final Resource transcode(Resource resource, Options options) {
        byte[] bytes;
        ByteBuffer asReadOnlyBuffer = ((GifDrawable) resource.get()).getBuffer().asReadOnlyBuffer();
        d2_2 arrayView = null;
        if (!asReadOnlyBuffer.isReadOnly() && asReadOnlyBuffer.hasArray()) {
            byte[] array = asReadOnlyBuffer.array();
            int arrayOffset = asReadOnlyBuffer.arrayOffset();
            arrayView = new d2_2(array, arrayOffset, asReadOnlyBuffer.limit());
        }
        // The backing array is returned as it is only when this check passes. Otherwise the bytes
        // from position 0 up to the limit are copied into a new array, whatever the buffer's
        // current position.
        if (arrayView != null && arrayView.b == 0 && arrayView.c == arrayView.a.length) {
            bytes = asReadOnlyBuffer.array();
        } else {
            ByteBuffer asReadOnlyBuffer2 = asReadOnlyBuffer.asReadOnlyBuffer();
            byte[] copy = new byte[asReadOnlyBuffer2.limit()];
            ((Buffer) asReadOnlyBuffer2).position(0);
            asReadOnlyBuffer2.get(copy);
            bytes = copy;
        }
        return new BytesResource(bytes);
    }

    @Override
    public final boolean encode(Object data, File file, Options options) {
        GifDrawable image = (GifDrawable) ((Resource) data).get();
        try {
            ByteBufferUtil.toFile(image.getBuffer(), file);
            return true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
                return false;
            }
            return false;
        }
    }

    // selected: 1 picks the remote version, -1 the local one.
    @Override
    public final Selection resolveResource(Context context, String moduleId, VersionSource source) {
        Selection selection = new Selection(1);
        selection.remoteVersion = source.getRemoteVersion(context, moduleId, true);
        if (selection.remoteVersion != 0) {
            selection.selected = 1;
            return selection;
        }
        int localVersion = source.getLocalVersion(context, moduleId);
        selection.localVersion = localVersion;
        if (localVersion != 0) {
            selection.selected = -1;
        }
        return selection;
    }

    @Override
    public final EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public final void d(Activity activity) {
    }

    @Override
    public final void onObtainBounds() {
    }

    @Override
    public final int getLocalVersion(Context context, String moduleId) {
        return ModuleLoader.getLocalVersion(context, moduleId);
    }

    @Override
    public final int getRemoteVersion(Context context, String moduleId, boolean force) {
        return ModuleLoader.getRemoteVersion(context, moduleId, force);
    }

    public void onPauseActivity(Activity activity) {
    }

    @Override
    public final Object create() {
        return new ArrayList();
    }

    public int getFallbackCode(Context context, TelephonyManager telephonyManager) {
        return 1001;
    }

    public int getNetworkType2(Context context) {
        // The "phone" system service is the TelephonyManager, and its current network type is
        // returned.
        return ((TelephonyManager) context.getSystemService("phone")).getNetworkType();
    }

    public int getVolumeLevel(AudioManager audioManager) {
        return 0;
    }

    @Override
    public final void onDecodeComplete(BitmapPool store, Bitmap bitmap) {
    }

    @Override
    public final void addListener(LifecycleListener listener) {
        listener.onStart();
    }

    @Override
    public final void removeListener(LifecycleListener listener) {
    }

    @Override
    public final RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode node, Context context) {
        return new RequestManager(glide, lifecycle, node, context);
    }

    @Override
    public final Set getDescendants() {
        return Collections.emptySet();
    }

    @Override
    public final void reset(Object object) {
    }

    /**
     * kind is 26 with no argument, the given int here, 23 for a TextHelper and 2 for any other
     * object; the argument itself is not kept. Java's overload rules decide which applies: an
     * Integer argument picks the Object constructor and gives 2, because boxed values are matched
     * before unboxing is tried, while a bare null picks the TextHelper constructor.
     */
    public OverlayTransactionHelper(int kind) {
        this.kind = kind;
    }

    public OverlayTransactionHelper(TextHelper helper) {
        this(23);
    }

    public OverlayTransactionHelper(Object obj) {
        this(2);
    }
}
