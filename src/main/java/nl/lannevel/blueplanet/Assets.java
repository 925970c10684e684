/*
 * Loads and owns the game's resources through three paths: UI skins, fonts and music are built
 * directly; textures and sounds are queued on a libGDX AssetManager; and meshes with their Bullet
 * collision data are built at once and cached by name. Callers run queueEssentialAssets first,
 * then queueRemainder, then drive the queued loads with update or finishLoading. Sounds must be
 * loaded before any play method runs. Each cached mesh feeds a collision mesh, which feeds a
 * triangle shape, so the store calls must run in that order. dispose releases both the manager's
 * assets and the objects built outside it.
 */
package nl.lannevel.blueplanet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.bullet.collision.btBvhTriangleMeshShape;
import com.badlogic.gdx.physics.bullet.collision.btStridingMeshInterface;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Disposable;

import java.util.List;
import java.util.Map;

import nl.lannevel.blueplanet.systems.rendering.ShaderUtils;
import nl.lannevel.common.utils.Lists;
import nl.lannevel.common.utils.Maps;
import nl.lannevel.common.utils.Utils;

public class Assets implements AssetErrorListener, Disposable {
    /**
     * Meshes keyed by file path, or by CubeMesh for the cube built in code.
     */
    private final Map<String, Mesh> meshStore = Maps.newHashMap();
    private final Map<String, btStridingMeshInterface> collisionMeshStore = Maps.newHashMap();
    private final Map<String, btBvhTriangleMeshShape> triangleMeshStore = Maps.newHashMap();
    /**
     * Sound file paths filled by queueRemainder; playRandom picks from these lists and looks each
     * path up in the manager.
     */
    private final List<String> shotSounds = Lists.newArrayList();
    private final List<String> explosionSounds = Lists.newArrayList();
    private final List<String> hitSounds = Lists.newArrayList();
    private final List<String> powerupSounds = Lists.newArrayList();
    private final AssetManager manager;
    public ShaderProgram modelShader;
    public Music music;
    public static final String ShipMesh = "data/models/ship.obj";
    public static final String AsteroidMesh = "data/models/asteroid.obj";
    public static final String CubeMesh = "cube";
    public static final String SkydomeTexture = "data/textures/milky_way_panorama_2048x1024.jpg";
    public Skin skin;
    private TextureAtlas pack;
    public Skin defaultSkin;

    /**
     * Registering the manager with Texture lets textures it loaded be reloaded by it after the GL
     * context is lost.
     */
    public Assets() {
        manager = new AssetManager();
        manager.setErrorListener(this);
        Texture.setAssetManager(manager);
    }

    /**
     * Creates the looping track on the first call with a positive volume and pauses it when the
     * volume is zero. Example: with no music yet and volume 0.5, it creates the track, sets 0.5
     * and starts playing. With volume 0 and no track yet, nothing happens.
     */
    public void updateMusic(float volume) {
        if (music == null && volume > 0f) {
            music = Gdx.audio.newMusic(Gdx.files.internal("data/sounds/danosongs.com-joy-in-land-formation.ogg"));
            music.setLooping(true);
        } else if (music != null && volume == 0f) {
            music.pause();
        }

        if (volume > 0f) {
            music.setVolume(volume);
            if (!music.isPlaying()) {
                music.play();
            }
        }
    }

