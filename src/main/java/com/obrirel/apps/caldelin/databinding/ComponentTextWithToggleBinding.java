/*
 * Binds component_text_with_toggle, a RelativeLayout root holding a Switch and a TextView, into a
 * holder of two typed fields. inflate reads the layout and passes its root to bind, which throws
 * naming whichever child is absent.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;

public final class ComponentTextWithToggleBinding implements ViewBinding {
    public final Switch switchView;

    public final TextView textView;

    private final RelativeLayout rootView;

    private ComponentTextWithToggleBinding(RelativeLayout rootView2, Switch switchView2, TextView textView2) {
        this.rootView = rootView2;
        this.switchView = switchView2;
        this.textView = textView2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ComponentTextWithToggleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * false makes inflate return the layout root itself for bind; a given parent supplies layout
     * params, and attaching is done by addView.
     */
    public static ComponentTextWithToggleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.component_text_with_toggle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ComponentTextWithToggleBinding bind(View rootView) {
        // id tracks the lookup under way: a missing switchView leaves it at switchView, a missing
        // textView moves it to textView, and the exception names that entry.
        int id = R.id.switchView;
        Switch switchView2 = (Switch) ViewBindings.findChildViewById(rootView, R.id.switchView);
        if (switchView2 != null) {
            id = R.id.textView;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView);
            if (textView2 != null) {
                // The root is cast only after both children are found, so a wrong root type
                // surfaces as ClassCastException only when no child is missing.
                return new ComponentTextWithToggleBinding((RelativeLayout) rootView, switchView2, textView2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
