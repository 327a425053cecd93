/*
 * Shows a daily verse and a list of categories from a home endpoint, and caches the raw JSON
 * response in the activity's preferences together with the date it was fetched. onViewCreated
 * binds the views and click handlers, then calls downloadData. downloadData either replays today's
 * cached string or posts to the server, and both paths end in displayResponse. displayResponse
 * parses the verse into the verses field and the categories into the adapter. The edit, share and
 * copy actions all read that field and show a toast while it is still null.
 */
package com.ixvino.bibleversesforeverysituation.navigation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.ixvino.bibleversesforeverysituation.R
import com.ixvino.bibleversesforeverysituation.Url
import com.ixvino.bibleversesforeverysituation.editor.EditorActivity
import com.ixvino.bibleversesforeverysituation.home.Category
import com.ixvino.bibleversesforeverysituation.home.CategoryAdapter
import com.ixvino.bibleversesforeverysituation.search.SearchActivity
import com.ixvino.bibleversesforeverysituation.verses.ReviewHelper
import com.ixvino.bibleversesforeverysituation.verses.Verses
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.joda.time.DateTime
import org.json.JSONException
import org.json.JSONObject

class HomeFragment : Fragment() {

    private lateinit var verse: TextView
    private lateinit var description: TextView
    private lateinit var category_title: TextView
    private lateinit var progress_bar: View
    private lateinit var no_info_container: View
    private lateinit var no_internet_container: View
    private lateinit var adapter: CategoryAdapter
    private lateinit var rv_categories: RecyclerView
    private lateinit var mAdView: AdView

    private lateinit var preferences: SharedPreferences

    /**
     * Stays null until displayResponse parses a verse, so every action checks it before use.
     */
    private var verses: Verses? = null
    private var reviewHelper: ReviewHelper? =null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<CoordinatorLayout>(R.id.btn_search_view).setOnClickListener {
            startActivity(Intent(requireActivity(), SearchActivity::class.java))
        }
        // Activity.getPreferences uses a file keyed to the hosting activity's class; the keys
        // "home-date" and "home" hold the fetch date and the raw response.
        preferences = requireActivity().getPreferences(Context.MODE_PRIVATE)
        verse = view.findViewById(R.id.verse)
        description = view.findViewById(R.id.description)
        category_title = view.findViewById(R.id.category_title)
        progress_bar = view.findViewById(R.id.progress_bar)
        no_info_container = view.findViewById(R.id.no_info_container)
        no_internet_container = view.findViewById(R.id.no_internet_container)
        // Tapping the offline placeholder reruns the load, which hides the placeholder again
        // before it starts.
        no_internet_container.setOnClickListener { downloadData() }
        view.findViewById<View>(R.id.action_edit).setOnClickListener { actionEdit(verses) }
        view.findViewById<View>(R.id.action_share).setOnClickListener { actionShare(verses) }
        view.findViewById<View>(R.id.more_verse).setOnClickListener {
            if (null == verses) {
                Toast.makeText(requireActivity(), "No Verse Data Found", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            val menu = PopupMenu(requireActivity(), it)
            menu.menuInflater.inflate(R.menu.menu_verse, menu.menu)
            // The shared verse menu is reused here with delete and save removed; only edit, share
            // and copy have branches below.
            menu.menu.removeItem(R.id.action_delete)
            menu.menu.removeItem(R.id.action_save)
            menu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_edit -> actionEdit(verses)
                    R.id.action_share -> actionShare(verses)
                    R.id.action_copy -> actionCopy(verses)
                }
                // Returns true for every item, so ids with no branch are consumed silently.
                true
            }
            menu.show()
        }
        // The adapter and all views must be assigned before downloadData, because a cache hit
        // calls displayResponse synchronously.
        adapter = CategoryAdapter(requireActivity())
        rv_categories = view.findViewById(R.id.rv_categories)
        rv_categories.adapter = adapter
        downloadData()
        MobileAds.initialize(requireActivity())
        mAdView = view.findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    private fun actionEdit(verses: Verses?) {
        if (null == verses) {
            Toast.makeText(requireActivity(), "No Verse Data Found", Toast.LENGTH_SHORT)
                .show()
            return
        }
        // The verse travels as a Gson JSON string under the "verse" extra, so the receiver must
        // deserialize it the same way.
        startActivity(
            Intent(requireActivity(), EditorActivity::class.java)
                .putExtra("verse", Gson().toJson(verses))
        )
    }