    /**
     * Built synchronously rather than queued, so the skins exist before the loading menu draws.
     */
    public void queueEssentialAssets() {
        updateMusic(BluePlanet.preferences.getMusicVolume());

        defaultSkin = new Skin(Gdx.files.internal("data/ui/uiskin.json"),
                new TextureAtlas(Gdx.files.internal("data/ui/uiskin.atlas")));

        pack = new TextureAtlas(Gdx.files.internal("data/ui/pack.atlas"));
        skin = new Skin(Gdx.files.internal("data/ui/skin.js"), pack);
        // Overwrites the preference defaults with the skin's own colors.
        BluePlanetPreferences.defaultFillColor = skin.getColor("fill");
        BluePlanetPreferences.defaultOutlineColor = skin.getColor("outline");

        // A screen counts as small if either side is 320 pixels or less, so 480x320 is small. On
        // such screens, regular styles drop to the small font and big styles drop to the normal
        // font.
        boolean isSmallScreen = !(Gdx.graphics.getWidth() > 320 && Gdx.graphics.getHeight() > 320);
        if (isSmallScreen) {
            BitmapFont normal = skin.getFont("normal");
            BitmapFont small = skin.getFont("small");

            skin.get("default", Label.LabelStyle.class).font = small;
            skin.get("small", Label.LabelStyle.class).font = small;
            skin.get("hit", Label.LabelStyle.class).font = small;
            skin.get("kill", Label.LabelStyle.class).font = small;

            skin.get("kill-special", Label.LabelStyle.class).font = normal;
            skin.get("bonus", Label.LabelStyle.class).font = normal;
            skin.get("big", Label.LabelStyle.class).font = normal;

            skin.get("default", TextButton.TextButtonStyle.class).font = small;
            skin.get("lower-left", TextButton.TextButtonStyle.class).font = small;
            skin.get("lower-right", TextButton.TextButtonStyle.class).font = small;
            skin.get("top-left", TextButton.TextButtonStyle.class).font = small;

            skin.get("default-big", TextButton.TextButtonStyle.class).font = normal;
            skin.get("lower-left-big", TextButton.TextButtonStyle.class).font = normal;
            skin.get("lower-right-big", TextButton.TextButtonStyle.class).font = normal;
            skin.get("top-left-big", TextButton.TextButtonStyle.class).font = normal;
        }
    }

    /**
     * Queues the heavy assets but does not wait for them. Meshes and Bullet shapes are still built
     * at once on this call.
     */
    public void queueRemainder() {
        modelShader = ShaderUtils.createVersionedShaderFromFile("model");
        // Mipmapped trilinear-style filtering for the large Earth and skydome maps. The cloud
        // layer uses plain linear filtering without mipmaps.
        TextureLoader.TextureParameter mipMapParam = new TextureLoader.TextureParameter();
        mipMapParam.minFilter = Texture.TextureFilter.MipMapLinearNearest;
        mipMapParam.magFilter = Texture.TextureFilter.Linear;
        mipMapParam.genMipMaps = true;

        TextureLoader.TextureParameter linearParam = new TextureLoader.TextureParameter();
        linearParam.minFilter = Texture.TextureFilter.Linear;
        linearParam.magFilter = Texture.TextureFilter.Linear;
        linearParam.genMipMaps = false;

        TextureLoader.TextureParameter nearestParam = new TextureLoader.TextureParameter();
        nearestParam.minFilter = Texture.TextureFilter.Nearest;
        nearestParam.magFilter = Texture.TextureFilter.Nearest;
        nearestParam.genMipMaps = false;

        manager.load("data/textures/EarthMapAtmos_2048x1024.jpg", Texture.class, mipMapParam);
        manager.load("data/textures/earth_lights_2048x1024.jpg", Texture.class, mipMapParam);
        manager.load("data/textures/EarthCloudsGloss_2048x1024.jpg", Texture.class, linearParam);
        manager.load(SkydomeTexture, Texture.class, mipMapParam);

        storeMesh(ShipMesh).setAutoBind(false);
        storeMesh(AsteroidMesh).setAutoBind(false);
        // The cube comes from code rather than a file, and the check keeps an existing cube if
        // this runs twice.
        if (!meshStore.containsKey(CubeMesh)) {
            Mesh mesh = Utils.createCube();
            mesh.setAutoBind(false);
            meshStore.put(CubeMesh, mesh);
        }

        // Collision meshes read the cached render meshes, so they must come after storeMesh.
        storeCollisionMesh(ShipMesh);
        storeCollisionMesh(AsteroidMesh);

        // Triangle shapes wrap the collision meshes, so they must come after storeCollisionMesh.
        storeTriangleMesh(ShipMesh);
        storeTriangleMesh(AsteroidMesh);

        // Builds paths such as data/sounds/shot1.ogg to shot6.ogg. That gives 1 hit, 6 shot, 4
        // explosion and 4 powerup sounds, so 15 paths are queued below.
        int i;
        for (i = 1; i <= 1; i++) {
            hitSounds.add("data/sounds/hit" + i + ".ogg");
        }
        for (i = 1; i <= 6; i++) {
            shotSounds.add("data/sounds/shot" + i + ".ogg");
        }
        for (i = 1; i <= 4; i++) {
            explosionSounds.add("data/sounds/explosion" + i + ".ogg");
        }
        for (i = 1; i <= 4; i++) {
            powerupSounds.add("data/sounds/powerup" + i + ".ogg");
        }

        for (String sound : hitSounds) {
            manager.load(sound, Sound.class);
        }
        for (String sound : shotSounds) {
            manager.load(sound, Sound.class);
        }
        for (String sound : explosionSounds) {
            manager.load(sound, Sound.class);
        }
        for (String sound : powerupSounds) {
            manager.load(sound, Sound.class);
        }
    }

