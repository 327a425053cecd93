/*
 * Shows the verses of one category, which arrives as a JSON Category in the "category" intent
 * extra. downloadVerses posts the category id to Url.get_verses, parses the reply as a list of
 * Verses and hands it to VersesAdapter. While it works, the screen switches between a progress
 * bar, an empty-result view and a no-internet view that retries when tapped. The screen also loads
 * a banner ad and can open the saved verses screen.
 */
package com.ixvino.bibleversesforeverysituation.verses;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ixvino.bibleversesforeverysituation.R;
import com.ixvino.bibleversesforeverysituation.Url;
import com.ixvino.bibleversesforeverysituation.home.Category;
import com.ixvino.bibleversesforeverysituation.navigation.SavedVersesActivity;
import com.ixvino.bibleversesforeverysituation.storage.VersesDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VersesActivity extends AppCompatActivity {


    View progress_bar, no_info_container, no_internet_container;
    private RecyclerView rv_verses;
    private VersesAdapter adapter;
    private Category category;
    private ReviewHelper reviewHelper;
    private VersesDatabase database;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verses);

        setSupportActionBar(findViewById(R.id.toolbar));

        reviewHelper = new ReviewHelper(this);
        reviewHelper.initReviews(true);

        database = VersesDatabase.getInstance(this);

        // The caller must supply this extra, because Gson returns null for a missing one and the
        // title line below needs a Category.
        category = new Gson().fromJson(getIntent().getStringExtra("category"), Category.class);

        // A category titled Peace, for example, gives the toolbar title "Peace Verses".
        getSupportActionBar().setTitle(category.getTitle() + " Verses");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        progress_bar = findViewById(R.id.progress_bar);

        no_info_container = findViewById(R.id.no_info_container);

        no_internet_container = findViewById(R.id.no_internet_container);
        // Tapping the no-internet view repeats the whole download.
        no_internet_container.setOnClickListener(view -> downloadVerses());


        rv_verses = findViewById(R.id.rv_verses);
        adapter = new VersesAdapter(this);
        rv_verses.setAdapter(adapter);

        downloadVerses();


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void downloadVerses() {
        // Each attempt, including retries, starts with both message views hidden, so only the
        // progress bar shows until a callback runs.
        progress_bar.setVisibility(View.VISIBLE);

        no_internet_container.setVisibility(View.GONE);
        no_info_container.setVisibility(View.GONE);

        // The category id goes as a form body field named id; the reply is read as a raw string
        // and parsed here rather than by the networking library.
        AndroidNetworking.post(Url.get_verses)
                .addBodyParameter("id", category.getId())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progress_bar.setVisibility(View.GONE);
                        List<Verses> list;
                        try {
                            // The TypeToken carries the generic List<Verses> type, which a plain
                            // class literal can't express; a body of [] gives an empty list, while
                            // a malformed body throws and is caught below.
                            list = new Gson().fromJson(response, new TypeToken<List<Verses>>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            list = null;
                        }
                        // An empty or unreadable body is shown as an empty list.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        adapter.changeList(list);
                        // An empty result clears the list on screen and shows the empty view,
                        // while the no-internet view stays hidden.
                        if (list.isEmpty()) {
                            no_info_container.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Any request failure lands here, whatever its cause, and shows the
                        // tappable retry view; the previous list stays in the adapter.
                        progress_bar.setVisibility(View.GONE);
                        no_internet_container.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void setupdata() {
        List<Verses> list = new ArrayList<>();
        list.add(new Verses());
        list.add(new Verses());
        list.add(new Verses());
        list.add(new Verses());
        list.add(new Verses());
        list.add(new Verses());
        adapter.changeData(list);
    }

    /**
     * Opens SavedVersesActivity; the view argument is not read.
     */
    public void gotoSavedVerses(View view) {
        startActivity(new Intent(this, SavedVersesActivity.class));
    }
}
