/*
 * Lets the user reorder rows by dragging. A touch-down on the rightmost sliver of any row but the
 * first copies that row into a bitmap, shows it in a floating window overlay and hides the row.
 * Moves slide the overlay vertically, swap rows through BaseListAdapter.swapItems, and scroll the
 * list near its edges. Lifting or cancelling removes the overlay and calls onDragEnd, while
 * touches outside a drag go to ListView and the top-touch callbacks.
 */
package com.js.family.platform.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.js.family.platform.adapter.BaseListAdapter;

public class DragListView extends ListView {

  /**
   * onTopTouchDown and onTopTouchMove fire only outside a drag, and only while the first visible
   * child sits flush with the list top; onDragEnd fires after a drag ends.
   */
  public interface DragRefreshListener {
    void onTopTouchMove(MotionEvent event);

    void onTopTouchUp(MotionEvent event);

    void onTopTouchDown(MotionEvent event);

    void onDragEnd();
  }

  /**
   * moveX,moveY为手指移动时在列表中的坐标
   */
  private int moveY, moveX;
  private int downY, downX;
  /**
   * downPosition is the row touched down on, fromPosition is the row now holding the dragged item,
   * and toPosition is the latest valid target row.
   */
  private int downPosition, fromPosition, toPosition;

  /**
   * Set in beginDrag: screen-y limits for the overlay's top, and the dragged row's height.
   */
  private int minTop, maxTop, itemHeight;
  /**
   * offsetScreen is the list's origin on screen; offsetInItem is the touch point inside the
   * dragged row.
   */
  private int offsetScreenX, offsetScreenY, offsetInItemX, offsetInItemY;

  private int lastY;

  /**
   * Largest number of pixels one auto-scroll step moves.
   */
  private int scrollSpeed = 30;

  private boolean scrollEnabled = false;
  private boolean dragging;

  private Bitmap dragBitmap;
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private ImageView dragImage;

  private DragRefreshListener listener;

  public DragListView(Context context) {
    super(context);
  }

  public DragListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DragListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  // <摘要>
  // 计算在两个参考值之间所在的比例
  // <参数>
  // a：最小值，b：最大值，value：要被计算的值
  // <结果>
  // 落到指定区域的比例：(value - a) / (b - a)
  // <注意>
  // 如果a = b或value不在两者之间则返回-1
  static public float computeRatio(float a, float b, float value) {
    // Example: computeRatio(100, 0, 40) gives (40 - 100) / (0 - 100) = 0.6; the bounds may come in
    // either order.
    return (a != b && (value >= a && value <= b || value <= a && value >= b)) ? ((value - a) / (b - a)) : -1;
  }

  /**
   * Keeps the floating image, at screen y, between minTop and maxTop. When y lies over row 0, the
   * image snaps to the bottom of the first visible child.
   */
  private int clampY(int y) {
    if (pointToPosition(downX, y - offsetScreenY) == 0) {
      return offsetScreenY + getChildAt(0).getBottom();
    } else if (y < minTop)
      y = minTop;
    else if (y > maxTop)
      y = maxTop;
    return y;
  }

  // <摘要>
  // 计算在两个参考值之间，指定比例处所在的位置
  // <参数>
  // a：最小值，b：最大值，value：指定落在区域的比例，
  // <结果>
  // 在区域的位置：a + value * (b - a)
  static public int interpolate(int a, int b, float ratio) {
    // Example: interpolate(0, -30, 0.6) = -18; the cast truncates toward zero.
    return (int) (a + ratio * (b - a));
  };

  private View getChildForPosition(int position) {
    // Returns null for positions outside the adapter, and also for rows not laid out on screen,
    // since getChildAt gives null for a missing index.
    if (position < 0 || position >= getAdapter().getCount())
      return null;
    else
      return getChildAt(position - getFirstVisiblePosition());
  }

