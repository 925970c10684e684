package javax.microedition.khronos.egl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's EGL in the Robolectric tests (replaces Android's class, whose EGL is
 * native): getEGL() answers like a driver that offers one GLES 2 config, RGBA 8888 with a 16 bit
 * depth buffer.
 */
public abstract class EGLContext {
	private static final EGL10 EGL = new EGL10() {
		private final EGLDisplay display = new EGLDisplay() {
		};
		private final EGLConfig config = new EGLConfig() {
		};
		private final Map<Integer, Integer> attributes = new HashMap<Integer, Integer>();

		{
			attributes.put(EGL_RED_SIZE, 8);
			attributes.put(EGL_GREEN_SIZE, 8);
			attributes.put(EGL_BLUE_SIZE, 8);
			attributes.put(EGL_ALPHA_SIZE, 8);
			attributes.put(EGL_DEPTH_SIZE, 16);
			attributes.put(EGL_STENCIL_SIZE, 0);
			attributes.put(EGL_SAMPLES, 0);
			// GLES 2 is bit 4 of the renderable type.
			attributes.put(EGL_RENDERABLE_TYPE, 4);
		}

		@Override
		public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
			// The one config matches when every requested size and type is within what it has.
			boolean matches = true;
			for (int i = 0; i + 1 < attribList.length && attribList[i] != EGL_NONE; i += 2) {
				Integer has = attributes.get(attribList[i]);
				if (has != null) {
					matches &= attribList[i] == EGL_RENDERABLE_TYPE ? (has & attribList[i + 1]) == attribList[i + 1] : has >= attribList[i + 1];
				}
			}
			numConfig[0] = matches ? 1 : 0;
			if (matches && configs != null && configSize > 0) {
				configs[0] = config;
			}
			return true;
		}

		@Override
		public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
			return new EGLContext() {
				@Override
				public javax.microedition.khronos.opengles.GL getGL() {
					return null;
				}
			};
		}

		@Override
		public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
			return true;
		}

		@Override
		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
			Integer has = attributes.get(attribute);
			value[0] = has == null ? 0 : has;
			return has != null;
		}

		@Override
		public EGLContext eglGetCurrentContext() {
			return EGL_NO_CONTEXT;
		}

		@Override
		public EGLDisplay eglGetDisplay(Object nativeDisplay) {
			return display;
		}

		@Override
		public int eglGetError() {
			return EGL_SUCCESS;
		}

		@Override
		public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
			majorMinor[0] = 1;
			majorMinor[1] = 4;
			return true;
		}

		@Override
		public boolean eglTerminate(EGLDisplay display) {
			return true;
		}
	};

	public static EGL getEGL() {
		return EGL;
	}

	public abstract javax.microedition.khronos.opengles.GL getGL();
}
