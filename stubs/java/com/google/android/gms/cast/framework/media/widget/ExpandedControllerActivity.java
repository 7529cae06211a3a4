// Stand-in for the Google Cast SDK (play-services-cast-framework is not served by the registry): a plain screen with
// the controller's button slots (no cast session drives it).
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.framework.R;

public class ExpandedControllerActivity extends AppCompatActivity {
    private static final int BUTTON_COUNT = 4;
    private final ImageView[] buttons = new ImageView[BUTTON_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout bar = new LinearLayout(this);
        for (int i = 0; i < BUTTON_COUNT; i++) {
            buttons[i] = new ImageView(this);
            buttons[i].setId(i == 0 ? R.id.cast_button_type_closed_caption : R.id.cast_button_type_empty);
            bar.addView(buttons[i]);
        }
        setContentView(bar);
    }

    public final int getButtonSlotCount() {
        return BUTTON_COUNT;
    }

    public final ImageView getButtonImageViewAt(int slotIndex) {
        return buttons[slotIndex];
    }
}
