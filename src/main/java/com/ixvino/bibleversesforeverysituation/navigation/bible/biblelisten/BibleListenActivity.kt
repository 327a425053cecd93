/*
 * Reads aloud a list of verses, passed as JSON in the launching intent, using the platform
 * text-to-speech engine, and highlights the verse being spoken. The view model holds the verse
 * list and the reading position, so both outlast a rotation. The adapter shows the verses and
 * reports taps. Speech begins in onInit at the stored position. Each utterance's ID is its list
 * position, which lets the progress listener move the highlight and queue the next verse until the
 * list ends, and a tap stops speech and restarts it from the tapped verse.
 */
package com.ixvino.bibleversesforeverysituation.navigation.bible.biblelisten

import android.os.Bundle
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ixvino.bibleversesforeverysituation.R
import com.ixvino.bibleversesforeverysituation.navigation.bible.BookVerse
import com.ixvino.bibleversesforeverysituation.save.AdProperBanner
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.HashMap
import java.util.Locale

class BibleListenActivity : AppCompatActivity(), TextToSpeech.OnInitListener {
    private lateinit var viewModel: BibleListenViewModel
    private lateinit var adapter: BibleListenAdapter
    /**
     * Created with no looper argument, so it binds to the thread that constructs the activity; the
     * utterance listener posts its list refreshes through it.
     */
    private val handler = Handler()
    private val TAG = "BibleListenActivity"

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bible_listen)

        supportActionBar?.title = "Bible Reader"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewModel = ViewModelProvider(this).get(BibleListenViewModel::class.java)
        // Defaults to 0, so reading starts at the first verse when no position extra is passed.
        // After a rotation the view model keeps the verse being read.
        if (savedInstanceState == null) {
            viewModel.currentPosition = intent.getIntExtra("position", 0)
        }

        AdProperBanner.loadBanner(findViewById<AdView>(R.id.adView))

        // The TypeToken gives Gson the generic list type, which it cannot recover from a class
        // literal alone.
        viewModel.data = Gson().fromJson(intent.getStringExtra("verses"),
            object : TypeToken<List<BookVerse?>?>() {}.type)

        // Speech is stopped first because playSound queues with QUEUE_ADD, so otherwise the tapped
        // verse would wait behind the one already playing.
        adapter = BibleListenAdapter(viewModel.data, func={position ->
            if(tts.isSpeaking){
                tts.stop()
            }
            playSound(position)
        })
        findViewById<RecyclerView>(R.id.rvBibleListen).adapter = adapter

        initTts()
    }

    override fun onDestroy() {
        tts.stop()
        tts.shutdown()
        super.onDestroy()
    }

    private fun initTts() {
        // Passing this as the listener makes the engine call onInit when it is ready.
        tts = TextToSpeech(this, this)

        tts.setOnUtteranceProgressListener(MyListener())
    }

    override fun onInit(status: Int) {
        // The language can only be set, and speech started, once the engine reports it is
        // initialised.
        tts.setLanguage(Locale.US)
        playSound(viewModel.currentPosition)
    }

    private fun playSound(position: Int) {
        viewModel.currentPosition = position
        val params = HashMap<String?, String?>()
        // The position travels as the utterance ID so MyListener can parse it back and tell which
        // verse started or finished.
        params[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = position.toString()
        // Spoken numbers are 1-based: position 0 is announced as "Verse 1".
        val i = position + 1
        tts.speak("Verse ${i} : ${viewModel.data[position].verse}", TextToSpeech.QUEUE_ADD, params)
    }

    /**
     * Assigned in initTts during onCreate; the tap callback, the listener and onDestroy all rely
     * on that having run.
     */
    private lateinit var tts: TextToSpeech


    inner class MyListener : UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) {
            println("onStart")
            val position = utteranceId?.toInt()
            // Marks the verse now being spoken; the refresh is posted so the list redraws through
            // the handler.
            adapter.currentPosition = position!!
            handler.post {
                adapter.notifyDataSetChanged()
            }
        }

        override fun onDone(utteranceId: String?) {
            println("onDone")
            var position = utteranceId?.toInt()
            // Clears the marker between verses, so no row is highlighted after the last one ends.
            adapter.currentPosition = -1
            handler.post {
                adapter.notifyDataSetChanged()
            }
            // Continue with the next verse until the last one has been read
            if (position!! < viewModel.data.size - 1) {
                // With 5 verses, finishing ID 3 queues position 4, and finishing ID 4 stops
                // reading.
                position++
                playSound(position)
            }
        }

        override fun onError(utteranceId: String?) {
            println("onError")
        }
    }
}
