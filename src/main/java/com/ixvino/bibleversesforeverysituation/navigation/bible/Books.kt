package com.ixvino.bibleversesforeverysituation.navigation.bible

/**
 * One entry of assets/books.json. abbrev names the book's file on the server and testament is
 * "old" or "new". Every property has a default, so Gson keeps these for missing fields.
 */
class Books {
    var name: String = ""

    var abbrev: String = ""

    var testament: String = ""
}
