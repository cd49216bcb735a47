package cn.com.obretec.xiaobilin.views.addresspicker.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse.
 * 轮辐式循环类
 */
public class WheelRecycle {

	private WheelView wheelView;
	// Cached items
	private List<View> cachedItems;

	// Cached empty items
	// 缓存的空白项目
	private List<View> emptyItems;

	/**
	 * Constructor
	 *
	 * @param wheelView the wheel view
	 */
	public WheelRecycle(WheelView wheelView) {
		// The wheel supplies the item count and the cyclic flag that recycleView uses to sort
		// views.
		this.wheelView = wheelView;
	}

	/**
	 * Adds view to list
	 *
	 * @param view the view to be added
	 * @param items the list of items
	 * @return the list of items
	 */
	private List<View> addToList(View view, List<View> items) {
		// Lists are created on first use, so callers must store the returned list.
		if (items == null) {
			items = new LinkedList<View>();
		}
		items.add(view);
		return items;
	}

	/**
	 * Clears all views
	 */
	public void clearAll() {
		if (cachedItems != null) {
			cachedItems.clear();
		}
		if (emptyItems != null) {
			emptyItems.clear();
		}
	}

	/**
	 * Gets view from specified list
	 *
	 * @param items the list
	 * @return the view of specified list
	 */
	private View pollRecycled(List<View> items) {
		View result = null;
		// Takes from the head of the list, so views are reused oldest first. It returns null when
		// nothing is cached.
		if (items != null && items.size() > 0) {
			result = items.get(0);
			items.remove(0);
		}
		return result;
	}

	/**
	 * Gets item view
	 *
	 * @return the cached view
	 * 拿到缓存的view,类似listview的重用机制
	 */
	public View getItem() {
		return pollRecycled(cachedItems);
	}

	/**
	 * Gets empty item view
	 *
	 * @return the empty view
	 */
	public View getEmptyItem() {
		return pollRecycled(emptyItems);
	}

	/**
	 * Clears wheel
	 *
	 * @param layout     the layout
	 * @param firstItem  the first wheel item number
	 * @param range      the range of wheel items
	 * @return the new value of first wheel item
	 */
	public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
		// index is the item number of child i. Removing a child shifts the later ones down, so i
		// advances only when a child is kept. For example, with firstItem 3, children 3..6 and
		// range 5..6, items 3 and 4 are removed and 5 is returned.
		int index = firstItem;
		for (int i = 0; i < layout.getChildCount(); ) {
			if (!range.contains(index)) {
				recycleView(layout.getChildAt(i), index);
				layout.removeViewAt(i);
				if (i == 0) { // first item
					firstItem++;
				}
			} else {
				i++; // go to next item
			}
			index++;
		}
		return firstItem;
	}

	/**
	 * Adds view to cache
	 *
	 * @param view  the view
	 * @param index the index
	 */
	private void recycleView(View view, int index) {
		int count = wheelView.getViewAdapter().getItemsCount();

		// Positions outside 0..count-1 on a non-cyclic wheel are blank padding, so they go to the
		// empty list and not to the item cache.
		if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
			// empty view
			emptyItems = addToList(view, emptyItems);
		} else {
			while (index < 0) {
				index = count + index;
			}
			index %= count;
			cachedItems = addToList(view, cachedItems);
		}
	}
}
