// Stand-in for gif-drawable's GifTextView (its native decoder does not run off Android): a TextView that shows its background still.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GifTextView extends TextView {
	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
