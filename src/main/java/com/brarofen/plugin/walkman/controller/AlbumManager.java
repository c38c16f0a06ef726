/*
 * Tracks the current album's song list, the current position and the play mode. After each change
 * it persists album, position and mode through an AlbumManagerSaver in preferences. next,
 * forceNext, previous, nextLocal and setIndex move the index according to LIST, LIST_LOOP or
 * RANDOM mode; peekNext and getSongs look ahead without moving it. RANDOM mode keeps randomOrder:
 * three shuffled permutations of all song indices placed back to back, with randomCursor starting
 * in the middle one, so the songs behind the cursor are history and those ahead are upcoming.
 * rotateRandomOrder slides this window whenever the cursor reaches either end; the random order
 * and the played set are rebuilt, not persisted.
 */
package com.brarofen.plugin.walkman.controller;

import android.content.Context;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.Preferences;
import com.brarofen.base.utils.SharePrefSubmitor;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongSource;
import com.brarofen.plugin.walkman.model.SongSourceType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumManager implements SongListProvider
{

    private Album album;
    private List<Song> songs;

    /**
     * Position in songs of the current song; in RANDOM mode it always equals randomOrder at
     * randomCursor after a move.
     */
    private int index;
    /**
     * Song positions marked played; cleared whenever the list or album changes, because positions
     * shift.
     */
    private Set<Integer> playedIndices = new HashSet<Integer>();
    /**
     * Position in randomOrder; shuffle and forward rotation place it at songs.size(), the first
     * slot of the middle segment.
     */
    private int randomCursor;
    /**
     * 3 × songs.size() entries made of three permutations; with 3 songs, for example, 9 entries
     * such as 0,2,1 | 1,0,2 | 2,1,0.
     */
    private List<Integer> randomOrder;
    private PlayMode playMode;

    private Context context;
    private AlbumManagerSaver saver;
    private Preferences preferences;

    /**
     * Loads the saved state, or a fresh saver (LIST_LOOP, no album, index 0), and rebuilds the
     * derived state from it.
     */
    public AlbumManager(Context context)
    {
        this.context = context;
        this.preferences = Preferences.getById(context, "pref_walkman_storage");
        this.saver = this.preferences.getObject("key_data", AlbumManagerSaver.class,
                new AlbumManagerSaver());
        restoreState(saver);
    }

    private void restoreState(AlbumManagerSaver s)
    {
        // valueOf throws if the stored name matches no PlayMode.
        playMode = PlayMode.valueOf(s.playModeName);
        album = s.album;
        if (album != null)
        {
            songs = album.songs;
            index = s.index;
            // Reshuffles with the saved song pinned as the first entry of the middle segment, so
            // playback resumes on it.
            if (playMode == PlayMode.RANDOM)
            {
                this.shuffle(index);
            }
        }
    }

    /**
     * Returns null when no album has been loaded yet.
     */
    public synchronized Song getCurrentSong()
    {
        if (songs == null)
        {
            return null;
        }
        return songs.get(index);
    }

    /**
     * Needs an album; with none loaded this dereferences null.
     */
    public synchronized String getConsumptionPageUrl()
    {
        return album.consumptionPageUrl;
    }

    // 获取下一首歌曲
    public synchronized Song next()
    {
        // In LIST mode the last song has no successor: the index resets to 0 and null signals the
        // end of the list.
        if (playMode == PlayMode.LIST && index == songs.size() - 1)
        {
            index = 0;
            saveState();
            return null;
        }

        if (playMode == PlayMode.LIST)
        {
            index++;
        }
        else if (playMode == PlayMode.LIST_LOOP)
        {
            index = (index + 1) % songs.size();
        }
        else if (playMode == PlayMode.RANDOM)
        {
            // At the last entry, forward rotation moves the third segment into the first and
            // reshuffles the other two. The cursor is set to n-1 so the increment lands on n, the
            // start of the new middle; with 3 songs, cursor 8 becomes 2, then 3.
            if (randomCursor == randomOrder.size() - 1)
            {
                rotateRandomOrder(true);
                randomCursor = songs.size() - 1;
            }
            randomCursor = (randomCursor + 1) % randomOrder.size();
            index = randomOrder.get(randomCursor);
        }
        saveState();
        return songs.get(index);
    }

    /**
     * Scans forward circularly from the current song for the next one with a readable LOCAL source
     * file. It returns null once the scan comes back to the start; the current song itself is
     * never checked, so a one-song list always returns null.
     */
    public synchronized Song nextLocal()
    {
        int oldIndex = index;
        while (true)
        {
            index++;
            if (index == songs.size())
            {
                index = 0;
            }
            // A full lap found nothing, and the index is back where it began.
            if (index == oldIndex)
            {
                saveState();
                return null;
            }
            Song song = songs.get(index);
            // One readable local source is enough; other source types are skipped.
            for (SongSource s : song.songBase.sources)
            {
                if (s.type.equals(SongSourceType.LOCAL))
                {
                    File f = new File(s.uri);
                    if (f.exists() && f.canRead())
                    {
                        saveState();
                        return song;
                    }
                }
            }
        }
    }

    /**
     * Look-ahead from a given index and cursor without changing this object's index or cursor. In
     * RANDOM mode a rotation needed for the look-ahead is done on a copy of randomOrder.
     */
    public synchronized Song peekNext(int index, int randomCursor)
    {
        // LIST mode uses >= so any index past the end, as getSongs can pass, yields null.
        int targetIndex = -1;
        if (playMode == PlayMode.LIST && index >= songs.size() - 1)
        {
            return null;
        }
        if (playMode == PlayMode.LIST)
        {
            targetIndex = index + 1;
        }
        else if (playMode == PlayMode.LIST_LOOP)
        {
            targetIndex = (index + 1) % songs.size();
        }
        else if (playMode == PlayMode.RANDOM)
        {
            // rotateRandomOrder works on the field, so the field is pointed at a copy for the
            // rotation and restored afterwards, leaving the live order untouched.
            List<Integer> liveOrder = randomOrder;
            if (randomCursor == randomOrder.size() - 1)
            {
                randomOrder = new ArrayList<Integer>(liveOrder);
                rotateRandomOrder(true);
            }
            int targetRandomCursor = (randomCursor + 1) % randomOrder.size();
            targetIndex = randomOrder.get(targetRandomCursor);
            randomOrder = liveOrder;
        }
        if (targetIndex >= 0)
        {
            return songs.get(targetIndex);
        }
        return null;
    }

    // 无论播放模式如何都切到下一首（列表末尾时回到开头）
    public synchronized Song forceNext()
    {
        // Same movement as next, except that LIST mode also wraps from the last song to the first
        // instead of returning null.
        if (playMode == PlayMode.RANDOM)
        {
            if (randomCursor == randomOrder.size() - 1)
            {
                rotateRandomOrder(true);
                randomCursor = songs.size() - 1;
            }
            randomCursor = (randomCursor + 1) % randomOrder.size();
            index = randomOrder.get(randomCursor);
        }
        else
        {
            index = (index + 1) % songs.size();
        }
        saveState();
        return songs.get(index);
    }

    public synchronized Song previous()
    {
        if (playMode == PlayMode.RANDOM)
        {
            // At the first entry, backward rotation moves the first segment into the third and
            // reshuffles the other two. The cursor is set to 2n so the decrement below lands on
            // 2n-1, the end of the middle; with 3 songs, 6 + 9 - 1 mod 9 = 5.
            if (randomCursor == 0)
            {
                rotateRandomOrder(false);
                randomCursor = 2 * songs.size();
            }
            randomCursor = (randomCursor + randomOrder.size() - 1) % randomOrder.size();
            index = randomOrder.get(randomCursor);
        }
        else
        {
            // Adding songs.size() before the modulo keeps it non-negative: with 4 songs, index 0
            // becomes 3.
            index = (index + songs.size() - 1) % songs.size();
        }
        saveState();
        return songs.get(index);
    }

    public synchronized Album getAlbum()
    {
        return album;
    }

    public synchronized void setAlbum(Album album)
    {
        // Null or empty albums are ignored, and the current album stays.
        if (album == null || album.songs == null || album.songs.isEmpty())
        {
            return;
        }
        this.album = album;
        songs = this.album.songs;
        index = 0;
        // The first song in RANDOM mode is the first entry of the freshly shuffled middle segment
        // rather than song 0.
        if (playMode == PlayMode.RANDOM)
        {
            shuffle(-1);
            index = randomOrder.get(randomCursor);
        }
        clearPlayed();
        saveState();
    }

    public synchronized int getIndex()
    {
        return index;
    }

    public synchronized void setIndex(int index)
    {
        // Clamps to the valid range: with 5 songs, 7 becomes 4 and -2 becomes 0. An empty list
        // would give -1.
        if (index >= songs.size())
            index = songs.size() - 1;
        else if (index < 0) index = 0;
        this.index = index;

        if (playMode == PlayMode.RANDOM)
        {
            // Advances the cursor, rotating as needed, until it reaches an entry for the requested
            // song; each segment is a full permutation, so the search stops within one segment
            // past a rotation.
            while (randomOrder.get(randomCursor) != this.index)
            {
                if (randomCursor == randomOrder.size() - 1)
                {
                    rotateRandomOrder(true);
                    randomCursor = songs.size() - 1;
                }
                randomCursor = (randomCursor + 1) % randomOrder.size();
            }
        }
        this.saveState();
    }


    /**
     * Setting RANDOM, even when already RANDOM, builds a new order with the current song pinned at
     * the cursor.
     */
    public synchronized void setPlayMode(PlayMode playMode)
    {
        this.playMode = playMode;
        if (this.playMode == PlayMode.RANDOM)
        {
            shuffle(index);
        }
        saveState();
    }

    public synchronized PlayMode getPlayMode()
    {
        return playMode;
    }

    public synchronized void addSong(Song song)
    {
        if (playMode == PlayMode.RANDOM)
        {
            // Inserts the new song's position, songs.size() before the add, once into each
            // segment. Going from the last segment down keeps the offset i × size of the segments
            // still to be done from shifting. pos stays below size, so the entry always lands
            // inside its segment.
            for (int i = 2; i >= 0; i--)
            {
                // 插在0 ~ songs.size()-1之间的随机位置
                int pos = (int) (Math.random() * songs.size());
                randomOrder.add(i * songs.size() + pos, songs.size());
                // An insertion at or before the cursor shifts the cursor's entry right, so the
                // cursor follows it.
                if (i * songs.size() + pos <= randomCursor)
                {
                    randomCursor++;
                }
            }
        }
        songs.add(song);
        clearPlayed();
        saveState();
    }

    public synchronized void removeSong(int index)
    {
        if (playMode == PlayMode.RANDOM)
        {
            int count = 0;
            // Walking backwards lets entries be removed without skipping any. Larger positions
            // drop by one to match the shortened list, and removals before the cursor are counted
            // so the cursor can be pulled back by that many.
            for (int i = randomOrder.size() - 1; i >= 0; i--)
            {
                int songIndex = randomOrder.get(i);
                if (songIndex > index)
                {
                    randomOrder.set(i, songIndex - 1);
                }
                else if (songIndex == index)
                {
                    randomOrder.remove(i);
                    // Removing the entry under the cursor is not counted, so the cursor then
                    // points at the entry that followed.
                    if (i < randomCursor)
                    {
                        count++;
                    }
                }
            }
            songs.remove(index);
            // With order 0,2,1,1,0,2,2,1,0 and cursor 4 on song 0, removing song 1 deletes
            // positions 2, 3 and 7 (two before the cursor), giving 0,1,0,1,1,0. The cursor becomes
            // 2, still on song 0.
            randomCursor -= count;
            // If the last song is removed, randomOrder becomes empty, and cursor and index go
            // back to 0.
            if (randomOrder.isEmpty())
            {
                randomCursor = 0;
                this.index = 0;
            }
            else
            {
                randomCursor = randomCursor % randomOrder.size();
                this.index = randomOrder.get(randomCursor);
            }
        }
        else
        {
            songs.remove(index);
            if (index < this.index)
            {
                this.index--;
            }
            // Removing the current last song wraps to the first: with 3 songs, index 2, removing 2
            // leaves 2 songs and index 2 % 2 = 0.
            this.index = songs.isEmpty() ? 0 : this.index % songs.size();
        }
        clearPlayed();
        saveState();
    }

    /**
     * Builds three shuffled segments and, when firstIndex >= 0, swaps it to position n, the first
     * slot of the middle segment, where the cursor is then placed.
     */
    private void shuffle(int firstIndex)
    {
        if (CollectionUtils.isEmpty(songs))
        {
            return;
        }

        randomOrder = new ArrayList<Integer>();
        for (int i = 0; i < 3 * songs.size(); i++)
        {
            randomOrder.add(0);
        }
        for (int i = 0; i < 3; i++)
        {
            shuffleSegment(randomOrder, songs.size(), i * songs.size());
        }
        // The middle segment holds each song exactly once, so exactly one swap takes place, and it
        // is a no-op when the song is already at n.
        if (firstIndex >= 0)
        {
            for (int i = songs.size(); i < 2 * songs.size(); i++)
            {
                if (randomOrder.get(i).intValue() == firstIndex)
                {
                    randomOrder.set(i, randomOrder.get(songs.size()));
                    randomOrder.set(songs.size(), firstIndex);
                }
            }
        }

        randomCursor = songs.size();
    }

    /**
     * Writes a random permutation of 0..size-1 into size slots starting at startIndex by drawing
     * without replacement; the last slot takes the one remaining value.
     */
    private void shuffleSegment(List<Integer> order, int size, int startIndex)
    {
        List<Integer> src = new ArrayList<Integer>();
        for (int i = 0; i < size; i++)
        {
            src.add(i);
        }
        for (int i = 0; i < size; i++)
        {
            if (i == size - 1)
            {
                order.set(startIndex, src.get(0));
            }
            else
            {
                order.set(startIndex, src.remove((int) (Math.random() * src.size())));
            }
            startIndex++;
        }
    }

    private void rotateRandomOrder(boolean forward)
    {
        if (forward)
        {
            // Forward: the old third segment becomes the first, so songs just played stay
            // reachable by previous.
            for (int i = 0; i < songs.size(); i++)
            {
                randomOrder.set(i, randomOrder.get(2 * songs.size() + i));
            }
            shuffleSegment(randomOrder, songs.size(), songs.size());
            shuffleSegment(randomOrder, songs.size(), 2 * songs.size());
        }
        else
        {
            // Backward: the old first segment becomes the third, so the songs left behind stay
            // ahead of the cursor.
            for (int i = 0; i < songs.size(); i++)
            {
                randomOrder.set(2 * songs.size() + i, randomOrder.get(i));
            }
            shuffleSegment(randomOrder, songs.size(), 0);
            shuffleSegment(randomOrder, songs.size(), songs.size());
        }
    }

    /**
     * Updates the shared saver on every change and writes it only when persistence is on; a failed
     * write is printed, and the in-memory state is kept.
     */
    private void saveState()
    {
        saver.album = album;
        saver.index = index;
        // A null mode is saved as LIST_LOOP, so restoreState always finds a valid name.
        saver.playModeName = playMode == null ? PlayMode.LIST_LOOP.name() : playMode.name();
        // Needs PlatformInjectorContainer to hold an injector before any state change.
        if (PlatformInjectorContainer.getInjector().isPersistenceEnabled())
        {
            try
            {
                SharePrefSubmitor.submit(preferences.edit().putObject("key_data", saver));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not synchronized, unlike the navigation methods; it records the current position.
     */
    public void markPlayed()
    {
        playedIndices.add(Integer.valueOf(index));
    }

    public void unmarkPlayed()
    {
        playedIndices.remove(Integer.valueOf(index));
    }

    /**
     * Counts marked positions against the list size: 5 songs need 5 distinct marks.
     */
    public boolean isAllPlayed()
    {
        return songs.size() == playedIndices.size();
    }

    public void clearPlayed()
    {
        playedIndices.clear();
    }

    /**
     * Collects up to count songs ahead by peeking at index + i and randomCursor + i; null peeks
     * are skipped, so in LIST mode near the end the list is shorter than count.
     */
    @Override
    public synchronized List<Song> getSongs(int count)
    {
        List<Song> songs = new ArrayList<Song>();
        for (int i = 0; i < count; i++)
        {
            Song song = peekNext(index + i, randomCursor + i);
            if (song != null)
            {
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * Persisted form holding the album, the index and the mode name; the random order and the
     * played set are not stored.
     */
    class AlbumManagerSaver implements Serializable
    {
        private static final long serialVersionUID = 669817284018637931L;

        public Album album = null;

        public int index = 0;

        /**
         * The default mode for a fresh install, and the one restoreState uses when nothing was
         * saved.
         */
        public String playModeName = PlayMode.LIST_LOOP.name();

        @SuppressWarnings("unused")
        private AlbumManagerSaver()
        {
        }

    }

}
