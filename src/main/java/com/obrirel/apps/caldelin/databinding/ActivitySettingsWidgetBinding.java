/*
 * Wraps the activity_settings_widget layout so callers reach its root LinearLayout and its launch
 * button through typed fields instead of id lookups. Both inflate overloads end in bind, which
 * finds the button and builds the holder, or throws if the button is absent.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ActivitySettingsWidgetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btLaunchWidget;

    private ActivitySettingsWidgetBinding(@NonNull LinearLayout rootView, @NonNull Button btLaunchWidget) {
        this.rootView = rootView;
        this.btLaunchWidget = btLaunchWidget;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed for layout params, but the inflater is never told to attach, so
     * attaching happens only through addView; attachToParent true with a null parent fails there
     * with a NullPointerException.
     */
    @NonNull
    public static ActivitySettingsWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout at the top of this layout, or the cast in the return
     * throws ClassCastException.
     */
    @NonNull
    public static ActivitySettingsWidgetBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            id = R.id.btLaunchWidget;
            Button btLaunchWidget = ViewBindings.findChildViewById(rootView, id);
            if (btLaunchWidget == null) {
                break missingId;
            }

            return new ActivitySettingsWidgetBinding((LinearLayout) rootView, btLaunchWidget);
        }
        // getResourceName gives the full "package:id/entry" form, e.g.
        // "com.obrirel.apps.caldelin:id/btLaunchWidget".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
