package com.ixbevo.weather.util;

import android.content.Context;

import com.ixbevo.weather.adapter.HorizontalListAdapter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The photo share screen's filters, one per weather look: a pass-through vertex shader and a
 * fragment shader that recolours the picture's texture.
 */
public class GpuFilterFactory {

	/** Reads the pixel as c and its luminance as l; the body sets gl_FragColor from them. */
	private static final String FRAGMENT_HEAD = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n     lowp float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n";

	/** Item order of the filter strip: 原图, 多云, 雨天, 沙尘. */
	public static class FilterType {
		public static final int ORIGINAL = 0;
		public static final int CLOUDY = 1;
		public static final int RAINY = 2;
		public static final int SANDSTORM = 3;

		public static int[] allTypes() {
			return new int[] { ORIGINAL, CLOUDY, RAINY, SANDSTORM };
		}
	}

	public static GPUImageFilter createFilter(Context context, int type) {
		String body;
		switch (type) {
		case FilterType.CLOUDY:
			// Washed out and a little cool.
			body = "gl_FragColor = vec4(mix(c.rgb, vec3(l), 0.6) * vec3(0.95, 1.0, 1.08), c.a);";
			break;
		case FilterType.RAINY:
			// Darker and blue.
			body = "gl_FragColor = vec4(mix(c.rgb, vec3(l), 0.4) * vec3(0.7, 0.78, 0.95), c.a);";
			break;
		case FilterType.SANDSTORM:
			// Yellow-brown haze.
			body = "gl_FragColor = vec4(mix(vec3(l) * vec3(1.2, 1.0, 0.7), vec3(0.8, 0.7, 0.5), 0.25), c.a);";
			break;
		default:
			body = "gl_FragColor = c;";
		}
		return new GPUImageFilter(HorizontalListAdapter.VERTEX, FRAGMENT_HEAD + "     " + body + "\n}");
	}
}
