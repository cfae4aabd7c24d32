/*
 * Empty marker type for the music detail screen's delegate that declares no methods.
 */
package com.pelmevex.ui.music.activity.delegate;

public interface MusicDetailDelegate {

}