  /**
   * Adds each row's height plus one divider, and stops at the first sum that reaches the list
   * height; no children counts as shorter.
   */
  private boolean isShorterThanView() {
    if (getChildCount() == 0)
      return true;
    int totalHeight = 0;
    for (int i = 0; i < getAdapter().getCount(); i++) {
      View view = getChildAt(i);
      totalHeight += view.getBottom() - view.getTop() + getDividerHeight();
      if (totalHeight >= getHeight())
        return false;
    }
    return totalHeight < getHeight();
  }

  private void createDragView() {
    windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    layoutParams = new WindowManager.LayoutParams();
    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.gravity = Gravity.TOP | Gravity.START;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    // The overlay takes neither focus nor touches, so the gesture keeps reaching this list; later
    // only its y changes.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    layoutParams.windowAnimations = 0;
    layoutParams.alpha = 1;
    layoutParams.x = downX + offsetScreenX - offsetInItemX;
    layoutParams.y = clampY(downY + offsetScreenY - offsetInItemY);
    dragImage = new ImageView(getContext());
    dragImage.setImageBitmap(dragBitmap);
    windowManager.addView(dragImage, layoutParams);
  }

  private void updateDragView() {
    if (dragImage != null) {
      layoutParams.y = clampY(moveY + offsetScreenY - offsetInItemY);
      windowManager.updateViewLayout(dragImage, layoutParams);
    }
  }

  private void handleDragMove() {
    int position = pointToPosition(moveX, moveY);
    // Over row 0 nothing happens, with no swap and no auto-scroll, so the first row stays fixed.
    if (position == 0) {
      return;
    }
    // Over a divider or empty space, pointToPosition gives INVALID_POSITION and the previous
    // target stays.
    if (position != INVALID_POSITION)
      toPosition = position;
    if (fromPosition != toPosition)
      if (swapItems()) {
        // After the swap the data has moved, so the old row is shown again and the new target row
        // is hidden, standing in for the overlay.
        View view = getChildForPosition(fromPosition);
        if (view != null)
          view.setVisibility(View.VISIBLE);
        view = getChildForPosition(toPosition);
        if (view != null)
          view.setVisibility(View.INVISIBLE);
        fromPosition = toPosition;
      }
    int top = moveY - offsetInItemY;
    // Example with itemHeight 100 and top 40: the ratio is (40 - 100) / (0 - 100) = 0.6, giving a
    // scroll of -18 pixels over 100 ms; at top 0 the step is the full -30.
    if (top < itemHeight) {
      top = Math.max(0, top);
      float ratio = computeRatio(itemHeight, 0, top);
      smoothScrollBy(interpolate(0, -scrollSpeed, ratio), 100);
    } else if (top > getHeight() - itemHeight * 2) {
      top = Math.max(0, getHeight() - top - itemHeight);
      float ratio = computeRatio(itemHeight, 0, top);
      smoothScrollBy(interpolate(0, scrollSpeed, ratio), 100);
    }
  }

  private void endDrag() {
    View view = getChildForPosition(toPosition);
    if (view != null)
      view.setVisibility(View.VISIBLE);
    if (dragImage != null) {
      windowManager.removeView(dragImage);
      dragImage.setImageDrawable(null);
      dragBitmap.recycle();
      dragBitmap = null;
      dragImage = null;
    }
    dragging = false;
  }

  // 在适配器中交换两个位置的数据
  private boolean swapItems() {
    boolean swapped = true;
    int count = getAdapter().getCount();
    if (fromPosition < 0 || fromPosition >= count || toPosition < 0 || toPosition >= count)
      swapped = false;
    else
      getAdapter().swapItems(fromPosition, toPosition);
    return swapped;
  }

  /**
   * Uses downPosition and the offsets from the last ACTION_DOWN, so it only makes sense after a
   * touch-down. Starting a running drag again does nothing, and stopping one ends it.
   */
  public void setDragging(boolean dragging) {
    if (dragging == this.dragging)
      return;
    this.dragging = dragging;
    if (dragging)
      beginDrag();
    else
      endDrag();
  }

