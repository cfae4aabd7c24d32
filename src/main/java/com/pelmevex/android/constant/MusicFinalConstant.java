package com.pelmevex.android.constant;

/**
 * Shared by the music download classes. The status codes they pass between them are written as
 * literals: 1 file exists, 2 waiting, 3 downloading, 4 done, 5 failed, 6 no SD card, 7 already
 * downloading, 8 started.
 */
public interface MusicFinalConstant {
}
