/*
 * Shows an AlertDialog holding three NumberPicker wheels and reports the chosen position on each
 * to an OnDoClickListener when confirm is tapped. showNoPick fills each wheel from its own array,
 * while showPickerView flattens a name/children tree into per-level lists and lets the first two
 * wheels refill the wheels to their right whenever they turn. fill is the only place a wheel gets
 * its range and labels, and refreshLinked uses it to keep the linked wheels in step with the
 * current choices. The getters expose the lists the show methods built, so a caller can map the
 * three reported positions back to values.
 */
package com.syvero.toongine.nativeapi.common.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's picker: up to three wheels, either independent (showNoPick: one JSON array of
 * values per wheel) or linked (showPickerView: items {"name", "children": [items]}, each wheel
 * showing the children of the choice on its left). Confirm reports the three positions.
 */
public class PickUtil {
    private final Activity activity;
    private final String title;
    private final String cancelText;
    private final String cancelColor;
    private final String confirmText;
    private final String confirmColor;
    private OnDoClickListener listener;

    /**
     * Filled by showNoPick only; a wheel with no array in the input keeps a null list here.
     */
    private List<Object> arrayList1;
    private List<Object> arrayList2;
    private List<Object> arrayList3;
    /**
     * Filled by showPickerView: names of the first level, then per first item the names of its
     * children, then per child the names of its grandchildren, indexed the same way as the wheels.
     */
    private final List<Object> options1Items = new ArrayList<>();
    private final List<List<Object>> options2Items = new ArrayList<>();
    private final List<List<List<Object>>> options3Items = new ArrayList<>();

    /**
     * Filled by show and read by the confirm button and refreshLinked, which both look wheels up
     * by position 0 to 2.
     */
    private final NumberPicker[] wheels = new NumberPicker[3];

    public PickUtil(Activity activity, String title, String cancelText, String cancelColor, String confirmText,
                    String confirmColor) {
        this.activity = activity;
        this.title = title;
        this.cancelText = cancelText;
        this.cancelColor = cancelColor;
        this.confirmText = confirmText;
        this.confirmColor = confirmColor;
    }

    public void showNoPick(JSONArray items) {
        // A missing or non-array entry at an index gives a null column, which fill turns into a
        // single blank row.
        arrayList1 = column(items.optJSONArray(0));
        arrayList2 = column(items.optJSONArray(1));
        arrayList3 = column(items.optJSONArray(2));
        show(new List[]{arrayList1, arrayList2, arrayList3}, false);
    }

    public void showPickerView(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject first = items.optJSONObject(i);
            // An entry that is not an object is shown as itself and has no children; for example
            // "B" gives the first-level label B with empty lists at levels two and three.
            options1Items.add(first == null ? items.opt(i) : first.opt("name"));
            List<Object> seconds = new ArrayList<>();
            List<List<Object>> thirds = new ArrayList<>();
            // Each first item adds exactly one list to options2Items and one to options3Items,
            // even without children, so index i of all three lists refers to the same item.
            JSONArray children = first == null ? null : first.optJSONArray("children");
            for (int j = 0; children != null && j < children.length(); j++) {
                JSONObject second = children.optJSONObject(j);
                seconds.add(second == null ? children.opt(j) : second.opt("name"));
                List<Object> third = new ArrayList<>();
                JSONArray grandChildren = second == null ? null : second.optJSONArray("children");
                for (int k = 0; grandChildren != null && k < grandChildren.length(); k++) {
                    JSONObject leaf = grandChildren.optJSONObject(k);
                    third.add(leaf == null ? grandChildren.opt(k) : leaf.opt("name"));
                }
                thirds.add(third);
            }
            options2Items.add(seconds);
            options3Items.add(thirds);
        }
        // Only the first wheel is given values here; show calls refreshLinked(1) to derive the
        // other two from the first item.
        show(new List[]{options1Items, null, null}, true);
    }

    private static List<Object> column(JSONArray values) {
        if (values == null) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < values.length(); i++) {
            list.add(values.opt(i));
        }
        return list;
    }

    private void show(List<?>[] columns, final boolean linked) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            final int index = i;
            NumberPicker wheel = new NumberPicker(activity);
            wheels[i] = wheel;
            layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // Wheel 0 turning refreshes wheels 1 and 2, wheel 1 turning refreshes wheel 2 only,
            // and wheel 2 gets no listener because nothing depends on it.
            if (linked && i < 2) {
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        refreshLinked(index + 1);
                    }
                });
            }
            fill(wheel, columns[i]);
        }
        if (linked) {
            // Once every wheel exists, the second and third wheels are set from the first item of
            // the first wheel and the first child of that item.
            refreshLinked(1);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // Positions are read at tap time; a wheel showing only its blank row
                            // reports 0, the same as a choice at index 0.
                            listener.onClick(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
                        }
                    }
                })
                .show();
        color(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), cancelColor);
        color(dialog.getButton(AlertDialog.BUTTON_POSITIVE), confirmColor);
    }

    /** Shows on wheel `from` (and the ones after it) the children of the choices on its left. */
    private void refreshLinked(int from) {
        // With items [{"name":"A","children":[{"name":"A1","children":["x","y"]}]},"B"], choosing
        // B gives first = 1; options2Items.get(1) is empty so wheel 1 shows a blank row, and
        // options3Items.get(1) is empty so wheel 2 is blank too.
        int first = wheels[0].getValue();
        if (from <= 1) {
            fill(wheels[1], first < options2Items.size() ? options2Items.get(first) : null);
        }
        int second = wheels[1].getValue();
        // The size checks keep an index past the end of a list from throwing and show a blank
        // wheel instead.
        List<List<Object>> thirds = first < options3Items.size() ? options3Items.get(first) : null;
        fill(wheels[2], thirds != null && second < thirds.size() ? thirds.get(second) : null);
    }

    private static void fill(NumberPicker wheel, List<?> values) {
        // Old labels are cleared before the range changes, so setMinValue and setMaxValue never
        // work against a label array of another length.
        wheel.setDisplayedValues(null);
        if (values == null || values.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            // An empty or null list still needs one row, so the wheel shows a single empty label
            // with value 0.
            wheel.setDisplayedValues(new String[]{""});
            return;
        }
        String[] labels = new String[values.size()];
        for (int i = 0; i < labels.length; i++) {
            // String.valueOf shows numbers as digits and a nested object or array as its JSON
            // text.
            labels[i] = String.valueOf(values.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        // Every refill returns the wheel to its first row, so turning a wheel on the left resets
        // the choices to its right.
        wheel.setValue(0);
    }

    private static void color(Button button, String color) {
        if (button == null) {
            return;
        }
        try {
            button.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // a colour the page spelled wrongly keeps the default
        }
    }

    public void setOnDoClickListener(OnDoClickListener listener) {
        this.listener = listener;
    }

    public List<Object> getArrayList1() {
        return arrayList1;
    }

    public List<Object> getArrayList2() {
        return arrayList2;
    }

    public List<Object> getArrayList3() {
        return arrayList3;
    }

    public List<Object> getOptions1Items() {
        return options1Items;
    }

    public List<List<Object>> getOptions2Items() {
        return options2Items;
    }

    public List<List<List<Object>>> getOptions3Items() {
        return options3Items;
    }

    public interface OnDoClickListener {
        void onClick(int options1, int options2, int options3);
    }
}
