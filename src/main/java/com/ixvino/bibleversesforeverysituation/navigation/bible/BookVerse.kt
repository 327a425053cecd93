/*
 * A plain mutable holder for one verse: book abbreviation, chapter, number and text.
 */
package com.ixvino.bibleversesforeverysituation.navigation.bible

class BookVerse {
    var id: Long = 0

    var book_abbr: String = ""

    var chapter = 0

    var verse: String = ""

    var number = 0

    var highlighted = 0
}
