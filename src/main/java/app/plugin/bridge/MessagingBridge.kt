/*
 * Bundles many unrelated callback and helper roles in one class. Each constructor sets an integer
 * kind and stores the object that role needs in target. Each method casts target to the type it
 * expects, so a method works only on an instance built for its role. Among the methods, only
 * onActivityResult and logEvent read kind. One role keeps messaging data in SharedPreferences
 * through the shared instance returned by getInstance. Another decides when an analytics session
 * is due in checkForNewSession and updateSession; both hand off to startSession.
 */
package app.plugin.bridge

import app.analytics.AppExceptionLogger
import app.auth.AuthAppReference
import app.billing.BillingProduct
import app.billing.BillingResult
import app.billing.messages.MessagesCodec
import app.billing.messages.PlatformPurchasesResponse
import app.billing.messages.ReplyHandler
import app.callbacks.TaggedCallback
import app.chain.ValueStep
import app.common.Utils
import app.fido.FidoApiClient
import app.fido.FidoCallback
import app.fido.options.RequestOptions
import app.flutter.BinaryMessenger
import app.fragment.FragmentHostCallback
import app.fragment.FragmentManager
import app.measurement.EventLogger
import app.measurement.JsonTransform
import app.measurement.LogEventTask
import app.measurement.MeasurementHost
import app.measurement.MeasurementService
import app.measurement.ServiceComponent
import app.measurement.SessionController
import app.measurement.SettingState
import app.measurement.StateCodes
import app.messaging.ContextHolder
import app.phone.NumberDesc
import app.settings.Settings
import app.state.StepContext
import app.support.TaggedHandler
import app.tasks.StringResultCallback
import app.text.EditTextHelper

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.widget.EditText

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.datastore.core.DataStore

import com.android.billingclient.api.ProxyBillingActivityV2
import com.github.barteksc.pdfviewer.source.DocumentSource
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.common.internal.ClientListener
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.fido.FidoService
import com.google.android.gms.internal.play_billing.BillingHelper
import com.google.android.gms.internal.play_billing.ProductList
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.MessageChannel
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Collections
import java.util.EnumSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Matcher

import kotlinx.coroutines.flow.Flow

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves several unrelated roles; [kind] selects the role and [target] holds the object it works on.
 */
