/*
 * Holds the verse list and the reading index, so both outlast activity recreation.
 */
package com.ixvino.bibleversesforeverysituation.navigation.bible.biblelisten

import androidx.lifecycle.ViewModel
import com.ixvino.bibleversesforeverysituation.navigation.bible.BookVerse

class BibleListenViewModel : ViewModel() {
    var data: List<BookVerse> = emptyList()
    var currentPosition: Int = 0
}
