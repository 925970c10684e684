/*
 * Abstract base that owns one AssetManager and registers it as Texture's asset manager and itself
 * as the error listener. Subclasses queue files in queueEssentialAssets and queueRemainder. A
 * caller then either blocks with finishLoading or calls update each frame, showing getProgress,
 * until update returns true.
 */
package nl.lannevel.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

public abstract class LannevelAssets implements AssetErrorListener, Disposable {
    protected final AssetManager manager = new AssetManager();

    public LannevelAssets() {
        manager.setErrorListener(this);
        Texture.setAssetManager(manager);
    }

    public abstract void queueEssentialAssets();

    public abstract void queueRemainder();

    public void finishLoading() {
        manager.finishLoading();
    }

    public boolean update() {
        return manager.update();
    }

    public float getProgress() {
        return manager.getProgress();
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        // Logs the failure through libGDX's application log under the "assets" tag.
        Gdx.app.error("assets", "filename: " + throwable.toString());
    }

    @Override
    public void dispose() {
        // Disposing the manager unloads every asset it loaded, so objects taken from it must not
        // be used afterwards.
        manager.dispose();
    }
}
