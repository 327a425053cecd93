/*
 * Shows the saved verses. onCreate sets up a toolbar with a back arrow, gets the shared
 * VersesDatabase and attaches a VersesAdapter, then setUpData reads every stored row off the main
 * thread. When the read finishes, the list goes into the adapter. checkList then shows the
 * empty-state view if the list has no rows and hides it otherwise.
 */
package com.ixvino.bibleversesforeverysituation.storage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvino.bibleversesforeverysituation.R;
import com.ixvino.bibleversesforeverysituation.verses.Verses;
import com.ixvino.bibleversesforeverysituation.verses.VersesAdapter;

import java.util.List;

public class StorageActivity extends AppCompatActivity {

    VersesDatabase database;
    private VersesAdapter adapter;
    private RecyclerView rv_verses;
    View no_verse_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);

        setSupportActionBar(findViewById(R.id.toolbar));

        getSupportActionBar().setTitle("Favorites");

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = VersesDatabase.getInstance(this);

        no_verse_container = findViewById(R.id.no_verse_container);
        rv_verses = findViewById(R.id.rv_verses_storage);
        adapter = new VersesAdapter(StorageActivity.this, false);
        rv_verses.setAdapter(adapter);

        setUpData();
    }

    /**
     * Reads the adapter's list, so it reflects whatever was last passed to changeData. It must run
     * after setUpData has delivered data, or it sees the adapter's starting contents.
     */
    public void checkList(){
        if(adapter.getList().isEmpty())
            no_verse_container.setVisibility(View.VISIBLE);
        else
            no_verse_container.setVisibility(View.GONE);
    }

    private void setUpData() {
        AsyncTask<Void, Void, List<Verses>> asyncTask = new AsyncTask<Void, Void, List<Verses>>() {
            @Override
            protected List<Verses> doInBackground(Void... voids) {
                // Runs on a background thread, because Room rejects queries on the main thread and
                // this database's builder does not allow them there.
                return database.versesDao().getVersesList();
            }

            @Override
            protected void onPostExecute(List<Verses> list) {
                super.onPostExecute(list);

                // onPostExecute runs on the main thread, so the adapter and the empty-state view
                // can be changed here.
                adapter.changeData(list);
                checkList();
            }
        };
        asyncTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, and the call still goes on to super.
        if(item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }
}
