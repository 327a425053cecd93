/*
 * Shows one Bible book, passed in the intent as JSON, one chapter at a time, with a bottom sheet
 * of actions for the verse the adapter has focused. onCreate parses the book and wires the verse
 * list and the sheet. It then either downloads the book's text or reuses the lists kept in the
 * view model, which outlive a rotation. fetchBookVerse fills those lists and calls setUpData,
 * which builds the chapter spinner; changeVerses then filters the chosen chapter's verses into the
 * adapter. The sheet reads adapter.focusedPosition, and collapsing the sheet resets it.
 */
package com.ixvino.bibleversesforeverysituation.navigation.bible

import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.ixvino.bibleversesforeverysituation.R
import com.ixvino.bibleversesforeverysituation.editor.EditorActivity
import com.ixvino.bibleversesforeverysituation.navigation.bible.biblelisten.BibleListenActivity
import com.ixvino.bibleversesforeverysituation.save.AdProperBanner
import com.ixvino.bibleversesforeverysituation.verses.Verses
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.tiper.MaterialSpinner
import kotlinx.android.synthetic.main.activity_book_verse.*
import org.json.JSONArray
import org.json.JSONException

class BookVerseActivity : AppCompatActivity(), TextToSpeech.OnInitListener {

    private val TAG = "BookVerseActivity"
    /**
     * Holds the number of chapter arrays in the last parsed answer; it stays zero until a download
     * succeeds.
     */
    private var chaptersNumber: Int = 0
    private lateinit var viewModel: BookVerseViewModel
    private lateinit var sheetBehavior: BottomSheetBehavior<CoordinatorLayout>
    private lateinit var adapter: BookVerseAdapter
    private lateinit var objBooks: Books
    private lateinit var adapterColor: ColorAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_verse)
        supportActionBar?.hide()


        AdProperBanner.loadBanner(adView)
        AdProperBanner.loadBanner(bottomSheetAdView)

        viewModel = ViewModelProvider(this).get(BookVerseViewModel::class.java)

        // The "book" extra supplies the name used in every label and the abbrev used to name the
        // downloaded file.
        objBooks = Gson().fromJson(intent.getStringExtra("book"), Books::class.java)

        adapter = BookVerseAdapter(this, ArrayList(), objBooks)
        rv_books_verse.adapter = adapter


        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet)

        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // With no focused verse the sheet has nothing to act on, so it is closed
                        // again at once; toggling from the expanded state collapses it.
                        if (adapter.focusedPosition == -1) {
                            toggleBottomSheet()
                        } else {
                            val verse = adapter.list.get(adapter.focusedPosition)

                            // For a book named John and a focused verse in chapter 3 numbered 16,
                            // the header reads "John 3:16".
                            bottomsheetVerse.text = "${objBooks.name}" + " ${verse.chapter}:${verse.number}"
                        }
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // Clearing the focus here means a later expansion without a new focus
                        // closes itself through the branch above.
                        bottomsheetVerse.text = "Reset"
                        adapter.resetFocusedPosition()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // Colours in #RRGGBB form are offered in the colour row of the sheet.
        val colors = mutableListOf<String>("#ffff8d", "#ff4f33", "#45ff33", "#345f33")
        adapterColor = ColorAdapter(this, colors)
        rv_color.adapter = adapterColor

        bottomSheetClear.setOnClickListener {
            // Passes an empty colour for the focused verse.
            setBookVerseColor("")
        }
        bottomSheetListen.setOnClickListener {
            // Sends the focused index together with the whole current chapter as JSON, so the
            // index points into that list.
            startActivity(Intent(this, BibleListenActivity::class.java).putExtra("position", adapter.focusedPosition).putExtra("verses", Gson().toJson(adapter.list)))
            toggleBottomSheet()
        }


        bottomSheetClose.setOnClickListener {
            toggleBottomSheet()
        }

        bottomSheetEdit.setOnClickListener {
            val verse = adapter.list.get(adapter.focusedPosition)
            // The reference becomes the title and the verse text becomes the description of the
            // object handed to the editor.
            val obj = Verses()
            obj.verse = ("${objBooks.name}" + " ${verse.chapter}:${verse.number}")
            obj.description = verse.verse
            startActivity(Intent(this, EditorActivity::class.java).putExtra("verse", Gson().toJson(obj)))
            toggleBottomSheet()
        }


        // Downloading happens only when either list is empty; after a rotation both lists are
        // still filled and are reused.
        if (viewModel.bookVerses.isEmpty() || viewModel.chaptersList.isEmpty()) {
            fetchBookVerse()
        } else {
            setUpData()
        }


    }

    fun toggleBottomSheet() {
        // Any state other than expanded, including collapsed or settling, leads to expanding.
        if (sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Returns true if the sheet was already collapsed; otherwise it starts collapsing and returns
     * false.
     */
    fun collapseBottomSheet(): Boolean {
        if (sheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            return true
        } else {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return false
        }
    }

    override fun onBackPressed() {
        // Back closes an open sheet first and leaves the screen only when the sheet is not
        // expanded.
        if (sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            super.onBackPressed()
        } else {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }


    private fun fetchBookVerse() {
        // The file name is the book's abbrev plus ".json", requested by POST with one empty body
        // parameter.
        AndroidNetworking.post("http://app-files.example/AppFiles/BibleVersesForEverySituation/Bible/" + "${objBooks.abbrev}.json").addBodyParameter("", "")
                .build().getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        Log.e(">>>", "::" + response)
                        // The answer must be a JSON array of chapters, each an array of verse
                        // strings; text that does not parse goes to onError.
                        val json = try {
                            JSONArray(response)
                        } catch (e: JSONException) {
                            onError(null)
                            return
                        }
                        chaptersNumber = json.length()
                        // A request still running from before a rotation answers too, so each
                        // answer replaces the lists rather than adding to them.
                        viewModel.chaptersList.clear()
                        viewModel.bookVerses.clear()

                        // Chapters and verses are numbered from one, so json[2][4] becomes chapter
                        // 3, verse 5, under the label "<name> 3".
                        for (i in 0 until json.length()) {
                            viewModel.chaptersList.add("${objBooks.name} ${i + 1}")
                            val chapterVerses = json.getJSONArray(i)
                            for (j in 0 until chapterVerses.length()) {
                                val bookVerse = BookVerse()
                                bookVerse.book_abbr = objBooks.abbrev
                                bookVerse.number = j + 1
                                bookVerse.chapter = i + 1
                                bookVerse.verse = chapterVerses.getString(j)

                                viewModel.bookVerses.add(bookVerse)
                            }
                        }
                        setUpData()
                    }

                    // Every request failure, and an answer that is not JSON, is reported the same
                    // way. The lists stay empty, so the next creation fetches again.
                    override fun onError(anError: ANError?) {
                        Toast.makeText(this@BookVerseActivity, "No Internet Connection", Toast.LENGTH_LONG).show()
                    }
                })
    }


    private fun setUpData() {
        // The spinner shows one label per chapter, in download order.
        val adapterSpinner = ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, viewModel.chaptersList.toTypedArray())
