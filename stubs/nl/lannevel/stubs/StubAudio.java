package nl.lannevel.stubs;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the sound device in the tests: music keeps its volume, looping and playing state,
 * and every sound played is noted with its file and volume. Nothing is heard.
 */
public class StubAudio {
	/** "file volume" of each sound played, in order. */
	public static final List<String> played = new ArrayList<String>();

	public static Audio create() {
		return (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[]{Audio.class}, (proxy, method, args) -> {
			if (method.getName().equals("newMusic")) {
				// No file is read, so a missing file gives no error, unlike libGDX, which throws
				// when it cannot load one.
				return state(Music.class, (FileHandle) args[0]);
			} else if (method.getName().equals("newSound")) {
				return state(Sound.class, (FileHandle) args[0]);
			}
			return null;
		});
	}

	private static Object state(Class<?> type, FileHandle file) {
		final Map<String, Object> state = new HashMap<String, Object>();
		state.put("volume", 1f);
		state.put("playing", false);
		state.put("looping", false);
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "play":
				if (type == Sound.class) {
					played.add(file.name() + " " + (args != null && args.length > 0 ? args[0] : 1f));
					// Always 1, unlike libGDX, where each play returns its own instance id.
					return 1L;
				}
				state.put("playing", true);
				return null;
			case "pause":
			case "stop":
				state.put("playing", false);
				return null;
			case "isPlaying":
				return state.get("playing");
			case "setVolume":
				state.put("volume", args[args.length - 1]);
				return null;
			case "getVolume":
				return state.get("volume");
			case "setLooping":
				state.put("looping", args[args.length - 1]);
				return null;
			case "isLooping":
				return state.get("looping");
			default:
				Class<?> returns = method.getReturnType();
				return returns == float.class ? 0f : returns == long.class ? 0L : returns == int.class ? 0 : returns == boolean.class ? false : null;
			}
		});
	}
}
