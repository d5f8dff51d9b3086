/* Small working replacement for the pickerview library's OptionsPickerView (the library is not
 * served here), written from the app's calls: one list of options, chosen in a dialog. */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one item of a list. {@link #show()} opens an {@link AlertDialog} whose list
 * holds one row per item, labelled as {@link ArrayWheelAdapter} labels it (a PayModel by its
 * name, an FWModel as "layer-room", any other object by its text). Tapping a row closes the
 * dialog and hands the row's index to the listener as options1; option2 and options3 are 0 (the
 * app only ever gives one level of options). The cancel button closes it without a choice.
 * <p>
 * How a choice is made (also from a test): take the shown dialog, e.g.
 * {@code AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog()}, then click row i:
 * {@code shadowOf(d).clickOnItem(i)} or
 * {@code d.getListView().performItemClick(null, i, i)}.
 * <p>
 * Of the builder's look settings, the title, the cancel text, the row text size, the list
 * background and outside-cancelable are used; the other colours and sizes are accepted and not
 * drawn.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String cancelText;
        private String titleText;
        private int contentTextSize;
        private int bgColor;
        private boolean hasBgColor;
        private boolean outSideCancelable = true;
        private int option1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The row tap itself is the submit, so this text is not shown. */
        public Builder setSubmitText(String text) {
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            this.titleText = text;
            return this;
        }

        /** Size of the submit and cancel texts (look only). */
        public Builder setSubCalSize(int size) {
            return this;
        }

        /** Look only. */
        public Builder setTitleSize(int size) {
            return this;
        }

        /** Look only. */
        public Builder setTitleColor(int color) {
            return this;
        }

        /** Look only. */
        public Builder setSubmitColor(int color) {
            return this;
        }

        /** Look only. */
        public Builder setCancelColor(int color) {
            return this;
        }

        /** Look only. */
        public Builder setTitleBgColor(int color) {
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            this.hasBgColor = true;
            return this;
        }

        /** Text size of the rows, in sp. */
        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        /** Whether the levels move together; with one level there is nothing to link. */
        public Builder setLinkage(boolean linkage) {
            return this;
        }

        /** Whether the wheels wrap around; a list does not. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            return this;
        }

        /** The row the list is scrolled to when it opens. */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            return this;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }

    private final Builder builder;
    private List<T> items;
    private AlertDialog dialog;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    /** The options shown. The list is read again at each show. */
    public void setPicker(List<T> options1Items) {
        this.items = options1Items;
    }

    public void show() {
        ArrayWheelAdapter<T> labels = new ArrayWheelAdapter<T>(items);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < labels.getItemsCount(); i++) {
            rows.add(String.valueOf(labels.getItem(i)));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(builder.context,
                android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                if (builder.contentTextSize > 0) {
                    row.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
                }
                return row;
            }
        };
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context)
                .setTitle(builder.titleText)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog closes itself after a row is tapped.
                        builder.listener.onOptionsSelect(which, 0, 0, dialog.getListView());
                    }
                })
                .setNegativeButton(builder.cancelText != null ? builder.cancelText
                        : builder.context.getString(android.R.string.cancel), null);
        dialog = b.create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
        if (builder.hasBgColor) {
            dialog.getListView().setBackgroundColor(builder.bgColor);
        }
        if (builder.option1 > 0 && builder.option1 < rows.size()) {
            dialog.getListView().setSelection(builder.option1);
        }
    }
}
