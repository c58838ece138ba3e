/*
 * Shows and edits push notification settings for one device, chosen by the primary key passed in
 * the intent. onCreate resolves the device, builds the toolbar, creates the view model with that
 * device, binds it, attaches the view model's adapter to the list and then observes loading events
 * and the query result. A query result decides whether the interval spinner, and on newer devices
 * the interval switch, are shown; saved values from the push repository take precedence over the
 * query defaults. Choosing a spinner entry writes the interval in minutes into the view model's
 * notification bean, and the save button hands that bean to the view model.
 */
package com.dallatia.camviewplus.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dallatia.camviewplus.BR;
import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.base.DialogBaseActivity;
import com.dallatia.camviewplus.base.ProgressDialogEvent;
import com.dallatia.camviewplus.customwidget.schedulesview.RSSpinner;
import com.dallatia.camviewplus.databinding.ActivitySubscriptionBinding;
import com.dallatia.camviewplus.model.DallaTiaPushQueryResultModel;
import com.dallatia.camviewplus.model.data.DeviceRepostiory;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.model.data.DallaTiaPushQueryResultRepository;
import com.dallatia.camviewplus.notification.gsonbean.raysharppush.resultbean.query.QueryBaseBean;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.ChannelSpinnerAdapter;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.ChannelSpinnerItem;
import com.dallatia.camviewplus.utils.PreferenceUtils;
import com.dallatia.camviewplus.utils.statusbar.StatusBarUtils;

import java.util.ArrayList;

public class NotificationSubscriptionActivity extends DialogBaseActivity {
    private ActivitySubscriptionBinding mViewBinding;
    private NotificationSubscriptionViewModel mViewModel;
    private RSDevice rsDevice;
    /**
     * Shared singleton repository that holds the saved push settings per device key.
     */
    private static DallaTiaPushQueryResultRepository rsRepository = DallaTiaPushQueryResultRepository.INSTANCE;
    /**
     * Position of the chosen spinner entry, counted from the range minimum.
     */
    private int index = 0;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_subscription;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewBinding = DataBindingUtil.setContentView(this,getLayoutResId());

        StatusBarUtils.setDrawable(this, getResources().getDrawable(R.drawable.shape_statusbar_bg,getTheme()));

        // Must run before the view model is created, because the view model gets rsDevice; without
        // intent extras rsDevice stays null.
        operationIntent();
        setUpToolBar();

