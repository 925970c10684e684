package javax.microedition.khronos.egl;

/**
 * Stand-in for the device's EGL in the Robolectric tests (replaces Android's interface on the test
 * class path): the members libGDX's Android backend calls, and the constants they need.
 */
public interface EGL10 extends EGL {
	int EGL_SUCCESS = 0x3000;
	int EGL_BLUE_SIZE = 0x3022;
	int EGL_GREEN_SIZE = 0x3023;
	int EGL_RED_SIZE = 0x3024;
	int EGL_ALPHA_SIZE = 0x3021;
	int EGL_DEPTH_SIZE = 0x3025;
	int EGL_STENCIL_SIZE = 0x3026;
	int EGL_SAMPLES = 0x3031;
	int EGL_RENDERABLE_TYPE = 0x3040;
	int EGL_NONE = 0x3038;

	Object EGL_DEFAULT_DISPLAY = new Object();
	EGLDisplay EGL_NO_DISPLAY = new EGLDisplay() {
	};
	EGLContext EGL_NO_CONTEXT = new EGLContext() {
		@Override
		public javax.microedition.khronos.opengles.GL getGL() {
			return null;
		}
	};
	EGLSurface EGL_NO_SURFACE = new EGLSurface() {
	};

	boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig);

	EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList);

	boolean eglDestroyContext(EGLDisplay display, EGLContext context);

	boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

	EGLContext eglGetCurrentContext();

	EGLDisplay eglGetDisplay(Object nativeDisplay);

	int eglGetError();

	boolean eglInitialize(EGLDisplay display, int[] majorMinor);

	boolean eglTerminate(EGLDisplay display);
}
