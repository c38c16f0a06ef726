/*
 * Implements ChildHelper.Callbacks by forwarding child operations to a RecyclerView. Add, remove,
 * attach and detach wrap the plain ViewGroup calls with static RecyclerView hooks. Attach and
 * detach first check the child's view holder state and throw IllegalArgumentException on a
 * mismatch.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerChildHelper implements ChildHelper.Callbacks {
	public RecyclerChildHelper(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@Override
	public int getChildCount() {
		return recyclerView.getChildCount();
	}

	@Override
	public void addView(View child, int index) {
		recyclerView.addView(child, index);
		RecyclerView.___4(recyclerView, child);
	}

	@Override
	public int indexOfChild(View view) {
		return recyclerView.indexOfChild(view);
	}

	@Override
	public void removeViewAt(int index) {
		View child = recyclerView.getChildAt(index);
		// The hook runs before removal, while the child is still attached, and is skipped for an
		// index with no child.
		if (child != null)
			RecyclerView.ˊ(recyclerView, child);
		recyclerView.removeViewAt(index);
	}

	@Override
	public View getChildAt(int offset) {
		return recyclerView.getChildAt(offset);
	}

	@Override
	public void removeAllViews() {
		// The count is read once and every child goes through the hook before removeAllViews
		// clears them together.
		int count = getChildCount();
		for (int i = 0; i < count; i = i + 1)
			RecyclerView.ˊ(recyclerView, getChildAt(i));
		recyclerView.removeAllViews();
	}

	@Override
	public RecyclerView.ViewHolder getChildViewHolder(View view) {
		return RecyclerView.ˊ(view);
	}

	@Override
	public void attachViewToParent(View child, int index,
			android.view.ViewGroup.LayoutParams layoutparams) {
		RecyclerView.ViewHolder viewholder = RecyclerView.ˊ(child);
		if (viewholder != null) {
			// A child with no view holder skips this check and is attached directly.
			if (!viewholder.ˈ()  && !viewholder.ˋ() ) 
				throw new IllegalArgumentException((new StringBuilder())
						.append("Called attach on a child which is not detached: ")
						.append(viewholder).toString());
			viewholder.ʼ();
		}
		RecyclerView.___5(recyclerView, child, index, layoutparams);
	}

	@Override
	public void detachViewFromParent(int index) {
		View child = getChildAt(index);
		// A missing child or view holder skips the checks, but the detach by index still happens.
		if (child != null) {
			RecyclerView.ViewHolder viewholder = RecyclerView.ˊ(child);
			if (viewholder != null) {
				if (viewholder.ˈ()  && !viewholder.ˋ() ) 
					throw new IllegalArgumentException((new StringBuilder())
							.append("called detach on an already detached child ")
							.append(viewholder).toString());
				// 256 marks the holder as temporarily detached
				viewholder.___9(256);
			}
		}
		RecyclerView.___3(recyclerView, index);
	}

	final RecyclerView recyclerView;
}
