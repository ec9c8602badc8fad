/*
 * Holds one game's title, thumbnail URL and content string, and builds lists of them from a JSON
 * array. getContentList walks the array and hands each object to getContentFromJson. That method
 * copies the keys that are present and not JSON null, and leaves the other fields null.
 */
package com.fennetec.airgamesads.Objects;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameData {
    String Title;
    String Thumbnail;
    String Content;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * Returns a new list, empty for a null or empty array. An element that is not an object throws
     * and ends the loop, but the items already parsed are kept: for [obj, "x", obj] the list holds
     * one item.
     */
    public static ArrayList<GameData> getContentList(JSONArray jsonArray) {
        ArrayList<GameData>gameDataArrayList=new ArrayList<>();
        try {
            if (jsonArray!=null && jsonArray.length()>0){
                for (int i=0;i<jsonArray.length();i++){
                    GameData gameData = getContentFromJson(jsonArray.getJSONObject(i));
                    gameDataArrayList.add(gameData);
                }
            }
        }catch (Exception e){
            Log.e("GamesItem","Error : "+e.toString());
        }
        return gameDataArrayList;
    }

    private static GameData getContentFromJson(JSONObject jsonObject) {
        GameData gameData = new GameData();
        try {
            // Logs through android.util.Log directly, so this line prints even when
            // Logcat.ALLOW_LOG is false.
            Log.e("getContentFromJson", "Title : "+jsonObject.optString("Title"));
            if (jsonObject.has("Title") && !jsonObject.isNull("Title")){
                gameData.setTitle(jsonObject.getString("Title"));
            }
            if (jsonObject.has("Thumbnail") && !jsonObject.isNull("Thumbnail")){
                gameData.setThumbnail(jsonObject.getString("Thumbnail"));
            }
            // the large thumbnail takes precedence when present
            if (jsonObject.has("Thumbnail_Large") && !jsonObject.isNull("Thumbnail_Large")){
                gameData.setThumbnail(jsonObject.getString("Thumbnail_Large"));
            }
            if (jsonObject.has("Content") && !jsonObject.isNull("Content")){
                gameData.setContent(jsonObject.getString("Content"));
            }
        }catch (JSONException e){
            Log.e("Games","Error : "+e.toString());
        }
        return gameData;
    }
}
