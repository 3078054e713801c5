/*
 * Stand-in for the ffmpeg wrapper's exception, named a.a_2 by the app: a command is already running.
 */
package com.github.hiteshsondhi88.libffmpeg.a;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
