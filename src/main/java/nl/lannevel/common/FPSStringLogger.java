/*
 * Returns a cached "fps: N" string that is rebuilt from libGDX's frame counter at most once per
 * second, so per-frame calls reuse it.
 */
package nl.lannevel.common;

import com.badlogic.gdx.Gdx;

public class FPSStringLogger {
    long startTime = System.currentTimeMillis();
    private String fps = "fps: ";

    public String log() {
        if (System.currentTimeMillis() - startTime > 1000) {
            fps = "fps: " + Gdx.graphics.getFramesPerSecond();
            startTime = System.currentTimeMillis();
        }
        return fps;
    }
}