class MessagingBridge :
    Continuation<Any?, Any?>, ActivityResultCallback<ActivityResult>, AppExceptionLogger, RemoteCall<Any, TaskCompletionSource<Any>>,
    ObjectConstructor<Any>, DataStore<Any?>, StringResultCallback, DocumentSource, ValueStep, ClientListener {
    /**
     * Fixed by the constructor. The typed constructors use 3, 9, 13, 15 and 20, and callers of the
     * int forms choose any other value. Only 4 in onActivityResult and 16 in logEvent are
     * compared.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the role-specific object. Its runtime type decides which methods can run without a
     * ClassCastException. getPrefs fills it when it is null.
     */
    @JvmField
    var target: Any? = null

    /**
     * Chooses a default target from kind: 22 gets a Handler on the main looper, 26 gets a
     * TaggedHandler built with 100, and every other kind gets an AtomicBoolean set to false.
     */
    constructor(kind: Int) {
        this.kind = kind
        target = when (kind) {
            22 -> Handler(Looper.getMainLooper())
            26 -> TaggedHandler(100)
            else -> AtomicBoolean(false)
        }
    }

    /**
     * Leaves target null, which getPrefs needs before it can lazily open the preferences file. The
     * marker argument is never read.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }

    constructor(handler: TaggedHandler) {
        kind = 3
        // handler.target must be a ProductList; getFirstToken later reads its first entry.
        target = handler.target as ProductList
    }

    /**
     * Keeps only the options; the client argument is not stored, and accept receives its client as
     * a parameter instead.
     */
    constructor(client: FidoApiClient, options: RequestOptions) {
        kind = 9
        target = options
    }

    /**
     * Makes this a forwarding wrapper: updateData and data go straight to the delegate.
     */
    constructor(delegate: DataStore<*>) {
        kind = 13
        target = delegate
    }

    constructor(component: ServiceComponent) {
        kind = 15
        Preconditions.checkNotNull(component)
        target = component
    }

    /**
     * Stores an EditTextHelper wrapped around the view, not the view itself. A null view is
     * rejected before anything is stored.
     */
    constructor(editText: EditText) {
        kind = 20
        Utils.checkNotNull(editText, "editText cannot be null")
        target = EditTextHelper(editText)
    }

    constructor(obj: Any?, kind: Int) {
        this.kind = kind
        target = obj
    }

    /**
     * Opens the messaging preferences file on the first call and caches it in target, so later
     * calls reuse the same object. target must be null or already a SharedPreferences, because the
     * nullable cast throws on any other type.
     */
    fun getPrefs(): SharedPreferences {
        if (target as SharedPreferences? == null) {
            target = ContextHolder.applicationContext.getSharedPreferences(
                "io.flutter.plugins.firebase.messaging",
                Context.MODE_PRIVATE
            )
        }
        return target as SharedPreferences
    }

    /**
     * Returns a one-entry map whose "message" value holds the stored JSON as nested maps plus a
     * "to" key. For example, key m1 holding {"a":1} gives {message={a=1, to=m1}}. A missing key or
     * JSON that cannot be parsed gives null; the parse error is only printed.
     */
    fun getStoredMessage(to: String): HashMap<String, Any>? {
        val message = getPrefs().getString(to, null)
        if (message != null) {
            try {
                val data: HashMap<String, Any> = HashMap(1)
                val dataMessage = toMap(JSONObject(message))
                dataMessage["to"] = to
                data["message"] = dataMessage
                return data
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return null
    }

    /**
     * Deletes the message stored under id, then removes id from the comma-separated
     * notification_ids list.
     */
    fun removeNotificationId(id: String) {
        getPrefs().edit().remove(id).apply()

        // Cleanup notification_ids list
        val notificationsString = getPrefs().getString(
            "notification_ids",
            ""
        )
        if (!notificationsString!!.isEmpty()) {
            // Each id in the list is followed by a comma, so "a,b,c," with id b becomes "a,c,". An
            // empty or missing list is not written back.
            val result = notificationsString.replace(
                "$id,",
                ""
            )
            getPrefs()
                .edit()
                .putString("notification_ids", result)
                .apply()
        }
    }

    companion object {
        /**
         * Set by the first getInstance call to a kind 5 instance whose target is null; every later
         * call returns this same object.
         */
        @JvmField
        var sharedInstance: MessagingBridge? = null

        @JvmStatic
        fun getInstance(): MessagingBridge {
            if (sharedInstance == null) {
                sharedInstance = MessagingBridge(5, false)
            }
            return sharedInstance!!
        }

        /**
         * Copies a JSONArray into an ArrayList, turning nested arrays into lists and nested
         * objects into maps through toMap. Any other value is added exactly as JSONArray returns
         * it.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun toList(array: JSONArray): ArrayList<Any> {
            val list: ArrayList<Any> = ArrayList()
            for (i in 0 until array.length()) {
                var value = array[i]
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(
                        value
                    )
                }
                list.add(value)
            }
            return list
        }

        /**
         * Works like toList but for objects; the two recurse into each other, so {"a":[1,{"b":2}]}
         * becomes {a=[1, {b=2}]}.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun toMap(jObject: JSONObject): HashMap<String, Any> {
            val map: HashMap<String, Any> = HashMap()
            val keysItr: Iterator<String> = jObject.keys()
            while (keysItr.hasNext()) {
                val key = keysItr.next()
                var value = jObject[key]
                if (value is JSONArray) {
                    value = toList(
                        value
                    )
                } else if (value is JSONObject) {
                    value = toMap(
                        value
                    )
                }
                map[key] = value
            }
            return map
        }

        /**
         * Maps a one-character code through StateCodes.fromChar; a null, empty or longer code
         * gives SettingState.UNINITIALIZED. The resulting state becomes the target of a kind 14
         * instance.
         */
        @JvmStatic
        fun fromCode(code: String?): MessagingBridge {
            // TextUtils.isEmpty is true for null, so code!! and code[0] are reached only when code
            // has exactly one character.
            val state = if (!TextUtils.isEmpty(code) && code!!.length <= 1) {
                StateCodes.fromChar(code[0])
            } else {
                SettingState.UNINITIALIZED
            }
            return MessagingBridge(state, 14)
        }
    }

    /**
     * Needs a ProductList target with at least one entry, and its first item must be a
     * BillingProduct. Only that first item's token is returned.
     */
    fun getFirstToken(): String {
        return ((target as ProductList)[0] as BillingProduct).getToken()
    }

    /**
     * The transform runs inside the delegate's own update, on the value the delegate currently
     * holds.
     */
    override suspend fun updateData(transform: suspend (t: Any?) -> Any?): Any? {
        return (target as DataStore<Any?>).updateData { transform(it) }
    }

    override val data: Flow<Any?>
        get() = (target as DataStore<Any?>).data

    /**
     * client must be a BaseGmsClient whose service is a FidoService. The request uses the options
     * stored by the kind 9 constructor, and the completion source reaches the service wrapped in a
     * FidoCallback.
     */
    override fun accept(client: Any, source: TaskCompletionSource<Any>) {
        val gmsClient = client as BaseGmsClient<*>
        val callback = FidoCallback(source)
        (gmsClient.service as FidoService).startRequest(callback, target as RequestOptions)
    }

    /**
     * flag must be a non-null Boolean. When it is false, value goes through the wrapped ValueStep
     * with a null flag; when it is true, value is returned unchanged.
     */
    override fun apply(context: StepContext, flag: Any?, value: Any?): Any? {
        return if (!(flag as Boolean)) (target as ValueStep).apply(context, null, value) else value
    }

    /**
     * Kind 4 forwards the billing result and closes the proxy activity; any other kind delivers
     * the result to a fragment through its FragmentManager.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            4 -> {
                val activity = target as ProxyBillingActivityV2
                val intent = result.data
                val responseCode =
                    BillingHelper.getBillingResultFromIntent(intent, "ProxyBillingActivityV2").responseCode
                // When a receiver is set, it gets the billing response code and the intent extras,
                // whatever the outcome.
                val receiver = activity.resultReceiver
                if (receiver != null) {
                    receiver.send(responseCode, intent?.extras)
                }
                val resultCode = result.resultCode
                // 0 is billing OK; any other pair is only logged, and the activity still finishes.
                if (resultCode != Activity.RESULT_OK || responseCode != 0) {
                    BillingHelper.logWarn(
                        "ProxyBillingActivityV2",
                        "External offer dialog finished with resultCode: " + resultCode +
                            " and billing's responseCode: " + responseCode
                    )
                }
                activity.finish()
            }
            else -> {
                val manager = target as FragmentManager
                // Takes the most recent launch record off the manager's list; null means no launch
                // is waiting for a result.
                val info = manager.launchedFragments.pollLast()
                if (info == null) {
                    Log.w("FragmentManager", "No Activities were started for result for $this")
                } else {
                    val store = manager.fragmentStore
                    val who = info.who
                    val fragment = store.findFragmentByWho(who)
                    if (fragment == null) {
                        Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
                    } else {
                        // Passes the request code saved at launch, together with the returned
                        // result code and intent.
                        fragment.onActivityResult(info.requestCode, result.resultCode, result.data)
                    }
                }
            }
        }
    }

    override fun logAppException(bundle: Bundle) {
        (target as AnalyticsConnectorImpl).logEvent("clx", "_ae", bundle)
    }

    /**
     * A TaskCompletionSource can be completed only once, so only the first of onResult and onError
     * takes effect. A second setResult or setException throws.
     */
    override fun onResult(value: String) {
        (target as TaskCompletionSource<Any?>).setResult(value)
    }

    override fun onError(message: String) {
        (target as TaskCompletionSource<Any?>).setException(Exception(message))
    }

    /**
     * Returns true only when the whole sequence matches the description's pattern, and an empty
     * pattern never matches. With pattern \d{3}, "123" gives true; "1234" passes lookingAt but
     * fails matches; "a12" fails lookingAt.
     */
    fun matchNationalNumber(sequence: CharSequence, desc: NumberDesc): Boolean {
        val pattern = desc.pattern
        if (pattern.length == 0) {
            return false
        }
        val matcher: Matcher = (target as TaggedHandler).patternFor(pattern).matcher(sequence)
        return if (matcher.lookingAt()) matcher.matches() else false
    }

    /**
     * target must hold the whole PDF as a ByteArray; password may be null.
     */
    override fun createDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument {
        return core.openDocument(password, target as ByteArray)
    }

    fun noteStateNotSaved() {
        (target as FragmentHostCallback).fragmentManager.noteStateNotSaved()
    }

    /**
     * Converts a billing update into platform types and sends it over the onPurchasesUpdated
     * pigeon channel. The channel is built on the BinaryMessenger held inside the TaggedHandler
     * target.
     */
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<*>?) {
        val platformResult = Utils.toPlatformBillingResult(billingResult)
        val platformPurchases = Utils.toPlatformPurchaseList(purchases)
        val response = PlatformPurchasesResponse()
        response.billingResult = platformResult
        // Checked after both conversions but before the channel is built, so a null purchase list
        // throws and nothing is sent.
        if (platformPurchases == null) {
            throw IllegalStateException("Nonnull field \"purchases\" is null.")
        }
        response.purchases = platformPurchases
        val callback = TaggedCallback(24)
        val callbackApi = target as TaggedHandler
        val codec = MessagesCodec.INSTANCE
        val messenger = callbackApi.target as BinaryMessenger
        val channel = MessageChannel(
            29,
            "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.onPurchasesUpdated",
            messenger,
            codec,
            null
        )
        // The message body is a list with exactly one element, the response.
        val args = Collections.singletonList(response)
        channel.send(
            ArrayList(args),
            ReplyHandler(
                callback,
                "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.onPurchasesUpdated",
                1
            )
        )
    }

    /**
     * settings_version must be present, or getInt throws JSONException. Version 3 uses
     * JsonTransform(20); any other version logs an error and uses JsonTransform(19). Either
     * transform receives the TaggedCallback target.
     */
    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): Settings {
        val version = json.getInt("settings_version")
        val transform: JsonTransform
        if (version != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version " + version +
                    ". Using default settings values.",
                null
            )
            transform = JsonTransform(19)
        } else {
            transform = JsonTransform(20)
        }
        return transform.buildFromJson(target as TaggedCallback, json)
    }

    /**
     * Builds an empty EnumSet for the Type held in target. For EnumSet<Color>, the type argument
     * Color gives EnumSet.noneOf for that class. A raw EnumSet, or an argument that is not a plain
     * Class such as a wildcard, throws JsonIOException.
     */
    override fun construct(): Any {
        val type = target as Type
        if (type !is ParameterizedType) {
            throw JsonIOException("Invalid EnumSet type: " + type.toString())
        }
        val elementType = type.actualTypeArguments[0]
        if (elementType !is Class<*>) {
            throw JsonIOException("Invalid EnumSet type: " + type.toString())
        }
        // The element class is only known at runtime
        return EnumSet.noneOf(elementType as Class<Nothing>)
    }

    /**
     * task.result throws if the task failed, and on success its value must be an EmailResult. The
     * reset email is sent through the FirebaseAuth of the app named in target. A null or empty
     * email makes Preconditions throw before anything is sent.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.result as EmailResult
        val auth = FirebaseAuth.getInstance(FirebaseApp.getInstance((target as AuthAppReference).appName))
        val email = result.email
        Preconditions.checkNotNull(email)
        Preconditions.checkNotEmpty(email)
        val languageCode = auth.languageCode
        val settings: CodeSettings?
        if (languageCode != null) {
            settings = CodeSettings(CodeSettingsBuilder())
            settings.languageCode = languageCode
        } else {
            settings = null
        }
        return auth.api.sendPasswordResetEmail(auth.app, settings, email)
    }

    /**
     * Must run on the worker thread and uses the current wall-clock time. If the session has not
     * timed out, nothing changes.
     */
    fun checkForNewSession() {
        val controller = target as SessionController
        controller.checkOnWorkerThread()
        val host = controller.host as MeasurementHost
        val prefs = host.prefs
        MeasurementHost.checkPrefs(prefs)
        // A timed-out session is flagged for restart. It starts at once only when the process is
        // in the foreground; otherwise updateSession starts it later from the flag.
        if (prefs.isSessionTimedOut(System.currentTimeMillis())) {
            MeasurementHost.checkPrefs(prefs)
            prefs.startNewSession.set(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                val logger = host.logger
                MeasurementHost.checkLogger(logger)
                logger.debugLog.log("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    /**
     * Kind 16 accepts only an empty appId and then logs an "_err" event at the current time; a
     * non-empty appId makes it throw. Other kinds drop the event when appId is empty, logging an
     * error only if a host exists. Otherwise they post a LogEventTask to the service scheduler, so
     * the event is logged later.
     */
    fun logEvent(appId: String?, name: String?, params: Bundle?) {
        when (kind) {
            16 -> {
                val empty = TextUtils.isEmpty(appId)
                val eventLogger = target as EventLogger
                if (!empty) {
                    throw IllegalStateException("Unexpected call on client side")
                }
                eventLogger.logEventWithOptions("auto", "_err", params, true, true, System.currentTimeMillis())
            }
            else -> {
                val empty = TextUtils.isEmpty(appId)
                val service = target as MeasurementService
                if (empty) {
                    val host = service.measurementHost
                    if (host != null) {
                        val logger = host.logger
                        MeasurementHost.checkLogger(logger)
                        logger.errorLog.logWith1(name, "AppId not known when logging event")
                    }
                } else {
                    service.getScheduler().post(LogEventTask(this, appId, name, params))
                }
            }
        }
    }

    /**
     * The timeout check reads prefs before lastActiveTime is overwritten with timestamp. A timeout
     * raises the restart flag and resets the session state. Any raised flag, including one left by
     * checkForNewSession, starts a session at timestamp.
     */
    fun updateSession(timestamp: Long, flag: Boolean) {
        val controller = target as SessionController
        controller.checkOnWorkerThread()
        controller.checkInitialized()
        val host = controller.host as MeasurementHost
        val prefs = host.prefs
        MeasurementHost.checkPrefs(prefs)
        val timedOut = prefs.isSessionTimedOut(timestamp)
        if (timedOut) {
            MeasurementHost.checkPrefs(prefs)
            prefs.startNewSession.set(true)
            host.getSessionState().reset()
        }
        MeasurementHost.checkPrefs(prefs)
        prefs.lastActiveTime.set(timestamp)
        if (prefs.startNewSession.get()) {
            startSession(timestamp)
        }
    }

    /**
     * Does nothing when the host is disabled. Otherwise the session id is timestamp in whole
     * seconds, so 12345 ms gives 12.
     */
    fun startSession(timestamp: Long) {
        val controller = target as SessionController
        controller.checkOnWorkerThread()
        val host = controller.host as MeasurementHost
        if (host.isEnabled()) {
            val prefs = host.prefs
            MeasurementHost.checkPrefs(prefs)
            prefs.lastActiveTime.set(timestamp)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val logger = host.logger
            MeasurementHost.checkLogger(logger)
            logger.debugLog.logWith1(elapsedRealtime, "Session started, time")
            val sessionId = timestamp / 1000L
            val eventLogger = host.eventLogger
            MeasurementHost.checkEventLogger(eventLogger)
            // The id is written both to the "_sid" user property and to prefs. Clearing
            // startNewSession stops updateSession from starting the same session again.
            eventLogger.setUserProperty(timestamp, sessionId, "auto", "_sid")
            MeasurementHost.checkPrefs(prefs)
            prefs.sessionId.set(sessionId)
            prefs.startNewSession.set(false)
            val params = Bundle()
            params.putLong("_sid", sessionId)
            MeasurementHost.checkEventLogger(eventLogger)
            // "_s" marks the session start with its id; "_ssr" follows only when the stored
            // referrer is non-empty.
            eventLogger.logEvent("auto", "_s", params, timestamp)
            val referrer = prefs.referrer.get()
            if (!TextUtils.isEmpty(referrer)) {
                val referrerParams = Bundle()
                referrerParams.putString("_ffr", referrer)
                MeasurementHost.checkEventLogger(eventLogger)
                eventLogger.logEvent("auto", "_ssr", referrerParams, timestamp)
            }
        }
    }
}