    public void finishLoading() {
        manager.finishLoading();
    }

    public boolean update() {
        return manager.update();
    }

    public float getProgress() {
        return manager.getProgress();
    }

    public Texture getTexture(String filename) {
        return manager.get(filename, Texture.class);
    }

    /**
     * Parses the OBJ file directly, outside the manager, and caches its only mesh. A path already
     * cached is returned without being loaded again.
     */
    protected Mesh storeMesh(String filename) {
        if (!meshStore.containsKey(filename)) {
            Model model = new ObjLoader().loadModel(Gdx.files.internal(filename));

            // Only single-mesh models are accepted, since only one mesh is stored per name.
            if (model.meshes.size > 1) {
                throw new RuntimeException(String.format("Model %s consists of more than one submesh", filename));
            }
            Mesh mesh = model.meshes.get(0);
            meshStore.put(filename, mesh);
        }

        return getMesh(filename);
    }

    public Mesh getMesh(String name) {
        return meshStore.get(name);
    }

    /**
     * Builds Bullet triangle data from the cached render mesh at scale 1, so collisions match the
     * drawn size. The mesh must already be stored under the same name.
     */
    protected btStridingMeshInterface storeCollisionMesh(String name) {
        if (!collisionMeshStore.containsKey(name)) {
            btStridingMeshInterface collisionMesh = BulletCollisionMesh.createTriangleMesh(getMesh(name), 1f);
            collisionMeshStore.put(name, collisionMesh);
        }

        return getCollisionMesh(name);
    }

    public btStridingMeshInterface getCollisionMesh(String name) {
        return collisionMeshStore.get(name);
    }

    /**
     * Wraps the cached collision mesh in a BVH shape without quantized bounds compression, caching
     * one shape per name.
     */
    protected btBvhTriangleMeshShape storeTriangleMesh(String name) {
        if (!triangleMeshStore.containsKey(name)) {
            btStridingMeshInterface mesh = getCollisionMesh(name);
            btBvhTriangleMeshShape triangleMesh = new btBvhTriangleMeshShape(mesh, false);
            triangleMeshStore.put(name, triangleMesh);
        }

        return getTriangleMeshShape(name);
    }

    public btBvhTriangleMeshShape getTriangleMeshShape(String name) {
        return triangleMeshStore.get(name);
    }

    private boolean isSoundFXEnabled() {
        return BluePlanet.preferences.isSoundFXEnabled();
    }

    private float getSoundFXVolume() {
        return BluePlanet.preferences.getSoundFXVolume();
    }

    /**
     * MathUtils.random is inclusive on both ends, so six shot sounds give an index from 0 to 5.
     * The final volume is the user's effect volume times the caller's, for example 0.8 times 0.5
     * gives 0.4.
     */
    private void playRandom(List<String> sounds, float volume) {
        if (isSoundFXEnabled()) {
            String sound = sounds.get(MathUtils.random(0, sounds.size() - 1));
            manager.get(sound, Sound.class).play(getSoundFXVolume() * volume);
        }
    }

    public void playHit(float volume) {
        playRandom(hitSounds, volume);
    }

    public void playShot(float volume) {
        playRandom(shotSounds, volume);
    }

    public void playExplosion(float volume) {
        playRandom(explosionSounds, volume);
    }

    public void playPowerup(float volume) {
        playRandom(powerupSounds, volume);
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        Gdx.app.error("assets", "filename: " + throwable.toString());
    }

    @Override
    public void dispose() {
        // The manager disposes everything it loaded. Meshes and Bullet shapes were built outside
        // it, so they are disposed here, each shape before the triangle data under it.
        manager.dispose();
        for (Mesh mesh : meshStore.values()) {
            mesh.dispose();
        }
        meshStore.clear();
        for (btBvhTriangleMeshShape triangleMesh : triangleMeshStore.values()) {
            triangleMesh.dispose();
        }
        triangleMeshStore.clear();
        for (btStridingMeshInterface collisionMesh : collisionMeshStore.values()) {
            collisionMesh.dispose();
        }
        collisionMeshStore.clear();

        music = Utils.safeDispose(music);

        skin = Utils.safeDispose(skin);
        pack = Utils.safeDispose(pack);
        defaultSkin = Utils.safeDispose(defaultSkin);
    }
}
