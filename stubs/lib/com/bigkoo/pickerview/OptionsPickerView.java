// Stand-in for Android-PickerView 2.1 (not served): only what the app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;

/** Picks one option, or a linked option per level (e.g. province / city / district). */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView first = new WheelView(context);
    private final WheelView second = new WheelView(context);
    private final WheelView third = new WheelView(context);
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        for (WheelView wheel : new WheelView[]{first, second, third}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(0);
                fillThird(0);
            }
        });
        second.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird(0);
            }
        });
    }

    public void setPicker(ArrayList<T> options1) {
        setPicker(options1, null, null, false);
    }

    /** linkage: the second and third lists hold one list per choice of the level above. */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        // The linkage argument is ignored, so the second and third wheels always refill from the
        // choice above. The library, given false, leaves them unlinked.
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        WheelView.setItems(first, options1);
        second.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        third.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        fillSecond(0);
        fillThird(0);
    }

    private void fillSecond(int index) {
        if (options2 != null) {
            int i = first.getValue();
            WheelView.setItems(second, i < options2.size() ? options2.get(i) : null);
            second.setCurrentItem(index);
        }
    }

    private void fillThird(int index) {
        if (options3 != null) {
            int i = first.getValue();
            int j = second.getValue();
            ArrayList<T> items = i < options3.size() && j < options3.get(i).size() ? options3.get(i).get(j) : null;
            WheelView.setItems(third, items);
            third.setCurrentItem(index);
        }
    }

    public void setSelectOptions(int option1) {
        first.setCurrentItem(option1);
        fillSecond(0);
        fillThird(0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        first.setCurrentItem(option1);
        fillSecond(option2);
        fillThird(option3);
    }

    public void setCyclic(boolean cyclic) {
        first.setCyclic(cyclic);
        second.setCyclic(cyclic);
        third.setCyclic(cyclic);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onOptionsSelect(first.getValue(), options2 == null ? 0 : second.getValue(),
                    options3 == null ? 0 : third.getValue());
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }
}
