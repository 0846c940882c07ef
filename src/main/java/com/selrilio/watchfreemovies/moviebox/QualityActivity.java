/*
 * Shows a fixed list of three video qualities in a vertical RecyclerView through QualityAdapter.
 * No data comes from the intent or the network, so the list is the same on every launch.
 */
package com.selrilio.watchfreemovies.moviebox;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.QualityAdapter;

import com.data.model.Quality;

import java.util.ArrayList;
import java.util.List;

public class QualityActivity extends AppCompatActivity {

    /**
     * Builds the rows in display order: 360, 720 and 1080, each with the same placeholder link
     * string "link".
     */
    private List<Quality> getQualities() {
        List<Quality> qualityList = new ArrayList<>();
        qualityList.add(new Quality("360", "link"));
        qualityList.add(new Quality("720", "link"));
        qualityList.add(new Quality("1080", "link"));
        return qualityList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iubbguiit);

        RecyclerView recyclerView = findViewById(R.id.rv2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        QualityAdapter adapter = new QualityAdapter(getQualities(), this);
        recyclerView.setAdapter(adapter);
    }
}
