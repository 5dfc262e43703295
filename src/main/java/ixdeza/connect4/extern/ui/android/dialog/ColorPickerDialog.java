/*
 * Shows a ColorPickerView, seeded with a starting colour, inside a dialog. OK passes the view's
 * current colour to the listener and then dismisses the dialog, while Cancel cancels without
 * calling the listener.
 */
package ixdeza.connect4.extern.ui.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.view.ColorPickerView;

public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        public void onColorSelected(int color);
    }

    private final OnColorSelectedListener listener;
    /**
     * Holds only the starting colour; the chosen colour is read back from the view.
     */
    private final int color;

    public ColorPickerDialog(Context context, int color, OnColorSelectedListener listener) {
        super(context, R.style.Connect4Dialog);
        this.color = color;
        this.listener = listener;
    }

    /**
     * The views exist only after setContentView, so the lookups below must come after it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.color_picker_dialogue);
        setTitle(R.string.pick_a_color);

        getColorPickerView().setColor(color);
        getOkButton().setOnClickListener(createOkClickListener());
        getCancelButton().setOnClickListener(createCancelClickListener());
    }

    private ColorPickerView getColorPickerView() {
        return (ColorPickerView)findViewById(R.id.color_picker);
    }

    private Button getOkButton() {
        return (Button)findViewById(R.id.ok_button);
    }

    private Button getCancelButton() {
        return (Button)findViewById(R.id.cancel_button);
    }

    private View.OnClickListener createOkClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The colour is read at click time, so it reflects the user's last change in the
                // view.
                listener.onColorSelected(getColorPickerView().getColor());
                dismiss();
            }
        };
    }

    private View.OnClickListener createCancelClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View view) {
                cancel();
            }
        };
    }
}