// Specify the layout to use when the list of choices appears
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerChapters.adapter = adapterSpinner
        // The saved selection is restored and its verses are shown directly, before the listener
        // exists, so restoring does not depend on a selection event.
        spinnerChapters.setSelection(viewModel.currentSelection)
        changeVerses()
        spinnerChapters.onItemSelectedListener = object : MaterialSpinner.OnItemSelectedListener {
            override fun onItemSelected(parent: MaterialSpinner, view: View?, position: Int, id: Long) {
                Log.d(TAG, "onItemSelected: selected>>>")
                // The view model keeps the choice so that a re-created screen reopens the same
                // chapter.
                viewModel.currentSelection = position
                changeVerses()
            }

            override fun onNothingSelected(parent: MaterialSpinner) {
            }
        }

    }

    private fun changeVerses() {
        // The spinner selection counts from zero and chapters count from one, so selection 0 shows
        // chapter 1.
        textCurrentChapter.text = objBooks.name + " " + (spinnerChapters.selection + 1)
        adapter.changeList(viewModel.bookVerses.filter { it.chapter == spinnerChapters.selection + 1 }.toMutableList())
    }

    public fun setBookVerseColor(color: String) {
        // The colour goes to whichever verse the adapter has focused, and the toggle then closes
        // the sheet that was open.
        adapter.setFocusedVerseColor(color)

        toggleBottomSheet()
    }

    fun listenToChapter(view: View) {
        // Unlike the sheet's Listen button, this sends the whole chapter without a position.
        startActivity(Intent(this, BibleListenActivity::class.java).putExtra("verses", Gson().toJson(adapter.list)))
    }

    private fun getChapterSpeech(): String {
        var speech = ""
        var i=1
        // Only the first five verses of the shown chapter are joined, as "VERSE 1 : text" and so
        // on, with no separator between entries.
        for (verse in adapter.list.subList(0, 5)) {
            speech = speech + "VERSE " + i + " : " + verse.verse
            i++
        }
        Log.d(TAG, "getChapterSpeech: "+speech)
        return speech
    }

    override fun onInit(status: Int) {
    }
}
