// Stand-in for SwipeMenuListView 1.3 (com.baoyz, not served): only what the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows slide sideways to reveal a menu made by the SwipeMenuCreator; tapping a
 * menu button reports (row position, menu, button index) to the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int startScroll;
    private boolean swiping;
    private boolean eating;
    private MenuRow touchRow;
    private MenuRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /** DIRECTION_LEFT: swipe left, menu on the right; DIRECTION_RIGHT: the other way. */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Closes the open row at once by scrolling it straight back to 0 in this stub, while the
     * library's smoothCloseMenu animates the row shut.
     */
    public void smoothCloseMenu() {
        if (openRow != null) {
            openRow.close();
            openRow = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchRow = child instanceof MenuRow ? (MenuRow) child : null;
                if (openRow != null && openRow != touchRow) {
                    smoothCloseMenu();
                    eating = true;
                    return true;
                }
                startScroll = touchRow == null ? 0 : touchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (eating) {
                    return true;
                }
                float dx = ev.getX() - downX;
                if (!swiping && touchRow != null && touchRow.menuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchRow.swipeTo((int) (startScroll - dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (eating) {
                    eating = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    if (Math.abs(touchRow.getScrollX()) > touchRow.menuWidth() / 2) {
                        touchRow.open();
                        openRow = touchRow;
                    } else {
                        touchRow.close();
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A row: the adapter's view, with the menu laid out just beside it. */
    private class MenuRow extends ViewGroup {
        View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        int position;

        MenuRow(View content, SwipeMenu menu) {
            super(content.getContext());
            this.menu = menu;
            setContent(content);
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(button(menu.getMenuItem(i), i));
            }
            addView(menuView);
        }

        void setContent(View view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0);
        }

        private View button(SwipeMenuItem item, final int index) {
            LinearLayout button = new LinearLayout(getContext());
            button.setGravity(Gravity.CENTER);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            button.setBackground(item.getBackground());
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                button.addView(icon);
            }
            if (item.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setGravity(Gravity.CENTER);
                title.setTextColor(item.getTitleColor());
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.addView(title);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        smoothCloseMenu();
                    }
                }
            });
            return button;
        }

        int menuWidth() {
            return menuView.getMeasuredWidth();
        }

        void swipeTo(int x) {
            int max = menuWidth();
            scrollTo(direction == DIRECTION_LEFT ? Math.max(0, Math.min(x, max)) : Math.min(0, Math.max(x, -max)), 0);
        }

        /**
         * Jumps straight to the fully open offset, with no slide animation as the library has.
         */
        void open() {
            scrollTo(direction == DIRECTION_LEFT ? menuWidth() : -menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, b - t);
            int menuWidth = menuView.getMeasuredWidth();
            if (direction == DIRECTION_LEFT) {
                menuView.layout(width, 0, width + menuWidth, b - t);
            } else {
                menuView.layout(-menuWidth, 0, 0, b - t);
            }
        }
    }

    /** Wraps each row of the app's adapter in a MenuRow. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.setContent(content);
                }
            } else {
                // This stub sets no view type on the SwipeMenu before calling the creator, unlike
                // the library's adapter, which sets the row's view type first. Here a creator
                // cannot tell rows of different types apart by their menu.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(adapter.getView(position, null, parent), menu);
            }
            if (row == openRow && row.position != position) {
                openRow = null;
            }
            row.position = position;
            if (row != openRow) {
                row.close();
            }
            return row;
        }
    }

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
