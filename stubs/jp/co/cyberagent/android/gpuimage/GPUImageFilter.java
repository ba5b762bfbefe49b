// Stand-in for android-gpuimage's filter (its OpenGL renderer cannot run under Robolectric): holds the two shaders and applies nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

	private final String vertexShader;
	private final String fragmentShader;

	public GPUImageFilter(String vertexShader, String fragmentShader) {
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
	}

	public String getFragmentShader() {
		return fragmentShader;
	}
}
