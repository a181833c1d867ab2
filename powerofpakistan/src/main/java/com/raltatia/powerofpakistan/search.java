package com.raltatia.powerofpakistan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class search extends AppCompatActivity {
     ArrayList<video> search_list;
     ListView search_view;
     custom_adapter search_adp;
     String search_query;
     String JsonUrl;
    AlertDialog.Builder builder;
    ProgressDialog loading;
    //checks if there is an active internet connection
    public boolean isOnline() {
        // Counts a connection that is still being set up as online.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        //getting search query from previous activity

        search_query=getIntent().getStringExtra("search_query");
        // Percent-encoded, so that "&", "#", "+" and letters outside ASCII stay part of the query.
        search_query=Uri.encode(search_query);
        // The results are videos from this app's channel only, newest first, with at most 50 items
        // from a single request and no further pages.
        JsonUrl="https://www.googleapis.com/youtube/v3/search?q="+
                search_query+"&order=date&part=snippet&type=video&channelId="+
                getResources().getString(R.string.channel_id)+"&maxResults=50&key="+
                getResources().getString(R.string.api_key);
        //init the arraylist
        search_list = new ArrayList<>();
        //starting background thread to get videos from youtube
        if (isOnline()) {
            // The list stays empty and no adapter is set when offline at start.
            new Getdata().execute();
        }
        else{
            builder= new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.warning);
            builder.setTitle("No Internet Connection!");
            builder.setMessage("Please connect to internet and restart app.");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });
            builder.show();
        }
       search_view=findViewById(R.id.search_list_view);
        //on item clike opens new activity to display video
        search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Connectivity is checked again on each click, because the player needs the
                    // network.
                    if (isOnline()) {
                        Intent intent= new Intent(search.this, Youtube_player.class);
                        // Position i matches search_list because the adapter wraps that same list.
                        intent.putExtra("id",search_list.get(i).id);
                        intent.putExtra("discription",search_list.get(i).discription);
                        intent.putExtra("title",search_list.get(i).title);
                        intent.putExtra("publish_date",search_list.get(i).publish_date);
                        startActivity(intent);
                    }
                    else{
                        builder= new AlertDialog.Builder(search.this);
                        builder.setIcon(R.drawable.warning);
                        builder.setTitle("No Internet Connection!");
                        builder.setMessage("Please connect to internet and restart app.");
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        });
                        builder.show();
                    }
                }
            });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still running when the screen is rotated or left ends on this closed screen:
        // its dialog goes now, and onPostExecute then leaves the screen alone.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    private class Getdata extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and cancelable. Cancelling hides the dialog but does not stop the
            // task.
            loading=ProgressDialog.show(search.this, "Searching", null, true, true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler httpHandler = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = httpHandler.makeServiceCall(JsonUrl);


            // A null response is treated as no connection. Invalid JSON falls through with jsonObj
            // still null, and an empty list is shown.
            if (jsonStr != null) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObj != null) {
                    try {
                        // Getting JSON Array node
                        JSONArray items = jsonObj.getJSONArray("items");

                        // looping through all videos
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);

                            // every result must carry an id object
                            item.getJSONObject("id");
                            JSONObject snippet=item.getJSONObject("snippet");
                            JSONObject thumbnails=snippet.getJSONObject("thumbnails");
                            // Any missing field throws JSONException, which ends the loop at that
                            // item.
                            JSONObject thumbnail=thumbnails.getJSONObject("default");
                            String url=  thumbnail.getString("url");
                            int first=23;
                            int last=34;
                            // The characters at index 23 up to 34 of the thumbnail URL are taken
                            // as the video id, which is 11 characters. This depends on the id
                            // sitting at exactly that position in the URL.
                            String video_id=url.substring(first,last);
                            // Items are added on the background thread, and the adapter is only
                            // built in onPostExecute, so the list is complete before the ListView
                            // sees it.
                            search_list.add(new video( snippet.getString("title"), snippet.getString("description"), video_id, url ,snippet.getString("publishedAt")));
                        }

                    } catch (final JSONException e) {
                        // videos parsed so far are kept
                    }
                }

            } else {
                // dialogs can only be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder= new AlertDialog.Builder(search.this);
                        builder.setIcon(R.drawable.warning);
                        builder.setTitle("No Internet Connection!");
                        builder.setMessage("Please connect to internet and restart app.");
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        });
                        builder.show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (loading == null) {
                return;
            }
            // show the results and dismiss the progress dialog
            search_view=findViewById(R.id.search_list_view);
            // This runs even when nothing was parsed, and then the list just shows empty.
            search_adp= new custom_adapter(search.this, search_list);
            search_view.setAdapter(search_adp);
            // The dialog can be cancelled by the user, and dismiss is still called here.
            loading.dismiss();

        }
    }

}
