package com.selrilio.watchfreemovies.moviebox;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.data.TabDatabaseHelper;

import com.common.model.Category;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * The start, from the launcher and the drawer: loads the settings shipped in res/raw/settings.json
 * (the kriesuz and tabtabs rows of the config store, and DataStore's categories), then opens
 * MainActivity, which reads its whole setup from them.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsonObject settings;
        try (Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.settings), StandardCharsets.UTF_8)) {
            settings = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        // Each row of a table is an object whose keys are that table's columns.
        TabDatabaseHelper configStore = new TabDatabaseHelper(getApplicationContext());
        configStore.clearTypes();
        configStore.clearTabs();
        for (String table : new String[]{"kriesuz", "tabtabs"}) {
            for (JsonElement row : settings.getAsJsonArray(table)) {
                ContentValues values = new ContentValues();
                for (Map.Entry<String, JsonElement> column : row.getAsJsonObject().entrySet()) {
                    values.put(column.getKey(), column.getValue().getAsString());
                }
                configStore.insertRow(table, values, null);
            }
        }
        configStore.close();
        DataStore.categories = new Gson().fromJson(settings.get("categories"), new TypeToken<ArrayList<Category>>() { }.getType());

        // From the drawer, the MainActivity below is closed and opened again with the new settings.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
