/*
 * Builds the floating view for a dragged list row as a bitmap snapshot of the row's on-screen
 * view, reusing one ImageView across drags. The bitmap made in createFloatView is recycled in
 * onDestroyFloatView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

public class ListFloatViewBuilder implements FloatViewCallback {

	private ListView listView;
	private ImageView floatView;
	private int backgroundColor = Color.BLACK;
	private Bitmap snapshot;

	public ListFloatViewBuilder(ListView listView) {
		this.listView = listView;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	@Override
	public View createFloatView(int position) {
		ImageView v;
		// Turns an adapter position into a child index. Position 5, one header and first visible 3
		// give child 3. A row that is off screen yields null.
		int pos = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
		View item = listView.getChildAt(pos);
		if (item == null) {
			v = null;
		} else {
			item.setPressed(false);
			// Copy the drawing cache into a bitmap of our own
			item.setDrawingCacheEnabled(true);
			// Copies the cache, since the next line turns caching off.
			snapshot = Bitmap.createBitmap(item.getDrawingCache());
			item.setDrawingCacheEnabled(false);

			if (floatView == null)
				floatView = new ImageView(listView.getContext());

			floatView.setBackgroundColor(backgroundColor);
			floatView.setPadding(0, 0, 0, 0);
			floatView.setImageBitmap(snapshot);
			v = floatView;
		}
		return v;
	}

	@Override
	public void onDragFloatView(View floatView, Point position, Point touch) {
		// Do nothing
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		((ImageView) floatView).setImageDrawable(null);
		// Relies on createFloatView having made a snapshot first.
		snapshot.recycle();
		snapshot = null;
	}
}
