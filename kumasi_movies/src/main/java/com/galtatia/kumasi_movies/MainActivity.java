/*
 * Inflates the launcher layout, then wires its button so that each press reads the query box at
 * that moment and opens the search screen with that text.
 */
package com.galtatia.kumasi_movies;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * The launcher: the typed query goes on to search as its search_query extra.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final EditText query_view=findViewById(R.id.search_query);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(MainActivity.this, search.class);
                // The text is read on every click, not once at creation, and sent as typed, so an
                // empty box sends an empty query string.
                intent.putExtra("search_query",query_view.getText().toString());
                startActivity(intent);
            }
        });
    }
}
