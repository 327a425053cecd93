/*
 * Captures the generic type list-of-Verses so Gson can deserialize search results into it.
 */
package com.ixvino.bibleversesforeverysituation.search

import com.ixvino.bibleversesforeverysituation.verses.Verses
import com.google.gson.reflect.TypeToken

class VersesListType : TypeToken<MutableList<Verses>>()