  /**
   * Returns false, with no overlay, when the touched-down row is not on screen.
   */
  public boolean beginDrag() {
    boolean started = false;
    View view = getChildForPosition(downPosition);
    if (view != null) {
      view.setDrawingCacheEnabled(true);
      // Copied so the bitmap does not depend on the row's drawing cache, which is turned off on
      // the next line.
      dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
      view.setDrawingCacheEnabled(false);
      // An alpha animation from 1 to 1 changes nothing on screen; it only delays hiding the row by
      // 50 ms, and skips hiding if the drag has ended or the target has moved.
      Animation animation = new AlphaAnimation(1, 1);
      animation.setDuration(50);
      final View viewConst = view;
      animation.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
          if (dragging && toPosition == downPosition) viewConst.setVisibility(View.INVISIBLE);
        }
      });
      view.startAnimation(animation);
      // offsetScreen为拖动前按住处的坐标在屏幕上的偏移量
      // offsetInItem为拖动前按住处在item中的偏移量
      offsetInItemX = downX - view.getLeft();
      offsetInItemY = downY - view.getTop();
      itemHeight = view.getHeight();
      minTop = offsetScreenY;
      // A list shorter than its view caps the overlay at the last row's top; otherwise the cap is
      // one row above the list's bottom.
      if (isShorterThanView())
        maxTop = offsetScreenY + getChildAt(getAdapter().getCount() - 1).getTop();
      else
        maxTop = offsetScreenY + getHeight() - itemHeight;
      createDragView();
      started = true;
    }
    return started;
  }

  @Override
  public BaseListAdapter getAdapter() {
    return (BaseListAdapter) super.getAdapter();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean handled = true;
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        downX = (int) ev.getX();
        downY = (int) ev.getY();
        lastY = downY;
        downPosition = pointToPosition(downX, downY);
        fromPosition = downPosition;
        toPosition = downPosition;

        // 列表在屏幕上的偏移量
        offsetScreenX = (int) (ev.getRawX() - downX);
        // Raw minus local gives the list's screen origin; for example, rawY 500 and y 120 give
        // offsetScreenY 380.
        offsetScreenY = (int) (ev.getRawY() - downY);

        // 拖拽，第一条listItem不进行拖拽
        if (downPosition != INVALID_POSITION && downX >= getWidth() * 999 / 1000 && downPosition != 0) {
          dragging = true;
          beginDrag();
        } else {
          if (getChildAt(0) != null && getChildAt(0).getTop() == 0 && listener != null) {
            listener.onTopTouchDown(ev);
          }
          handled = super.onTouchEvent(ev);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        moveX = (int) ev.getX();
        moveY = (int) ev.getY();

        if (dragging) {
          updateDragView();
          // The swap check runs only after more than 20 pixels of vertical travel, while the
          // overlay follows every move.
          if (Math.abs(lastY - moveY) > 20) {
            lastY = moveY;
            handleDragMove();

          }
        } else {
          if (listener != null && getChildAt(0) != null && getChildAt(0).getTop() == 0) listener.onTopTouchMove(ev);
          handled = super.onTouchEvent(ev);
        }
        break;
      // A cancelled gesture, such as one a parent takes over, ends like a lift.
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (dragging) {
          endDrag();
          // onTopTouchUp runs on every non-drag ACTION_UP or ACTION_CANCEL, whatever the scroll
          // position.
          if (listener != null) listener.onDragEnd();// 数据交换完成后刷新列表
        } else {
          if (listener != null) listener.onTopTouchUp(ev);
          handled = super.onTouchEvent(ev);
        }
        break;
    }
    return handled;
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    // null also fails instanceof, so clearing the adapter throws too; this keeps the cast in
    // getAdapter valid.
    if (!(adapter instanceof BaseListAdapter))
      throw new RuntimeException("请使用自带的Adapter");
    super.setAdapter(adapter);
  }

  public void setDragRefreshListener(DragRefreshListener listener) {
    this.listener = listener;
  }
}
