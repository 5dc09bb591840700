/*
 * Drives b$1 around an outer b and a listener that records each callback as text. Each test then
 * checks the recorded events and the JSON that outer.d holds.
 */
package com.ironsource.sdk.h

import com.ironsource.sdk.g.e_2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AdCacheListenerTest {
    private val events = mutableListOf<String>()
    private val outer = b()
    /**
     * The interface is named in full because an unqualified c_2 in this package means
     * com.ironsource.sdk.h.c_2, the state class.
     */
    private val listener = `b$1`(outer, object : com.ironsource.sdk.k.c_2 {
        override fun a(state: c_2) { events += "cached ${state.name}" }
        override fun a(state: c_2, error: e_2) { events += "failed ${state.name}: ${error.message}" }
    })

    /** A success reaches the wrapped listener and stores lastReferencedTime under the name, beside other entries. */
    @Test
    fun successRecordsLastReference() {
        // Sets an unrelated entry first, so the test can see it kept beside the new one.
        outer.d.b(JSONObject().put("other", JSONObject()))
        listener.a(c_2("banner"))
        assertEquals(listOf("cached banner"), events)
        assertTrue(outer.d.a().getJSONObject("banner").getLong("lastReferencedTime") > 0)
        assertTrue(outer.d.a().has("other"))
    }

    /** A failure reaches the listener with its error and stores nothing. */
    @Test
    fun failureIsOnlyForwarded() {
        listener.a(c_2("banner"), e_2("no fill"))
        assertEquals(listOf("failed banner: no fill"), events)
        // Each test has a fresh b, whose d starts from an empty JSONObject.
        assertEquals(0, outer.d.a().length())
    }

    /** A storage that throws does not stop the event. */
    @Test
    fun storageErrorStillForwards() {
        outer.d = object : d() {
            override fun a(): JSONObject = throw IllegalStateException("storage unavailable")
        }
        listener.a(c_2("banner"))
        assertEquals(listOf("cached banner"), events)
    }
}
