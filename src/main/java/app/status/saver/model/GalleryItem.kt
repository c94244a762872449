/*
 * Holds a media path and its media type and converts it to and from JSON with Gson; null input
 * yields no item.
 */
package app.status.saver.model

import app.status.saver.ui.GalleryFragment
import com.google.gson.Gson

class GalleryItem(val src: String, val type: GalleryFragment.GalleryFactory.MediaType) {

    fun toJson(): String = Gson().toJson(this)

    companion object {

        fun fromJson(s: String?): GalleryItem? {
            return if (s == null) {
                null
            } else Gson().fromJson<GalleryItem>(s, GalleryItem::class.java)
        }
    }
}
