/*
 * Acts as a multi-purpose adapter: each constructor records an integer kind and builds or stores
 * the state object that kind's callbacks read back from target by casting it. The casts must match
 * the constructor used, so calling a method on an instance built for another kind fails with a
 * ClassCastException. The code covers session settings read from manifest metadata, analytics
 * events turned into crash breadcrumbs, cached settings files, a compiled-pattern cache,
 * consent-source bookkeeping, compare-and-set permission state, billing dialog results and task
 * continuations. Only apply and toString branch on kind themselves; every other method assumes
 * target already has the right type.
 */
package app.support

import analytics.EventReceiver
import auth.MfaEnrollmentInfo
import base.ControllerHolder
import base.PatternCache
import breadcrumbs.BreadcrumbProvider
import callbacks.CompletionCallback
import callbacks.DirectExecutor
import checks.Checks
import component.ScionComponent
import coroutines.ResumeHandle
import crashlytics.BreadcrumbHandler
import crashlytics.CrashReportController
import crashlytics.IoUtils
import crashlytics.LogTask
import crashlytics.ReportController
import database.DataCache
import database.DataCollector
import database.DataUpdate
import database.PathKey
import database.WriteSet
import errors.UnexpectedStateException
import files.FileStore
import flow.DataStore
import fragment.DialogScreen
import futures.FutureResult
import futures.SettableFutureResult
import lru.BoundedMap
import measurement.ConsentConfig
import measurement.ConsentHolder
import measurement.ConsentSource
import measurement.ConsentType
import measurement.EventLogger
import measurement.EventSink
import measurement.NetworkCallback
import measurement.TaggedIterator
import nodes.DataSnapshot
import nodes.IndexedNode
import pdf.PdfSource
import query.QuerySpec
import reflect.InstanceFactory
import result.DialogResult
import result.ResultCallback
import sessions.SessionSettingsSource
import shared.Symbol
import sizing.Capacity
import snapshot.ChildIterator
import snapshot.SnapshotEntry
import state.ActiveState
import state.CorruptionException
import state.CorruptionHandler
import state.EmptyState
import state.LimitedState
import state.PermissionState
import state.UnknownState
import symbols.Markers
import text.TextViewHelper
import tree.NodeVisitor
import tree.ValueTree
import verification.ResultListener
import window.LayoutInfo

import app.billing.BillingProduct
import app.settings.Settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzahs
import com.google.android.gms.internal.firebase_auth_api.zzahy
import com.google.android.gms.internal.measurement.zzr
import com.google.android.gms.internal.play_billing.BillingHelper
import com.google.android.gms.internal.play_billing.ProductList
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.EnumMap
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import org.json.JSONException
import org.json.JSONObject

/**
 * One object serving many small callbacks; [kind] selects which behaviour applies
 * and [target] holds the state for that behaviour.
 */
