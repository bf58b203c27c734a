/*
 * Lists clip types in swipeable rows, each with "set/cancel default" and delete buttons, and
 * returns the tapped type's name to the host activity as its result. The adapter listens to every
 * row's sliding view and remembers the one open row in openedMenu, closing it when another row is
 * touched or an action is taken. Dot colours come from each type's index in originalTypes, a
 * snapshot rebuilt only when data is set, appended or inserted, so deleting a row doesn't shift
 * the remaining colours. Changes to the default and checked flags are saved bean by bean.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.ClipTypeBean;
import com.jaldevia.swan.view.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

public class ClipTypeAdapter extends BaseRecyclerAdapter implements SlidingButtonView.MenuStateListener {

    /**
     * When the caller passes a list it is used directly, so deletions here also change the
     * caller's list and the one getClipTypes returns.
     */
    private List<ClipTypeBean> clipTypes = new ArrayList<>();
    private List<ClipTypeBean> originalTypes;
    private SlidingButtonView openedMenu = null;
    private Activity activity;
    /**
     * Eight dot colours, chosen by snapshot index modulo 8.
     */
    private int[] colors = {0xFF3BD163, 0xFFE0653F, 0xFFFFAF47, 0xFF3CD4D6,
            0xFF476FFF, 0xFFC740E6, 0xFFEB4274, 0xFFFF4747};
    /**
     * Name of the type that gets the select icon, compared with equals against each type's name.
     */
    private String selectedType;

    public ClipTypeAdapter(List<ClipTypeBean> clipTypes, Activity activity, String selectedType) {
        if (clipTypes != null) {
            this.clipTypes = clipTypes;
        }
        this.activity = activity;
        this.selectedType = selectedType;

        // Snapshot of the starting order, used only to pick colours.
        originalTypes = new ArrayList<>(this.clipTypes);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return createHolder(itemView);
    }

    /**
     * This holder is built without looking up its child views, so its fields stay null; only
     * holders from inflateHolder can go through bindClipType.
     */
    public ClipTypeViewHolder createHolder(View itemView) {
        return new ClipTypeViewHolder(itemView, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return inflateHolder(parent, viewType, isItem);
    }

    public ClipTypeViewHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_clip_type_list_item, parent, false);
        return new ClipTypeViewHolder(itemView, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        bindClipType((ClipTypeViewHolder) holder, position, isItem);
    }

    public void bindClipType(final ClipTypeViewHolder holder, int position, boolean isItem) {
        // The listener is set on every bind because rows are recycled.
        holder.slidingView.setSlidingButtonListener(this);
        // The content part is made as wide as the screen in pixels.
        holder.contentLayout.getLayoutParams().width = getScreenWidth(activity);
        final ClipTypeBean clipType = clipTypes.get(position);

        // Example: a type at index 9 of the snapshot takes colors[9 % 8], the second colour, and
        // keeps it after earlier rows are deleted.
        holder.dotIcon.setColorFilter(colors[originalTypes.indexOf(clipType) % 8]);
        holder.nameView.setText(clipType.getName());

        // The default tag and the button label both follow the bean's flag; the click handler
        // below reads the label back to decide what to do.
        if (clipType.isDefault()) {
            holder.defaultTag.setVisibility(View.VISIBLE);
            holder.changeDefaultView.setText("取消默认");
        } else {
            holder.defaultTag.setVisibility(View.INVISIBLE);
            holder.changeDefaultView.setText("设为默认");
        }

        if (clipType.getName().equals(selectedType)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }

        //设为默认
        holder.changeDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling clears only this type, and its row is redrawn at its current index in
                // the list rather than at the position it was bound with.
                if ("取消默认".equals(holder.changeDefaultView.getText().toString())) {
                    closeMenu();

                    clipType.setDefault(false);
                    clipType.save();
                    Log.d("TAG", "onBindViewHolder: 111");
                    notifyItemChanged(clipTypes.indexOf(clipType));
                } else if ("设为默认".equals(holder.changeDefaultView.getText().toString())) {
                    closeMenu();

                    clipType.setDefault(true);
                    clipType.save();
                    Log.d("TAG", "onBindViewHolder: 222");
                    notifyItemChanged(clipTypes.indexOf(clipType));
                    // Setting a default clears the first other type flagged as default and stops
                    // there, so there is at most one default as long as there was at most one
                    // before.
                    for (int i=0; i<clipTypes.size(); i++) {
                        ClipTypeBean type = clipTypes.get(i);
                        if (clipType.getId() != type.getId() && type.isDefault()) {
                            type.setDefault(false);
                            type.save();
                            Log.d("TAG", "onBindViewHolder: 333");
                            notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                // The last remaining type can't be deleted; a toast explains this instead.
                if (clipTypes.size() == 1) {
                    Toast.makeText(activity, "类型无法全部删除", Toast.LENGTH_SHORT).show();
                } else {
                    clipType.setChecked(false);
                    clipType.setDefault(false);
                    clipType.save();
                    // The index is read before the bean is removed, so the removal notice points
                    // at the right row.
                    notifyItemRemoved(clipTypes.indexOf(clipType));
                    clipTypes.remove(clipType);
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While any row is open, a tap only closes it. Otherwise the type name goes back
                // in the activity's own intent with RESULT_OK, and the activity finishes.
                if (isMenuOpen()) {
                    closeMenu();
                } else {
                    Intent intent = activity.getIntent();
                    intent.putExtra("clipType", clipType.getName());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
    }

    class ClipTypeViewHolder extends RecyclerView.ViewHolder {
        public SlidingButtonView slidingView;
        private LinearLayout contentLayout;
        private LinearLayout itemLayout;
        private ImageView dotIcon;
        private TextView nameView;
        private TextView defaultTag;
        private ImageView selectIcon;
        private TextView deleteView;
        private TextView changeDefaultView;
        private View splitLine;

        /**
         * Only inflated rows look up their child views; the row's root view is itself the sliding
         * view.
         */
        public ClipTypeViewHolder(View itemView, boolean doInflate) {
            super(itemView);
            if (doInflate) {
                slidingView = (SlidingButtonView) itemView;
                contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
                splitLine = itemView.findViewById(R.id.split_line);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
                dotIcon = (ImageView) itemView.findViewById(R.id.iv_dot);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                defaultTag = (TextView) itemView.findViewById(R.id.tv_default);
                selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
                changeDefaultView = (TextView) itemView.findViewById(R.id.tv_change_default);
                deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return clipTypes.size();
    }

    /**
     * Replaces both the list and the snapshot, so colours restart from the new order.
     */
    public void setData(List<ClipTypeBean> clipTypes) {
        this.clipTypes = clipTypes;
        originalTypes = new ArrayList<>(this.clipTypes);
        notifyDataSetChanged();
    }

    public List<ClipTypeBean> getClipTypes() {
        return clipTypes;
    }

    public void appendData(List<ClipTypeBean> types) {
        clipTypes.addAll(types);
        originalTypes = new ArrayList<>(clipTypes);
        notifyDataSetChanged();
    }

    /**
     * Rebuilding the snapshot after adding gives colours by the new positions, so an insert can
     * change the colours of later rows.
     */
    public void insertData(List<ClipTypeBean> types, int position) {
        clipTypes.addAll(position, types);
        originalTypes = new ArrayList<>(clipTypes);
        notifyDataSetChanged();
    }

    /**
     * Removal and clearing go through the base adapter's helpers on the current list and leave the
     * colour snapshot as it was.
     */
    public void removeItemAt(int position) {
        remove(clipTypes, position);
    }

    public void refreshData() {
        clear(clipTypes);
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Records the row whose menu has just opened; only one row is tracked at a time.
        openedMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView view) {
        // Touching a different row closes the open one; touching the open row itself leaves it
        // open.
        if (isMenuOpen()) {
            if (openedMenu != view) {
                closeMenu();
            }
        }
    }

    public Boolean isMenuOpen() {
        return openedMenu != null ? true : false;
    }

    /**
     * Requires an open row, because openedMenu is used without a null check; the item click tests
     * isMenuOpen before calling this.
     */
    public void closeMenu() {
        openedMenu.closeMenu();
        openedMenu = null;
    }

    /**
     * Pixel width of the default display, read from WindowManager on each call.
     */
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
