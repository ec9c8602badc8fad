/*
 * Checks GameData.getContentList, which turns a JSON array of game entries into GameData objects,
 * giving an empty list for null or empty input. The second test shows that reading stops at the
 * first element that is not an object: A and the null-titled entry are kept, 7 ends the list, and
 * B is dropped. Thumbnail_Large wins over Thumbnail when both are present, and a null or missing
 * field reads as null.
 */
package com.fennetec.airgamesads.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    @Test
    public void nullOrEmptyArrayGivesEmptyList() {
        assertTrue(GameData.getContentList(null).isEmpty());
        assertTrue(GameData.getContentList(new JSONArray()).isEmpty());
    }

    @Test
    public void readsEntriesUntilOneIsNotAnObject() throws Exception {
        List<GameData> games = GameData.getContentList(new JSONArray("[{\"Title\":\"A\",\"Thumbnail\":\"t\","
                + "\"Thumbnail_Large\":\"T\",\"Content\":\"c\"},{\"Title\":null,\"Thumbnail\":\"u\"},7,{\"Title\":\"B\"}]"));
        assertEquals(2, games.size());
        assertEquals("A", games.get(0).getTitle());
        assertEquals("T", games.get(0).getThumbnail());
        assertEquals("c", games.get(0).getContent());
        assertNull(games.get(1).getTitle());
        assertEquals("u", games.get(1).getThumbnail());
        assertNull(games.get(1).getContent());
    }
}