class TaggedHandler
    : LayoutChangeCallback, Continuation<Any?, Any?>, ResultCallback<Any?>, EventReceiver, BreadcrumbProvider,
    ResultListener, SuccessContinuation<Any?, Any?>, CorruptionHandler<Any?>, PdfSource, zzr, EventLogger,
    InstanceFactory<Any?>, NodeVisitor<Any?, Any?>, Observer<Any?>, SessionSettingsSource {

    // Selects the behaviour for apply and toString and records which constructor was used; it
    // never changes after construction.
    val kind: Int

    // Holds the per-kind state; it stays null for the marker constructor, and setProductList and
    // registerEventReceiver replace it after construction.
    var target: Any? = null

    companion object {
        private const val TAG = "FirebaseCrashlytics"

        /**
         * Serializes an analytics event as an object with "name" and "parameters" members, so a
         * bundle holding a=1 with name "x" yields {"name":"x","parameters":{"a":1}}, though
         * JSONObject does not fix member order.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun buildEventJson(bundle: Bundle, name: String): String {

            val obj = JSONObject()
            val params = JSONObject()

            // Copies each bundle entry as it stands; a value JSONObject cannot accept makes put
            // throw JSONException, which recordBreadcrumb catches.
            for (key in bundle.keySet()) {
                params.put(key, bundle.get(key))
            }

            obj.put("name", name)
            obj.put("parameters", params)

            return obj.toString()
        }
    }

    // Only sets kind and leaves target null, so a method that casts target to a non-null type
    // fails until target is assigned.
    constructor(marker: Char, kind: Int) {
        this.kind = kind
    }

    // Kind 26 backs patternFor: a PatternCache whose bounded map is sized from maxSize by
    // Capacity.compute.
    constructor(maxSize: Int) {
        kind = 26
        val cache = PatternCache()
        cache.maxSize = maxSize
        cache.map = BoundedMap(cache, Capacity.compute(maxSize, 4, 3, 1))
        target = cache
    }

    // Kind 12 gets a counter starting at zero, 13 a DataStore starting in EmptyState, 17 an empty
    // consent map, and any other kind a pool with one thread and an unbounded queue, so tasks
    // given to submit run one at a time in submission order.
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        target = when (kind) {
            12 -> AtomicInteger(0)
            13 -> DataStore(EmptyState.INSTANCE)
            17 -> EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
            else -> ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())
        }
    }

    // Kind 20 points at the settings JSON file inside the store's files directory; the file does
    // not have to exist yet, and readCachedSettings checks for it.
    constructor(store: FileStore) {
        kind = 20
        target = File(store.filesDir, "com.crashlytics.settings.json")
    }

    // Kind 4 flattens a snapshot entry into a map under "snapshot" with its key, value, priority
    // and the keys of its direct children.
    constructor(entry: SnapshotEntry) {
        kind = 4
        target = HashMap<String, Any?>()
        val map = HashMap<String, Any?>()
        map["key"] = entry.reference.lastKey()
        val indexedNode: IndexedNode = entry.indexedNode
        map["value"] = indexedNode.node.getValue()
        val node: DataSnapshot = indexedNode.node
        val value = node.priority().getValue()
        // Long priorities become Double, so a priority of 5L is stored as 5.0; other priority
        // types and null pass through unchanged.
        map["priority"] = if (value is Long) value.toDouble() else value
        val childCount = node.childCount()
        val list: List<String?>
        if (childCount == 0) {
            list = ArrayList()
        } else {
            // The array is sized from childCount, so the iterator must yield no more children than
            // that or the write below overflows the array; if it yields fewer, the trailing slots
            // stay null.
            val keys = arrayOfNulls<String>(childCount)
            val iterator = indexedNode.iterator()
            val childIterator = ChildIterator(entry, iterator)
            val children = TaggedIterator(childIterator, 3)
            var index = 0
            while (children.hasNext()) {
                keys[index] = (children.next() as SnapshotEntry).reference.lastKey()
                index++
            }
            list = keys.asList()
        }
        map["childKeys"] = list
        (target as HashMap<String, Any?>)["snapshot"] = map
    }

    // Kind 7 keeps the application's manifest metadata; when the manifest declares none,
    // Bundle.EMPTY is used so the session readers below see every key as absent instead of
    // failing.
    constructor(context: Context) {
        kind = 7
        val packageManager = context.packageManager
        val packageName = context.packageName
        target = packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        ).metaData ?: Bundle.EMPTY
    }

    constructor(view: TextView) {
        kind = 21
        Checks.requireNonNull(view, "textView cannot be null")
        target = TextViewHelper(view)
    }

    // Generic constructor: target is whatever the caller passes, and it must match the type that
    // kind's methods cast it to.
    constructor(obj: Any?, kind: Int) {
        this.kind = kind
        target = obj
    }

    // Copies the given entries into a new map, so later changes to the caller's map do not reach
    // this instance.
    constructor(sources: EnumMap<ConsentType, ConsentSource>) {
        kind = 17
        val copy = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        target = copy
        copy.putAll(sources)
    }

    // Kind 14 keeps the function that invokeWith calls to produce replacement data after
    // corruption.
    constructor(produceNewData: (CorruptionException) -> Any?) {
        kind = 14
        target = produceNewData
    }

    constructor(initialValue: Boolean) {
        kind = 16
        target = AtomicBoolean(initialValue)
    }

    // Checking containsKey first lets an absent key return null instead of getBoolean's default of
    // false, so callers can tell "not configured" apart from "disabled".
    override fun readSessionsEnabled(): Boolean? {

        val bundle = target as Bundle
        val key = "firebase_sessions_enabled"

        return if (bundle.containsKey(key)) bundle.getBoolean(key) else null
    }

    // Used as a tree-walk visitor; the branch is chosen by kind, and every kind other than 23 and
    // 27 is treated as a listener-cleanup pass.
    override fun apply(path: PathKey, newValue: Any?, value: Any?): Any? {

        when (this.kind) {
            // Counts paths missing from the target tree: with an incoming count of 5 and a path
            // the tree does not contain, the result is 6; a path that is present keeps 5.
            23 -> {
                val count = value as Int
                if ((target as ValueTree).find(path) == null)
                    return count + 1
                return count
            }
            // Adds the node as a write at the target path extended by the visited path, returning
            // the updated WriteSet that becomes the next step's accumulated value.
            27 -> {
                val node = newValue as DataSnapshot
                return (value as WriteSet).addWrite((target as PathKey).child(path), node)
            }
            else -> {
                val update = newValue as DataUpdate
                val collector = target as DataCollector
                // A non-root path whose update has a complete view stops only that one view's
                // listen; otherwise each query view's tags are removed and its listen is stopped.
                if (!path.isEmpty() && update.hasCompleteView()) {
                    val query: QuerySpec = update.completeView().query
                    val provider: DataCache = collector.listenProvider
                    val listenQuery: QuerySpec = DataCollector.queryForListening(query)
                    collector.removeTags(query)
                    provider.stopListening(listenQuery)
                } else {
                    for (view in update.queryViews()) {
                        val query: QuerySpec = view.query
                        val provider: DataCache = collector.listenProvider
                        val listenQuery: QuerySpec = DataCollector.queryForListening(query)
                        collector.removeTags(query)
                        provider.stopListening(listenQuery)
                    }
                }
                // The cleanup pass carries no accumulated value, so it always returns null.
                return null
            }
        }
    }

    // Only wrappers registered for the changed activity are notified; the new layout is stored on
    // the wrapper before the runnable is queued on the wrapper's own executor.
    override fun onLayoutChanged(activity: Activity, newLayout: LayoutInfo) {
        for (wrapper in (target as LayoutBackend).callbacks) {
            if (wrapper.activity != activity) continue

            wrapper.lastInfo = newLayout

            wrapper.executor.execute(TaggedRunnable(0, wrapper, newLayout))
        }
    }

    // The response code comes from the result intent and is forwarded with the intent's extras, or
    // null extras when there is no intent, before the result is checked.
    override fun onDialogResult(result: Any?) {
        val activityResult = result as DialogResult
        val activity = target as ProxyBillingActivityV2
        val data: Intent? = activityResult.data
        val responseCode = BillingHelper.getBillingResultFromIntent(data, "ProxyBillingActivityV2").responseCode
        val receiver: ResultReceiver? = activity.resultReceiver
        if (receiver != null) {
            receiver.send(responseCode, data?.extras)
        }
        val resultCode = activityResult.resultCode
        // A log entry is written when either the activity result or the billing response code is
        // not a success. The receiver has already been notified either way.
        if (resultCode != Activity.RESULT_OK || responseCode != 0) {
            BillingHelper.logWarn(
                "ProxyBillingActivityV2",
                "Alternative billing only dialog finished with resultCode " + resultCode +
                    " and billing's responseCode: " + responseCode
            )
        }
        // The proxy activity is finished in every case, success or not.
        activity.finish()
    }

    // Returns null when the key is absent rather than getDouble's default of 0.0.
    override fun readSamplingRate(): Double? {

        val bundle = target as Bundle
        val key = "firebase_sessions_sampling_rate"
        return if (bundle.containsKey(key)) bundle.getDouble(key) else null
    }

    // Completion is acknowledged without using the handle, and Unit is always returned.
    override fun onCompleted(value: ResumeHandle?): Any {
        return Unit
    }

    // Works only after registerEventReceiver has stored a handler; while target is null, events
    // are silently dropped.
    override fun recordBreadcrumb(bundle: Bundle, name: String) {

        val handler = target as BreadcrumbHandler?
        if (handler != null) {
            try {
                // The JSON is prefixed with "$A$:" and queued on the crash controller's common
                // worker with the milliseconds elapsed since the controller started.
                val eventJson = "\$A\$:" + buildEventJson(bundle, name)
                val core: CrashReportController = handler.core
                val elapsed = System.currentTimeMillis() - core.startTime
                core.workers.common.submit(LogTask(core, elapsed, eventJson, 1))
            } catch (e: JSONException) {
                Log.w(TAG, "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    // Replaces target with the handler, so this must happen before recordBreadcrumb can do
    // anything; passing null switches breadcrumbs off again.
    override fun registerEventReceiver(handler: BreadcrumbHandler?) {
        target = handler
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    // The stored integer is read as seconds, so a value of 1800 becomes a 30-minute Duration; an
    // absent key yields null.
    override fun readSessionRestartTimeout(): Duration? {
        val bundle = target as Bundle
        val key = "firebase_sessions_sessions_restart_timeout"

        return if (bundle.containsKey(key))
            bundle.getInt(key).toDuration(DurationUnit.SECONDS)
        else null
    }

    // Every argument is passed unchanged to the stored network callback.
    override fun onRequestFailed(
        requestId: String?, status: Int,
        ioException: IOException?, data: ByteArray?, response: Map<*, *>?
    ) {
        (target as NetworkCallback).handleResponse(requestId, status, ioException, data, response)
    }

    // The stored TaskCompletionSource must still be incomplete; setResult throws if it has already
    // been completed, including by failWith.
    override fun completeWith(result: String?) {
        (target as TaskCompletionSource<String?>).setResult(result)
    }

    override fun invokeWith(exception: CorruptionException): Any? {
        return (target as (CorruptionException) -> Any?).invoke(exception)
    }

    // Opens the stored Uri read-only through the content resolver; an unreadable Uri throws
    // FileNotFoundException to the caller.
    @Throws(FileNotFoundException::class)
    override fun openPdfDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument {
        return core.newDocument(
            context.contentResolver.openFileDescriptor(
                target as Uri,
                "r"
            ), password
        )
    }

    // Completes the stored source with a failure wrapping the message; like completeWith, this
    // must be the first completion.
    override fun failWith(message: String?) {
        (target as TaskCompletionSource<String?>).setException(Exception(message))
    }

    // Reacts only to non-null owners, and only when the dialog fragment shows as a dialog, by
    // installing the fragment's content view into its dialog.
    override fun onChanged(value: Any?) {
        if (value as LifecycleOwner? != null) {
            val dialog = target as DialogScreen
            if (dialog.showsDialog) {
                val view = dialog.requireContentView()
                dialog.dialog?.setContentView(view)
            }
        }
    }

    // The store holds Markers.NULL in place of null, so that marker is mapped back to null before
    // the cast.
    fun getCurrentState(): PermissionState? {
        val store = target as DataStore
        val nullMarker: Symbol = Markers.NULL
        val currentState = DataStore.STATE_UPDATER.get(store)
        return (if (currentState === nullMarker) null else currentState) as PermissionState?
    }

    // Looks up and stores under the cache's lock but compiles outside it, so concurrent misses on
    // the same regex may each compile, and the later put replaces the earlier entry.
    fun patternFor(regex: String): Pattern {
        val cache = target as PatternCache
        var cached: Pattern?
        synchronized(cache) {
            cached = cache.map.get(regex)
        }
        var pattern = cached
        if (pattern == null) {
            pattern = Pattern.compile(regex)
            synchronized(cache) {
                cache.map.put(regex, pattern)
            }
        }
        return pattern!!
    }

    // Returns null when the file is missing or cannot be read or parsed; failures are logged
    // instead of thrown.
    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Checking for cached settings...", null)
        }
        var settings: JSONObject? = null
        var stream: FileInputStream? = null
        try {
            val file = target as File
            if (!file.exists()) {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Settings file does not exist.", null)
                }
                return null
            }
            stream = FileInputStream(file)
            settings = JSONObject(IoUtils.readToString(stream))
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch cached settings", e)
        } finally {
            // Runs on every path, including the early return when the file is missing, when the
            // stream is still null.
            IoUtils.closeOrLog(stream, "Error while closing settings cache file.")
        }
        return settings
    }

    // Calls the stored no-argument constructor; an exception thrown inside the constructor is
    // rethrown wrapped, with the constructor's own exception as the cause rather than the
    // reflection wrapper.
    override fun createInstance(): Any? {
        val constructor = target as Constructor<*>
        try {
            return constructor.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
        } catch (e: IllegalAccessException) {
            // An access failure is raised as an AssertionError rather than a RuntimeException.
            throw AssertionError(e)
        }
    }

    // The callable runs on the stored executor and fills the future; the callback runs through a
    // direct executor, so it runs on whichever thread completes the future.
    fun submit(callable: Callable<*>, callback: CompletionCallback) {
        val future: FutureResult = SettableFutureResult()
        (target as ThreadPoolExecutor).execute(TaggedRunnable(19, future, callable))
        future.addListener(TaggedRunnable(18, callback, future), DirectExecutor())
    }

    // Null settings only log a warning; otherwise the controller is prepared, cached reports are
    // sent on its background executor, and unsentReportsHandled is completed. trySetResult leaves
    // an already-completed source unchanged instead of throwing.
    override fun then(result: Any?): Task<Any?> {
        if (result as Settings? == null) {
            Log.w(TAG, "Received null app settings at app startup. Cannot send cached reports", null)
        } else {
            val holder = target as ControllerHolder
            ReportController.prepare(holder.controller as ReportController)
            val controller = holder.controller as ReportController
            controller.reportManager.sendReports(controller.backgroundWorker.executor, null)
            controller.unsentReportsHandled.trySetResult(null)
        }
        // An already-completed null task is returned on both paths, so later continuations are
        // never blocked.
        return Tasks.forResult(null)
    }

    override fun toString(): String {
        when (kind) {
            // Encodes the consent sources as "1" followed by one code per ConsentType in enum
            // declaration order; a type with no entry contributes the code of ConsentSource.UNSET.
            17 -> {
                val builder = StringBuilder("1")
                for (type in ConsentType.values()) {
                    var source = (target as EnumMap<*, *>)[type] as ConsentSource?
                    if (source == null) {
                        source = ConsentSource.UNSET
                    }
                    builder.append(source.code)
                }
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    // Rejects an empty list and lists that mix product types; "play_pass_subs" is left out of the
    // check, so subs plus play_pass_subs is accepted while subs plus inapp is rejected.
    fun setProductList(products: ArrayList<*>) {
        if (products.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        val productTypes = HashSet<Any?>()
        for (product in products as ArrayList<BillingProduct>) {
            if ("play_pass_subs" != product.productType) {
                productTypes.add(product.productType)
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        // The list is stored only after both checks pass, so a rejected list leaves target
        // unchanged.
        target = ProductList(products)
    }

    // Compare-and-set loop: the current state is re-read and the decision recomputed on each try
    // until no other writer has changed the store in between.
    fun updateState(newState: PermissionState) {

        var stateDataStore: DataStore
        var nullMarker: Any?
        var currentState: Any?

        do {
            stateDataStore = target as DataStore
            nullMarker = Markers.NULL
            currentState = DataStore.STATE_UPDATER.get(stateDataStore)
            if (currentState === nullMarker) {
                currentState = null
            }
            var nextState = currentState as PermissionState?
            if (nextState !is UnknownState && nextState != EmptyState.INSTANCE) {
                if (nextState !is LimitedState) {
                    if (nextState !is ActiveState) {
                        throw UnexpectedStateException(0)
                    }
                } else if (newState.version > nextState.version) {
                    nextState = newState
                }
            } else {
                nextState = newState
            }
            // Null is stored as Markers.NULL, so the comparison value must be converted back to
            // the marker the store actually holds.
            if (currentState == null) {
                currentState = nullMarker
            }
            val update: Any? = nextState ?: nullMarker
        } while (!stateDataStore.compareAndSet(currentState, update))
    }

    // Maps a priority to the source it came from; -20 and 0 both record API, and any unlisted
    // priority, such as 10, records UNSET.
    fun recordSource(type: ConsentType, priority: Int) {
        val source = when (priority) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }
        (target as EnumMap<ConsentType, ConsentSource>)[type] = source
    }

    // Overwrites any earlier source recorded for that type.
    fun setSource(type: ConsentType, source: ConsentSource) {
        (target as EnumMap<ConsentType, ConsentSource>)[type] = source
    }

    // Routes a log call to a sink chosen by level: 1 verbose, 2 error, 4 info, 5 warning and
    // everything else, including 3, debug. For levels 2 and 5 the service flag picks the service
    // log, otherwise the external flag picks the plain log over the internal one.
    override fun zza(level: Int, message: String?, args: List<*>?, serviceFlag: Boolean, externalFlag: Boolean) {
        val levelIndex = level - 1
        val holder: ScionComponent = target as ConsentHolder
        val sink: EventSink
        when (levelIndex) {
            0 -> {
                val logger = (holder.scion as ConsentConfig).logger
                ConsentConfig.ensureInitialized(logger)
                sink = logger.verboseLog
            }
            1 -> {
                val config = holder.scion as ConsentConfig
                if (serviceFlag) {
                    val logger = config.logger
                    ConsentConfig.ensureInitialized(logger)
                    sink = logger.serviceErrorLog
                } else if (!externalFlag) {
                    val logger = config.logger
                    ConsentConfig.ensureInitialized(logger)
                    sink = logger.internalErrorLog
                } else {
                    val logger = config.logger
                    ConsentConfig.ensureInitialized(logger)
                    sink = logger.errorLog
                }
            }
            3 -> {
                val logger = (holder.scion as ConsentConfig).logger
                ConsentConfig.ensureInitialized(logger)
                sink = logger.infoLog
            }
            4 -> {
                val config = holder.scion as ConsentConfig
                if (serviceFlag) {
                    val logger = config.logger
                    ConsentConfig.ensureInitialized(logger)
                    sink = logger.serviceWarningLog
                } else if (!externalFlag) {
                    val logger = config.logger
                    ConsentConfig.ensureInitialized(logger)
                    sink = logger.internalWarningLog
                } else {
                    val logger = config.logger
                    ConsentConfig.ensureInitialized(logger)
                    sink = logger.warningLog
                }
            }
            else -> {
                val logger = (holder.scion as ConsentConfig).logger
                ConsentConfig.ensureInitialized(logger)
                sink = logger.debugLog
            }
        }
        // Requires a non-null argument list; 1 to 3 arguments use the matching overload, and 0 or
        // more than 3 log only the message. The single-argument overload takes its argument before
        // the message.
        when (args!!.size) {
            1 -> sink.logWith1(args[0], message)
            2 -> sink.logWith2(message, args[0], args[1])
            3 -> sink.logWith3(message, args[0], args[1], args[2])
            else -> sink.log(message)
        }
    }

    // A failed task is forwarded as a failed task carrying the same exception instead of being
    // thrown.
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            val exception: Exception? = task.exception
            Preconditions.checkNotNull(exception)
            return Tasks.forException<Any?>(exception!!)
        }
        val response = task.result as zzahs?
        if (response !is zzahy) {
            throw IllegalArgumentException(
                "Response should be an instance of StartTotpMfaEnrollmentResponse but was " +
                    response!!.javaClass.name + "."
            )
        }
        val totp: zzahy = response
        val sessionInfo = totp.zzf()
        // These three fields are required and fail fast through Preconditions when missing; the
        // other three are passed through without a check.
        Preconditions.checkNotNull(sessionInfo)
        val totpSecret = totp.zze()
        Preconditions.checkNotNull(totpSecret)
        val verificationCode = totp.zzc()
        val secondValue = totp.zzb()
        val verificationCompleted = totp.zzd()
        val localizedMessage = totp.zza()
        Preconditions.checkNotNull(localizedMessage)

        // The stored FirebaseAuth instance is attached to the enrollment info returned in an
        // already-completed task.
        val auth = target as FirebaseAuth
        return Tasks.forResult<Any?>(
            MfaEnrollmentInfo(
                sessionInfo, totpSecret, verificationCode, secondValue, verificationCompleted, localizedMessage,
                auth
            )
        )
    }
}