        // Create the viewmodel
        mViewModel =  new NotificationSubscriptionViewModel(this,rsDevice);
        mViewBinding.setVariable(BR.viewModel, mViewModel);
        initRecyclerView();
        addObserver();

    }

    private void addObserver() {
        // Loading events drive the progress dialog; query results drive the interval controls.
        mViewModel.loadingEvent.observe(this,this::handleDialogEvent);
        mViewModel.getQueryBaseBean().observe(this,this::handleQueryResult);

    }

    /**
     * Only these two exact strings act; any other event type is ignored.
     */
    private void handleDialogEvent(ProgressDialogEvent event) {
        final String msg = event.getType();
        if ("show progressDialog".equals(msg)) {
            showProgressDialog();
        } else if ("dismiss progressDialog".equals(msg)) {
            dismissProgressDialog();
        }
    }

    private void initRecyclerView() {
        // The adapter belongs to the view model, so this needs mViewModel to be assigned first.
        mViewBinding.recyclerView.setAdapter(mViewModel.adapter);
        mViewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_line_expanditem,getTheme()));//line drawable
        mViewBinding.recyclerView.addItemDecoration(itemDecoration);

    }

    /**
     * spinner initial
     * @param min
     * @param max
     * @param value
     */
    private void initSpinner(int min,int max,int value){
        mViewBinding.intervalSpinner.setBackgroundResource(R.drawable.spinner_border_bg_default);

        final ChannelSpinnerAdapter spinnerAdapter = new ChannelSpinnerAdapter(R.layout.remote_setting_spinner_channel,R.layout.remote_setting_spinner_channel_list);

        // The compat flag is stored per device push ID, so each device keeps its own setting.
        boolean intervalCompat = PreferenceUtils.getBoolean(this,rsDevice.getModel().getPushID()+"_interval_compat",false);

        if(min == 0 && max == 30 && value == 1 && !intervalCompat){
            // without the compat flag, the default 0..30 range with value 1 starts at the first entry
            value = 0;
        }

        ArrayList<ChannelSpinnerItem> list = new ArrayList<>();
        // One entry per minute from min to max inclusive, and the entry equal to value is marked.
        // Example: min 0, max 30 gives 31 entries.
        for(int i= min; i <= max; i++){
            list.add(new ChannelSpinnerItem(i+" min",value == i ));
        }
        spinnerAdapter.setNewData(list);
        mViewBinding.intervalSpinner.setAdapter(spinnerAdapter);
        // Converts the value into a list position. Example: min 1, value 5 gives index 4; min 0,
        // value 5 gives index 5.
        index = value -min;
        mViewBinding.intervalSpinner.setSelection(index);
        spinnerAdapter.notifyDataSetChanged();

        mViewBinding.intervalSpinner.setSpinnerEventsListener(new RSSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spinner) {
                // The border drawable changes with the popup: selected while open, normal once
                // closed.
                mViewBinding.intervalSpinner.setBackgroundResource(R.drawable.spinner_border_bg_selected);
            }

            @Override
            public void onSpinnerClosed(Spinner spinner) {
                mViewBinding.intervalSpinner.setBackgroundResource(R.drawable.spinner_border_bg_normal);
            }
        });

        mViewBinding.intervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                spinnerAdapter.setCurSelect(position);
                spinnerAdapter.notifyDataSetChanged();
                index = position;
                // Turns the position back into minutes by adding min, the reverse of the index
                // calculation above. Example: min 1, position 4 stores 5.
                mViewModel.getNotificationBean().notificationInterval = position+min;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Acts only when the query carries a default interval and the device uses the new API. The
     * first branch shows the switch and the spinner when the new interval is not hidden and the
     * query has a switch value; otherwise the spinner alone is shown if the older interval is not
     * hidden.
     */
    private void handleQueryResult(QueryBaseBean queryBaseBean) {
        if((queryBaseBean.data.defaultBean.notificationInterval != null)&&rsDevice.isNewApi()){
            if(!rsDevice.getDeviceAbility().isHideNewNotificationInterval() && queryBaseBean.data.defaultBean.notificationIntervalSwitch != null){
                // Saved push settings for this device, looked up by its primary key.
                DallaTiaPushQueryResultModel queryOperationModel = rsRepository.getModelByDeviceKey(rsDevice.getModel().getPrimaryKey());

                mViewBinding.intervalSwitchLabel.setVisibility(View.VISIBLE);
                mViewBinding.intervalSwitch.setVisibility(View.VISIBLE);
                mViewBinding.intervalSpinner.setVisibility(View.VISIBLE);
                mViewBinding.intervalLabel.setVisibility(View.VISIBLE);
                mViewBinding.intervalDivider.setVisibility(View.VISIBLE);

                // A saved interval wins over the query's default interval; the range always comes
                // from the query.
                if(queryOperationModel.getPushIntervalTime() != null){
                    int saveInterval = queryOperationModel.getPushIntervalTime();
                    initSpinner(queryBaseBean.data.defaultBean.notificationIntervalMin,queryBaseBean.data.defaultBean.notificationIntervalMax,saveInterval);
                }else {
                    initSpinner(queryBaseBean.data.defaultBean.notificationIntervalMin,queryBaseBean.data.defaultBean.notificationIntervalMax,queryBaseBean.data.defaultBean.notificationInterval);
                }

                // A saved on/off state wins over the query's default switch value.
                if(queryOperationModel.getPushIntervalTimeIsOn() != null){
                    mViewBinding.intervalSwitch.setChecked(queryOperationModel.getPushIntervalTimeIsOn());
                }else {
                    mViewBinding.intervalSwitch.setChecked(queryBaseBean.data.defaultBean.notificationIntervalSwitch);
                }

            }else  if (!rsDevice.getDeviceAbility().isHideNotificationInterval()){

                // Same saved-settings lookup for the spinner-only case, with no switch.
                DallaTiaPushQueryResultModel queryOperationModel = rsRepository.getModelByDeviceKey(rsDevice.getModel().getPrimaryKey());

                mViewBinding.intervalSpinner.setVisibility(View.VISIBLE);
                mViewBinding.intervalLabel.setVisibility(View.VISIBLE);
                mViewBinding.intervalDivider.setVisibility(View.VISIBLE);
                if(queryOperationModel.getPushIntervalTime() != null){
                    int saveInterval = queryOperationModel.getPushIntervalTime();
                    initSpinner(queryBaseBean.data.defaultBean.notificationIntervalMin,queryBaseBean.data.defaultBean.notificationIntervalMax,saveInterval);
                }else {
                    initSpinner(queryBaseBean.data.defaultBean.notificationIntervalMin,queryBaseBean.data.defaultBean.notificationIntervalMax,queryBaseBean.data.defaultBean.notificationInterval);
                }

            }
        }
    }

    // Toolbar backbtn click callback
    private void onBackClicked(View v) {
        // Leaves the screen without saving.
        finish();
    }
    // Toolbar save btn click callback
    private void onSaveClicked(View v) {
        // Saving is left entirely to the view model, including the interval chosen in the spinner.
        mViewModel.doSave();
    }

    private void operationIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getLong returns 0 when the key is absent, so a missing key still triggers
                // a lookup, with key 0.
                long primaryKey = bundle.getLong("primaryKey");
                // Get the device information
                rsDevice = DeviceRepostiory.INSTANCE.getDeviceByPrimaryKey(primaryKey);
            }
        }
    }

    private void setUpToolBar() {
        mViewBinding.toolbar.backButton.setVisibility(View.VISIBLE);
        mViewBinding.toolbar.backButton.setImageResource(R.drawable.ic_back); //set back button
        mViewBinding.toolbar.backButton.setOnClickListener(this::onBackClicked);

        // Title on the left side, save action on the right button.
        mViewBinding.toolbar.titleView.setText(R.string.NOTIFICATIONS_PUSH_SETTING_TITLE);
        mViewBinding.toolbar.titleView.setVisibility(View.VISIBLE);

        mViewBinding.toolbar.rightButton.setText(R.string.SERVERLIST_BUTTON_SAVE);
        mViewBinding.toolbar.rightButton.setVisibility(View.VISIBLE);
        mViewBinding.toolbar.rightButton.setOnClickListener(this::onSaveClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the view model refresh its data each time the screen comes back to the front.
        mViewModel.onResume();
    }
}
