/*
 * Stand-in for the ffmpeg wrapper's exception, named a.b_2 by the app: no ffmpeg can be run here.
 */
package com.github.hiteshsondhi88.libffmpeg.a;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
