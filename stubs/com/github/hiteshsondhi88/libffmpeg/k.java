/*
 * Stand-in for the ffmpeg wrapper's load callback, named k by the app: a() at the start, then b()
 * when ffmpeg can be run or c() when it can't, then d() at the end.
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface k {
    void a();

    void b();

    void c();

    void d();
}
