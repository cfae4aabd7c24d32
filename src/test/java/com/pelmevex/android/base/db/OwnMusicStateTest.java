/*
 * Checks the music settings that SharedPreferencesDB keeps: the play state and the play mode
 * stored under each mode key. It starts from their defaults, then writes through one instance and
 * reads through another, in both directions, so a value is seen whichever way it was stored.
 */
package com.pelmevex.android.base.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OwnMusicStateTest {

    @Test
    public void playStateAndModesAreSharedBetweenInstancesAndKeptPerMode() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesDB shared = SharedPreferencesDB.getInstance(context);
        // The first reads rely on an empty store, as Robolectric gives each test a new
        // application: play state 0, mode 1.
        assertEquals(0, shared.getMusicPlayState());
        assertEquals(1, shared.getMusicPlayerModel("media_mode1"));

        // The music service writes through a fresh instance; the screens read either way.
        SharedPreferencesDB.newInstance(context).setMusicPlayState(1);
        assertEquals(1, shared.getMusicPlayState());
        shared.setMusicPlayState(0);
        assertEquals(0, SharedPreferencesDB.newInstance(context).getMusicPlayState());

        // Two keys are written one after the other, so the reads below show that writing
        // media_mode2 leaves media_mode1 at 3.
        shared.setMusicPlayerModel("media_mode1", 3);
        shared.setMusicPlayerModel("media_mode2", 2);
        SharedPreferencesDB fresh = SharedPreferencesDB.newInstance(context);
        assertEquals(3, fresh.getMusicPlayerModel("media_mode1"));
        assertEquals(2, fresh.getMusicPlayerModel("media_mode2"));
    }
}
