/*
 * Looks up the back button, title and right button under the given root once and keeps them in
 * final fields.
 */
package com.dallatia.camviewplus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dallatia.camviewplus.R;

/**
 * Binding of layout_toolbar, as Android's build generates it: its views by id.
 */
public class LayoutToolbarBinding extends ViewDataBinding {
    public final ImageView backButton;
    public final TextView titleView;
    public final TextView rightButton;

    public LayoutToolbarBinding(View root) {
        super(root);
        backButton = root.findViewById(R.id.backButton);
        titleView = root.findViewById(R.id.titleView);
        rightButton = root.findViewById(R.id.rightButton);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The layout declares no variables, so every id, BR.viewModel included, is rejected and
        // the value is ignored.
        return false;
    }
}
