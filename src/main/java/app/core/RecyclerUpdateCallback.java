/*
 * Connects UpdateHelper to a RecyclerView. Each position-range notification calls a matching
 * RecyclerView method and raises one of its flags. Queued UpdateOp objects are routed by their cmd
 * value through one shared switch.
 */
package app.core;

import android.support.v7.widget.RecyclerView;

public class RecyclerUpdateCallback implements UpdateHelper.Callback {
  final RecyclerView recyclerView;

  public RecyclerUpdateCallback(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public RecyclerView.u2cc findViewHolder(int position) {
    return this.recyclerView.___22(position, true);
  }

  @Override
  public void onInserted(int positionStart, int itemCount) {
    this.recyclerView.___20(positionStart, itemCount, true);
    // Insert, remove, change and update all raise this same flag; a move raises a different one.
    this.recyclerView.ʻ = true;
    // Only inserts also pass itemCount to this static call.
    RecyclerView.con.___3(this.recyclerView.ᐝ, itemCount);
  }

  @Override
  public void onRemoved(int positionStart, int itemCount) {
    this.recyclerView.___20(positionStart, itemCount, false);
    this.recyclerView.ʻ = true;
  }

  @Override
  public void onMoved(int fromPosition, int toPosition) {
    this.recyclerView.ʻ(fromPosition, toPosition);
    this.recyclerView.ʼ = true;
  }

  @Override
  public void dispatchUpdate(UpdateHelper.UpdateOp op) {
    // dispatchUpdate and onUpdate both delegate here, so both entry points handle every cmd the
    // same way.
    applyUpdate(op);
  }

  void applyUpdate(UpdateHelper.UpdateOp op) {
    // Each cmd value from 0 to 3 picks a different call on the result of
    // RecyclerView.ˎ(recyclerView), and any other cmd is ignored; only cmd 3 passes an extra
    // argument, 1.
    switch (op.cmd) {
      case 0:
        RecyclerView.ˎ(this.recyclerView).___32(this.recyclerView, op.positionStart,
            op.itemCount);
        break;
      case 1:
        RecyclerView.ˎ(this.recyclerView).ˊ(this.recyclerView, op.positionStart,
            op.itemCount);
        break;
      case 2:
        RecyclerView.ˎ(this.recyclerView).ˋ(this.recyclerView, op.positionStart,
            op.itemCount);
        break;
      case 3:
        RecyclerView.ˎ(this.recyclerView).___33(this.recyclerView, op.positionStart,
            op.itemCount, 1);
        break;
    }
  }

  @Override
  public void onUpdate(UpdateHelper.UpdateOp op) {
    applyUpdate(op);
  }

  @Override
  public void onChanged(int positionStart, int itemCount) {
    this.recyclerView.ᐝ(positionStart, itemCount);
    this.recyclerView.ʻ = true;
  }

  @Override
  public void onUpdated(int positionStart, int itemCount) {
    this.recyclerView.ˏ(positionStart, itemCount);
    this.recyclerView.ʻ = true;
  }

}
