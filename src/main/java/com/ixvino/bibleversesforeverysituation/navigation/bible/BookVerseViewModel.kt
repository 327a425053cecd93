package com.ixvino.bibleversesforeverysituation.navigation.bible

import androidx.lifecycle.ViewModel

/**
 * Keeps the parsed verses of the whole book and the chapter labels across configuration changes.
 */
class BookVerseViewModel : ViewModel() {
    var bookVerses: MutableList<BookVerse> = ArrayList()
    var chaptersList: MutableList<String> = ArrayList()
    var currentSelection: Int = 0
}
