// Stand-in for android-gpuimage's view (its OpenGL renderer cannot run under Robolectric): shows the picture unfiltered and captures what it shows.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GPUImageView extends ImageView {

	private GPUImageFilter filter;

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	/** A missing or unreadable file shows nothing. */
	public void setImage(File file) {
		try (FileInputStream in = new FileInputStream(file)) {
			setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			setImageBitmap(null);
		}
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
		invalidate();
	}

	public GPUImageFilter getFilter() {
		return filter;
	}

	/** A new bitmap of the view's size with what the view shows. */
	public Bitmap capture() throws InterruptedException {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}
}
