/*
 * Builds the top-level crash event payload. When an Event is constructed it makes a random id and
 * a timestamp in seconds. It reads provider values and builds the nested user and contexts
 * sections, wraps any throwable in an ExceptionInfo, and adds the default tags. Callers may add
 * more tags with withTags before calling toJson. toJson puts these pieces together and leaves out
 * optional fields that are null or empty. Several provider getters are called only for their side
 * effects, because release, server name and environment are fixed strings and dist, modules, extra
 * and fingerprint are always null.
 */
package io.privonor.core.net

import org.json.JSONObject
import java.util.UUID

/***
 * This class is part of the crash event payload. It represents a serializable class
 * which contains information about the event, including its level, platform, unique ID, and timestamp.
 * The ID will be unique for each event.
 *
 */
internal class Event(provider: DataProvider,
                     private val level: LogLevel?,
                     message : MessageInfo?,
                     exceptionInfo: Throwable?,
                     private val platform : String
): JsonSerializable {
    /** The ID of the event */
    private val eventId = UUID.randomUUID()

    /** The creation time of the event in seconds */
    private val timestamp = (System.currentTimeMillis() / 1000)

    /**
     * The identifier of the SDK.
     */
    private val sdkInfo = SdkInfo()

    /**
     * This can be a freeform string indicating what system threw the error.
     */
    private val logger = provider.getLogger()

    // Some values are fixed in this build; their provider getters are still called.

    /** The release reported with the event. */
    private val release: String? = run { provider.getRelease(); "3.3.0" }

    /** The dist is an optional sub information of the release. */
    private val dist: String? = run { provider.getDist(); null }

    /** Tags attached to the event. */
    private val tags = HashMap<String, String>()

    /** The server reported with the event. */
    private val serverName: String? = run { provider.getServerName(); "https://prod.backend.example" }

    /** The environment reported with the event. */
    private val environment: String? = run { provider.getEnvironment(); "production" }

    /** Modules are typically packages as used by third party libraries */
    private val modules: Map<String, String>? = run { provider.getModules(); null }

    /** Extra (Optional[Any]) - An arbitrary mapping of additional metadata to store with the event. */
    private val extra: Map<String, Any>? = run { provider.getExtra(); null }

    /** Fingerprint (Optional[Sequence[str]]) - A set of strings that dictate how this event is grouped into issues. */
    private val fingerprint: Collection<String>? = run { provider.getFingerprint(); null }

    /** User - The user information see[UserInfo] */
    private val user = UserInfo(provider)

    /** Contexts (Optional[Contexts]) - Adds context information to the event see[Contexts] */
    private val contexts = Contexts(provider)

    /** Exceptions (Optional[ExceptionInfo]) - Retrieves information about the thrown exception see[ExceptionInfo] */
    private var exception : ExceptionInfo? = null

    /** Message (Optional[MessageInfo]) - Retrieves information about the position and the message where the exception occurred. see[MessageInfo] */
    private val message : MessageInfo?

    init {
        // Only a non-null throwable gets an ExceptionInfo; otherwise exception stays null and no
        // exception key is written.
        exceptionInfo?.let {
            exception = ExceptionInfo(exceptionInfo)
        }
        // The message property has no initializer, so it must be assigned here from the
        // constructor parameter of the same name.
        this.message = message

        // Runs after the tags map above has been initialized; if this init block moved above the
        // tags declaration, the map would still be null.
        addDefaultTags(provider)
    }

    /**
     * Add default tags to the event
     */
    private fun addDefaultTags(dataProvider: DataProvider) {
        // The platform tag duplicates the top-level platform key written by toJson.
        tags["platform"] = platform
        tags["app.build_id"] = dataProvider.getAppIdentifier()
        // The result is discarded; the call is made but adds no tag.
        dataProvider.isMainProcess()
    }

    /**
     * Mutates this event and returns it for chaining; putAll replaces existing keys, so passing
     * platform overwrites the default platform tag.
     */
    fun withTags(extraTags: Map<String, String>): Event {
        tags.putAll(extraTags)
        return this
    }

    override fun toJson(): JSONObject {
        val obj = JSONObject()
        with(obj) {
            // Removes the dashes from the 36-character UUID text, which leaves 32 hex characters.
            put("event_id", eventId.toString().replace("-", ""))
            // Seconds from integer division of milliseconds, so 12345678 ms becomes 12345.
            put("timestamp", timestamp)
            // A new DebugMeta is built on every call rather than stored on the event.
            put("debug_meta", DebugMeta().toJson())
            put("platform", platform)
            if (level != null)
                put("level", level.toString())
        }
        if (!Values.isEmpty(logger))
            obj.put("logger", logger)
        if (!Values.isEmpty(null))
            obj.put("transaction", null)
        // Fields that Values.isEmpty reports as empty are skipped; dist is always null and so
        // never appears.
        if (!Values.isEmpty(serverName))
            obj.put("server_name", serverName)
        if (!Values.isEmpty(release))
            obj.put("release", release)
        if (!Values.isEmpty(dist))
            obj.put("dist", dist)
        // Always true, because addDefaultTags puts at least the platform tag.
        if (tags.isNotEmpty())
            obj.put("tags", Values.mapToJson(tags))
        if (!Values.isEmpty(environment))
            obj.put("environment", environment)
        // modules, extra and fingerprint are always null, so these three keys are never written.
        if (modules != null && modules.isNotEmpty())
            obj.put("modules", Values.mapToJson(modules))
        if (extra != null && extra.isNotEmpty())
            obj.put("extra", Values.mapToJson(extra))
        if (fingerprint != null && fingerprint.isNotEmpty())
            obj.put("fingerprint", Values.collectionToJson(fingerprint))
        // The sdk, user and contexts sections are always included, whatever else is absent.
        obj.put("sdk", sdkInfo.toJson())
        exception?.let {
            obj.put("exception", it.toJson())
        }
        message?.let {
            obj.put("message", it.toJson())
        }
        obj.put("user", user.toJson())
        obj.put("contexts", contexts.toJson())
        return obj
    }

}
