/*
 * Stand-in for the ffmpeg wrapper's run callback, named d by the app. On the main thread: a() at the
 * start, b(line) for each line that ffmpeg writes, c(output) when it exits with 0 or a(output)
 * otherwise, then b() at the end.
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface d {
    void a();

    void a(String output);

    void b();

    void b(String line);

    void c(String output);
}
