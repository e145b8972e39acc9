/*
 * A parcelable record of one piece of content that goes to Firebase App Indexing. Being parcelable
 * lets a list of records be put in an Intent extra for the indexing service.
 */
package nz.co.garvatia.wow.appindexing

import android.os.Parcelable
import com.google.firebase.appindexing.Indexable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppIndexItem(
    val name: String,
    private val description: String,
    val url: String,
    private val image: String
) : Parcelable {

    /**
     * Copies the record's name, description, URL and image into a Firebase Indexable.
     */
    fun asIndexableItem(): Indexable = Indexable.Builder()
        .setName(name)
        .setDescription(description)
        .setUrl(url)
        .setImage(image)
        .build()
}
