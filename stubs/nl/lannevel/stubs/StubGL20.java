package nl.lannevel.stubs;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the GPU in the tests: a GL20 that answers like a driver (names handed out, shaders
 * compiled, programs linked, frame buffers complete), counts the calls and draws nothing.
 */
public class StubGL20 {
	/** How often each GL call was made. */
	public static final Map<String, Integer> calls = new ConcurrentHashMap<String, Integer>();

	public static GL20 create() {
		final AtomicInteger names = new AtomicInteger(1);
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			calls.merge(name, 1, Integer::sum);
			switch (name) {
			case "glCreateShader":
			case "glCreateProgram":
			case "glGenTexture":
			case "glGenBuffer":
			case "glGenFramebuffer":
			case "glGenRenderbuffer":
				return names.getAndIncrement();
			case "glGenTextures":
			case "glGenBuffers":
			case "glGenFramebuffers":
			case "glGenRenderbuffers":
				IntBuffer ids = (IntBuffer) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) {
					ids.put(ids.position() + i, names.getAndIncrement());
				}
				return null;
			case "glGetShaderiv":
			case "glGetProgramiv":
				int pname = (Integer) args[1];
				// Compile and link always report success and other queries give 0, whereas a real
				// driver reports the actual result.
				boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
				((IntBuffer) args[2]).put(0, ok ? GL20.GL_TRUE : 0);
				return null;
			case "glGetIntegerv":
				int query = (Integer) args[0];
				boolean size = query == GL20.GL_MAX_TEXTURE_SIZE || query == GL20.GL_MAX_RENDERBUFFER_SIZE;
				((IntBuffer) args[1]).put(0, size ? 4096 : 0);
				return null;
			case "glCheckFramebufferStatus":
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			case "glGetString":
				// Same string for every name requested, unlike a driver, which answers each query
				// on its own.
				return "2.0 stub";
			case "glGetShaderInfoLog":
			case "glGetProgramInfoLog":
				return "";
			default:
				break;
			}
			Class<?> type = method.getReturnType();
			if (type == int.class) return 0;
			if (type == boolean.class) return false;
			if (type == float.class) return 0f;
			return null;
		});
	}
}
