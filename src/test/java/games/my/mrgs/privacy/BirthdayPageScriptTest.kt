package games.my.mrgs.privacy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable
import java.io.File

/**
 * The COPPA birthday page's own check, run as the page runs it: a date that is missing, does not
 * exist or lies ahead is refused before the page answers, and the age decides the answer.
 */
class BirthdayPageScriptTest {
    private lateinit var scope: Scriptable
    private lateinit var cx: Context

    @Before
    fun setUp() {
        val page = File("src/main/assets/coppa/mrgscoppa_birthday.html").readText()
        val script = page.substringAfter("<script>").substringBefore("</script>")
        cx = Context.enter()
        cx.optimizationLevel = -1
        scope = cx.initStandardObjects()
        cx.evaluateString(scope, script, "mrgscoppa_birthday.html", 1, null)
    }

    private fun call(name: String, vararg args: Any?): Any? {
        val function = scope.get(name, scope) as Function
        return function.call(cx, scope, scope, args.map { Context.javaToJS(it, scope) }.toTypedArray())
    }

    private fun today(): Any = cx.evaluateString(scope, "new Date(2024, 5, 15)", "today", 1, null)

    @Test
    fun invalidDatesAreRefused() {
        assertEquals("empty", call("checkDate", Double.NaN, 6.0, 1.0, today()))
        assertEquals("no such date", call("checkDate", 2010.0, 2.0, 30.0, today()))
        assertEquals("no such date", call("checkDate", 2011.0, 13.0, 1.0, today()))
        assertEquals("in the future", call("checkDate", 2024.0, 6.0, 16.0, today()))
    }

    @Test
    fun validDateIsTakenAndAgedOnTheBirthday() {
        assertNull(call("checkDate", 2011.0, 6.0, 15.0, today()))
        assertEquals(13.0, (call("ageOn", today(), 2011.0, 6.0, 15.0) as Number).toDouble(), 0.0)
        assertEquals(12.0, (call("ageOn", today(), 2011.0, 6.0, 16.0) as Number).toDouble(), 0.0)
    }
}
