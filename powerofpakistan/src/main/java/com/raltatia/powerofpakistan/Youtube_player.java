/*
 * Plays one video from the channel search results. The search screen starts it with the extras
 * "id", "discription", "title" and "publish_date", which onCreate copies into fields and shows as
 * text. onCreate then hands the key from resources to the player fragment. The YouTube library
 * answers through the listener methods below, and onInitializationSuccess reads the id field, so
 * onCreate must fill that field before it calls initialize.
 */
package com.raltatia.powerofpakistan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class Youtube_player extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
    String publish_date;
    String title;
    String discription;
    String id;
    private String YouTubeKey = "";
    private YouTubePlayerFragment playerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        YouTubeKey=getResources().getString(R.string.api_key);
        //getting youtube information
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        discription=intent.getStringExtra("discription");
        title=intent.getStringExtra("title");
        publish_date=intent.getStringExtra("publish_date");
        //assign values to the XML view
         TextView title_view=findViewById(R.id.title);
         TextView publish_view=findViewById(R.id.publish);
         TextView discription_view=findViewById(R.id.discription);
         title_view.setText(title);
         // publishedAt has the form YYYY-MM-DDThh:mm:ssZ, so taking characters 0 to 10 keeps only
         // the YYYY-MM-DD date. A missing extra or one shorter than ten characters throws here.
         publish_view.setText("Publish Date: "+publish_date.substring(0,10));
         discription_view.setText(discription);
         //init youtube player
        playerFragment=(YouTubePlayerFragment)getFragmentManager().findFragmentById(R.id.youtube_player_fragment);
        // The call returns at once, and the player arrives later through onInitializationSuccess
        // or onInitializationFailure on this activity.
        playerFragment.initialize(YouTubeKey,this);

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
         // This call overwrites every fullscreen flag, while the next two add to them, so this
         // order keeps all three.
         youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
         youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
         youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        // When restored is true, the player comes back from saved state with its video and is only
        // resumed. Otherwise the video is loaded by id and starts playing.
        if(!restored) youTubePlayer.loadVideo(id);
        else youTubePlayer.play();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

}
