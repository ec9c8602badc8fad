/*
 * Shows a three-column grid of games read from a JSON asset file, or an error message when no
 * network is reported. onCreate binds the views and, only if Utils reports a network, starts
 * GetGames. GetGames shows a progress dialog, loads the asset on a background thread, and then on
 * the UI thread appends the entries under the "Array" key to gameData. It then dismisses the
 * dialog and calls loadList, which attaches a new GamesAdapter. The options menu opens
 * PrivacyPolicyActivity with a "link" extra.
 */
package com.fennetec.airgamesads.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.airgamesads.Adapter.GamesAdapter;
import com.fennetec.airgamesads.Objects.GameData;
import com.fennetec.airgamesads.R;
import com.fennetec.airgamesads.Utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamesListActivity extends AppCompatActivity {

    public static final String tag = "GamesListActivity";
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutError;
    private TextView mTextViewError;
    public GamesAdapter mAdapter;
    GridLayoutManager mLayoutManager;
    /**
     * Filled only by GetGames.onPostExecute and handed to the adapter in loadList; it starts
     * empty, so a failed load still produces an adapter over an empty list.
     */
    private ArrayList<GameData> gameData = new ArrayList<>();
    RelativeLayout relativeLayout;
    /**
     * Asset name passed to Utils.loadJSONFromAsset in doInBackground.
     */
    private String mGamesFileName = "games.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_list);

        initialGlobal();
    }

    /**
     * method used to initialize global variables.
     *
     */

    private void initialGlobal() {
        mRecyclerView=findViewById(R.id.list_videos);
        relativeLayout=findViewById(R.id.content_main);
        mLayoutError = findViewById(R.id.layout_error);
        mTextViewError = findViewById(R.id.textview_message);
        // Span count 3 puts three items on each row; for example, 7 games fill 3 rows, the last
        // holding one item.
        mLayoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Without a network, GetGames never runs, so loadList is never called and the error layout
        // replaces the list.
        if(Utils.isNetworkAvailable(this)) {
                    new GetGames().execute();
        }
        else {
            mTextViewError.setText(R.string.str_no_connection);
            mLayoutError.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the privacy item is handled here; any other item falls through to the superclass.
        if (id == R.id.action_privacy) {
            Intent privacyIntent = new Intent(this , PrivacyPolicyActivity.class);
            // "link" is the extra key PrivacyPolicyActivity.readExtra reads to choose the page to
            // load.
            privacyIntent.putExtra("link","http://privacy.example/policy");
            startActivity(privacyIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a fresh adapter over the shared gameData list, so it shows whatever onPostExecute
     * appended; it is called once per GetGames run, after the dialog is dismissed.
     */
    private void loadList(){
        mAdapter = new GamesAdapter(gameData,this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        Log.e(tag,"size:"+gameData.size());

    }

    /** Background task that loads the games list from the assets */
    public class GetGames extends AsyncTask<String,Integer,JSONObject> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute; it stays null if construction
         * threw, which the null check before dismiss allows for.
         */
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = new ProgressDialog(GamesListActivity.this);
                pd.show();
            } catch (Exception e){}
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Stays null when the asset load throws, because the exception is swallowed;
            // onPostExecute then receives null.
            JSONObject jsonobject = null;
            try {

                jsonobject = Utils.loadJSONFromAsset(GamesListActivity.this,mGamesFileName);
            } catch (Exception e) {
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonGames) {
            super.onPostExecute(jsonGames);

            try {
                Log.e(tag,"jsonGames:"+jsonGames.toString());
                try {
                    // Data is appended only when the key "Array" exists and is not JSON null;
                    // otherwise gameData is unchanged and the grid shows what it already held.
                    if (jsonGames != null && jsonGames.has("Array") && !jsonGames.isNull("Array")) {
                        JSONArray arr = jsonGames.getJSONArray("Array");
                        gameData.addAll(GameData.getContentList(arr));
                    }
                } catch (Exception e) {}

            } catch (Exception e) {
                // A null result makes the toString call above throw, which lands here and skips
                // parsing; execution still continues to the dismiss and loadList.
                Log.e(tag,"onPostExecute:"+e.toString());
            }

            try{
                if(pd!=null && pd.isShowing())
                    pd.dismiss();
            }catch (Exception e){}
            // Runs whatever the parse outcome, so the adapter is always attached, possibly over an
            // empty list.
            loadList();
        }

    }

}
