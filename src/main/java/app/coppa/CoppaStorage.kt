package app.coppa

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

/**
 * The COPPA answers kept between sessions: the adult flag, the parent e-mails sent and whether a
 * parent confirmed.
 */
class CoppaStorage(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences("mrgs.coppa", Context.MODE_PRIVATE)

    fun preferences(): SharedPreferences = preferences

    /** The e-mails sent, oldest first; an unreadable entry reads as none. */
    fun getPages(): ArrayList<PageInfo> {
        val pages = ArrayList<PageInfo>()
        val json = preferences.getString("emails", null) ?: return pages
        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                pages.add(PageInfo(array.getJSONObject(i)))
            }
        } catch (e: Exception) {
            pages.clear()
        }
        return pages
    }

    fun addPage(page: PageInfo) {
        val array = JSONArray()
        getPages().forEach { array.put(it.toJson()) }
        array.put(page.toJson())
        preferences.edit().putString("emails", array.toString()).apply()
    }
}
