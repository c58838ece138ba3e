/*
 * Each view is looked up once, in the constructor, and kept in a final field; the toolbar gets a
 * nested binding built on its own view, so its parts are reached as toolbar.backButton and so on.
 */
package com.dallatia.camviewplus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dallatia.camviewplus.BR;
import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.customwidget.schedulesview.RSSpinner;
import com.dallatia.camviewplus.notification.NotificationSubscriptionViewModel;

/**
 * Binding of activity_subscription, as Android's build generates it: its views by id, and the
 * viewModel variable (BR.viewModel) whose onSwitchChange the interval switch calls.
 */
public class ActivitySubscriptionBinding extends ViewDataBinding {
    public final LayoutToolbarBinding toolbar;
    public final RecyclerView recyclerView;
    public final TextView intervalSwitchLabel;
    public final SwitchCompat intervalSwitch;
    public final TextView intervalLabel;
    public final RSSpinner intervalSpinner;
    public final View intervalDivider;

    public ActivitySubscriptionBinding(View root) {
        super(root);
        toolbar = new LayoutToolbarBinding(root.findViewById(R.id.toolbar));
        recyclerView = root.findViewById(R.id.recyclerView);
        intervalSwitchLabel = root.findViewById(R.id.intervalSwitchLabel);
        intervalSwitch = root.findViewById(R.id.intervalSwitch);
        intervalLabel = root.findViewById(R.id.intervalLabel);
        intervalSpinner = root.findViewById(R.id.intervalSpinner);
        intervalDivider = root.findViewById(R.id.intervalDivider);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other id returns false, which tells the caller this layout has no such variable, and
        // the switch's listener is left untouched.
        if (variableId != BR.viewModel) {
            return false;
        }
        // A value of another type throws ClassCastException here, and a null value makes the
        // method reference below throw NullPointerException.
        NotificationSubscriptionViewModel viewModel = (NotificationSubscriptionViewModel) value;
        // Each call replaces the switch's previous listener, so only the last view model set hears
        // check changes.
        intervalSwitch.setOnCheckedChangeListener(viewModel::onSwitchChange);
        return true;
    }
}
