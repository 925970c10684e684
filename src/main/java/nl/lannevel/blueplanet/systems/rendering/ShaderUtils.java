package nl.lannevel.blueplanet.systems.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import nl.lannevel.common.utils.Utils;

/**
 * Loads and compiles shader programs from the assets' shader folder and reports the device's
 * shading-language version. Shaders are named by a base name that expands to matching vertex and
 * fragment file paths. The version number is read from GL once and cached in a static field.
 */
public class ShaderUtils {

	private static String repo = "data/shaders/";
	private static Integer shadingLanguageVersion = null;
	
	/** Creates a shaderprogram from the "shaders" location in the assets, using the "_es" variant on GLES */
	public static ShaderProgram createVersionedShaderFromFile(String name) {
		// For example, "planet" on a non-desktop platform loads data/shaders/planet_es.vertex and
		// data/shaders/planet_es.fragment.
		return (isGLES()) ? createShaderFromFile(name + "_es") : createShaderFromFile(name);
	}
	
	public static ShaderProgram createShaderFromFile(String name){
		return createShaderFromFile(repo + name + ".vertex",repo + name + ".fragment");
	}
	
	public static ShaderProgram createShaderFromFile(String vertexShaderFilename, String fragmentShaderFilename){
		ShaderProgram shader =  new ShaderProgram(
				Utils.readFromFile(vertexShaderFilename),
				Utils.readFromFile(fragmentShaderFilename)
				);
		if (!shader.isCompiled()) {
			// A failed compile stops with the compiler log as the message instead of returning an
			// unusable program.
			throw new RuntimeException(shader.getLog());
		}
		return shader;
	}
	
	public static boolean isGLES(){
	    return !Utils.isDesktop(); // determined by platform, not by GL capabilities
	}

	
	public static int getSupportedShaderLanguageVersion(){
		if(shadingLanguageVersion == null){
			try{
				String versionString = Gdx.graphics.getGL20().glGetString(GL20.GL_SHADING_LANGUAGE_VERSION);
				StringBuffer numbers = new StringBuffer();
				// Keeps only the digits, so "1.20" becomes "120" and "OpenGL ES GLSL ES 1.00"
				// becomes "100".
				for (char c : versionString.toCharArray()) {
					if (Character.isDigit(c)) numbers.append(c);
				}
				shadingLanguageVersion = Integer.parseInt(numbers.toString());
			}catch(NumberFormatException e){
				// A string with no digits leaves an empty buffer, and parseInt throws; 0 is then
				// cached like any other result.
				shadingLanguageVersion = 0;
			}			
		}
		return shadingLanguageVersion;
	}
}