    private fun actionCopy(verses: Verses?) {
        if (null == verses) {
            Toast.makeText(requireActivity(), "No Verse Data Found", Toast.LENGTH_SHORT)
                .show()
            return
        }
        val clipboard =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // trimIndent strips the shared indentation and the first and last blank lines, giving the
        // verse, the description, an empty line and the app name.
        val clip = ClipData.newPlainText(
            "verse",
            """
     ${verses.verse}
     ${verses.description}
     
     ${getString(R.string.app_name)}
     """.trimIndent()
        )
        clipboard.setPrimaryClip(clip)
        Toast.makeText(requireActivity(), "Verse Copied to Clip Board", Toast.LENGTH_SHORT)
            .show()
    }

    private fun actionShare(verses: Verses?) {
        if (null == verses) {
            Toast.makeText(requireActivity(), "No Verse Data Found", Toast.LENGTH_SHORT)
                .show()
            return
        }
        // The body matches the clipboard text but prefixes the app name with "From"; the subject
        // carries the verse alone.
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, verses.verse)
        sharingIntent.putExtra(
            Intent.EXTRA_TEXT, """
     ${verses.verse}
     ${verses.description}
     
     From ${getString(R.string.app_name)}
     """.trimIndent()
        )
        startActivity(sharingIntent)
    }

    private fun downloadData() {
        progress_bar.visibility = View.VISIBLE
        no_internet_container.visibility = View.GONE
        no_info_container.visibility = View.GONE
        // If no date has been stored, the fallback is three days ago and can never equal today, so
        // the first launch always downloads. For example, a first launch on the 10th compares the
        // 7th with the 10th.
        val date =
            preferences.getString("home-date", DateTime.now().toLocalDate().minusDays(3).toString())
        // reuse today's cached response if there is one
        if (DateTime(date).toLocalDate() == DateTime.now().toLocalDate()) {
            val res = preferences.getString("home", "")!!
            // A matching date with an empty stored response still falls through to the network.
            if (res.length > 0) {
                progress_bar.visibility = View.GONE
                displayResponse(res)
                return
            }
        }
        // now downloading
        AndroidNetworking.post(Url.get_home)
            .build().getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    progress_bar.visibility = View.GONE
                    displayResponse(response)
                    // The date and response are written together only after a successful display
                    // path, so later calls on the same day skip the request.
                    preferences.edit().putString("home-date", DateTime.now().toLocalDate().toString())
                        .putString("home", response).apply()
                }

                override fun onError(anError: ANError) {
                    // The user may have left the screen before the request failed.
                    if (!isAdded) return
                    progress_bar.visibility = View.GONE
                    // On failure, any cached response is reused whatever its date; the retry view
                    // appears only when nothing was ever cached.
                    val res = preferences.getString("home", "")!!
                    if (res.length == 0) {
                        no_internet_container.visibility = View.VISIBLE
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            "No Internet Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                        displayResponse(res)
                    }
                }
            })
    }

    private fun displayResponse(response: String) {
        try {
            // Both fields are pulled with getString and handed back to Gson as JSON text.
            val responseObject = JSONObject(response)
            verses = Gson().fromJson(responseObject.getString("verse"), Verses::class.java)
            setUpVerse()
            // The TypeToken subclass keeps the generic List<Category> type, which a plain class
            // literal cannot express.
            val type = object : TypeToken<List<Category>>() {}.type
            adapter.changeList(
                Gson().fromJson(
                    responseObject.getString("categories"),
                    type
                )
            )
        } catch (e: JSONException) {
            // A parse failure stops partway, so verses may already be updated while the adapter
            // keeps its previous list.
            e.printStackTrace()
        }
        // This check runs even after a failed parse. The container is only shown here, never
        // hidden; downloadData hides it at the start of each load.
        if (adapter.list.isEmpty()){
            no_info_container.visibility = View.VISIBLE
        }
    }

    private fun setUpVerse() {
        // Safe calls assign null text when verses is null, which leaves the views blank.
        verse.text = verses?.verse
        description.text = verses?.description
        category_title.text = verses?.category_title
    }
}
