/*
 * Tests small adapter callbacks, each wrapped in `MessagingBridge` or `TaggedHandler` and called
 * directly. These cover completing task sources, a conditional value step, reflective no-argument
 * construction, `EnumSet` construction from a generic type, whole-number phone pattern matching
 * and an LRU pattern cache. No Android runtime is needed, so the tests run as plain JUnit.
 */
package app.support

import app.chain.ValueStep
import app.phone.NumberDesc
import app.plugin.bridge.MessagingBridge
import app.state.StepContext
import base.PatternCache
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SmallCallbacksTest {
    /**
     * The constructor always throws, so the test can check how `createInstance` wraps a failing
     * constructor.
     */
    class Thrower {
        init {
            throw IllegalStateException("boom")
        }
    }

    abstract class Abstract

    @Test
    fun taskResultsCompleteTheirSources() {
        val sources = List(4) { TaskCompletionSource<Any?>() }
        // The success callbacks set the task result, and the error callbacks fail the task with an
        // exception carrying the given message.
        MessagingBridge(sources[0], 1).onResult("v")
        MessagingBridge(sources[1], 1).onError("bad")
        TaggedHandler(sources[2], 1).completeWith("w")
        TaggedHandler(sources[3], 1).failWith("worse")
        val tasks = sources.map { it.task }
        assertEquals(listOf("v", "bad", "w", "worse"), listOf(tasks[0].result, tasks[1].exception!!.message, tasks[2].result, tasks[3].exception!!.message))
        // With a null target and a null argument, `onCompleted` still returns `Unit` rather than
        // throwing.
        assertEquals(Unit, TaggedHandler(null, 1).onCompleted(null))
    }

    @Test
    fun valueStepRunsTheWrappedStepOnlyWhenFlagIsFalse() {
        val wrapped = object : ValueStep {
            override fun apply(context: StepContext, flag: Any?, value: Any?): Any? = "wrapped($flag, $value)"
        }
        val step = MessagingBridge(wrapped, 1)
        // A false flag runs the wrapped step. A true flag skips it and returns the value
        // unchanged.
        assertEquals("wrapped(null, v)", step.apply(StepContext(), false, "v"))
        assertEquals("v", step.apply(StepContext(), true, "v"))
    }

    @Test
    fun instancesComeFromTheNoArgumentConstructor() {
        assertEquals("", TaggedHandler(StringBuilder::class.java.getConstructor(), 1).createInstance().toString())
        // An exception thrown inside the constructor arrives as the cause of a `RuntimeException`.
        val thrown = assertThrows(RuntimeException::class.java) { TaggedHandler(Thrower::class.java.getConstructor(), 1).createInstance() }
        assertEquals("boom", thrown.cause!!.message)
        // An abstract class cannot be instantiated, so that failure is also a `RuntimeException`.
        assertThrows(RuntimeException::class.java) { TaggedHandler(Abstract::class.java.getDeclaredConstructor(), 1).createInstance() }
    }

    @Test
    fun enumSetIsBuiltForItsElementClass() {
        // The anonymous `TypeToken` keeps TimeUnit as the type argument, so an empty `EnumSet` of
        // that element class can be built.
        val set = MessagingBridge(object : TypeToken<EnumSet<TimeUnit>>() {}.type, 1).construct() as EnumSet<*>
        set as EnumSet<TimeUnit>
        set.add(TimeUnit.SECONDS)
        assertEquals(setOf(TimeUnit.SECONDS), set)
        // A raw `EnumSet` or a wildcard has no element class to build from, so both fail with
        // `JsonIOException`.
        for (type in listOf(EnumSet::class.java, object : TypeToken<EnumSet<*>>() {}.type)) {
            assertThrows(JsonIOException::class.java) { MessagingBridge(type, 1).construct() }
        }
    }

    @Test
    fun nationalNumbersMatchWholeAndPatternsAreCached() {
        val bridge = MessagingBridge(26)
        // The whole number must match: "\\d{5}" accepts 12345 but rejects 123456. An empty number
        // against an empty pattern is also false.
        assertTrue(bridge.matchNationalNumber("12345", NumberDesc("\\d{5}")))
        assertFalse(bridge.matchNationalNumber("123456", NumberDesc("\\d{5}")))
        assertFalse(bridge.matchNationalNumber("", NumberDesc("")))

        // The cache holds 2 patterns. Using "a" again after "b" makes "b" the least recently used
        // entry, so adding "c" evicts "b".
        val cache = TaggedHandler(2)
        val a = cache.patternFor("a")
        cache.patternFor("b")
        assertSame(a, cache.patternFor("a"))
        cache.patternFor("c")
        assertEquals(setOf("a", "c"), (cache.target as PatternCache).map.keys)
    }
}
