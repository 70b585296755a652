/*
 * Builds the list from the string array entries and, on a tap, starts SecondActivity with the
 * tapped position under the extra key "selectedId". The options menu keeps its check mark in step
 * with the static isNightMode and flips it. Because the flag is a static field, every activity in
 * the process shares it, and it is lost when the process ends.
 */
package com.qualetia.aiimschemistry;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. Lists the book's entries and opens the chosen one in SecondActivity; its menu turns
 * night mode on and off for the readers and opens Hint.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Read by every reader when it opens its PDF.
     */
    public static boolean isNightMode;

    ListView entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The position in the list is the id that SecondActivity reads, so entry 0 is the exam
        // pattern, 1 the paper and 2 onwards the chapters.
        entries = findViewById(R.id.entries);
        entries.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.entries)));
        entries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, SecondActivity.class);
                // The readers look the entry up under this exact key, as ReaderTest's intents do
                // too, so both sides must change together.
                intent.putExtra("selectedId", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Inflating gives the item the checked state from the menu resource, so the check mark is
        // set from the flag each time the menu is created.
        menu.findItem(R.id.night_mode).setChecked(isNightMode);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.night_mode:
                // A checkable menu item does not toggle itself on a click, so both the flag and
                // the check mark are flipped here by hand.
                isNightMode = !isNightMode;
                item.setChecked(isNightMode);
                return true;

            case R.id.answers:
                startActivity(new Intent(this, Hint.class));
                return true;
        }
        // Any other item, such as the action bar's home, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
