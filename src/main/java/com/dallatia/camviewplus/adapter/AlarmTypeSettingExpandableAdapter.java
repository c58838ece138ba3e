package com.dallatia.camviewplus.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.notification.leveldata.Level0ItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level0JsonPushItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level1ItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level1JsonPushItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level2ItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level2JsonPushItemViewModel;

import java.util.List;

/**
 * The alarm-type tree: level-0, level-1 and level-2 rows (item types 0, 1, 2), each with its own
 * layout, shown from the list the caller keeps. Binds each row's name, check state and clicks; a
 * tap on a level-0 or level-1 header goes to the OnItemChildClickListener, which expands or
 * collapses the row.
 */
public class AlarmTypeSettingExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /** Shows data, the same list object, with the three row layouts. */
    @SuppressWarnings("unchecked")
    public AlarmTypeSettingExpandableAdapter(int level0Layout, int level1Layout, int level2Layout, List data) {
        super(data);
        addItemType(0, level0Layout);
        addItemType(1, level1Layout);
        addItemType(2, level2Layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof Level0ItemViewModel) {
            Level0ItemViewModel row = (Level0ItemViewModel) item;
            bind(helper, R.id.tv_level0_name, row.obserLevelName.get(), R.id.cb_level0_check, row.obserSelectedType.get(), row::onCheckClick);
            helper.addOnClickListener(R.id.cl_level0_parent);
        } else if (item instanceof Level1ItemViewModel) {
            Level1ItemViewModel row = (Level1ItemViewModel) item;
            bind(helper, R.id.tv_level1_name, row.obserLevelName.get(), R.id.cb_level1_check, row.obserSelectedType.get(), row::onCheckClick);
            helper.addOnClickListener(R.id.cl_level1_parent);
        } else if (item instanceof Level2ItemViewModel) {
            Level2ItemViewModel row = (Level2ItemViewModel) item;
            bind(helper, R.id.tv_level2_name, row.obserLevelName.get(), R.id.cb_level2_check, row.obserSelectedType.get(), row::onCheckClick);
        } else if (item instanceof Level0JsonPushItemViewModel) {
            Level0JsonPushItemViewModel row = (Level0JsonPushItemViewModel) item;
            bindJsonPush(helper, R.id.tv_level0_name, row.getName(), R.id.cb_level0_check, row.obserSelected.get());
            helper.addOnClickListener(R.id.cl_level0_parent);
        } else if (item instanceof Level1JsonPushItemViewModel) {
            Level1JsonPushItemViewModel row = (Level1JsonPushItemViewModel) item;
            bindJsonPush(helper, R.id.tv_level1_name, row.getName(), R.id.cb_level1_check, row.obserSelected.get());
            helper.addOnClickListener(R.id.cl_level1_parent);
        } else if (item instanceof Level2JsonPushItemViewModel) {
            Level2JsonPushItemViewModel row = (Level2JsonPushItemViewModel) item;
            bindJsonPush(helper, R.id.tv_level2_name, row.getName(), R.id.cb_level2_check, row.obserSelected.get());
        }
    }

    /**
     * Shows a push-subscription row's name and tick. A tick is a child click: the
     * OnItemChildClickListener ticks the rows, then the tree is redrawn.
     */
    private void bindJsonPush(BaseViewHolder helper, int nameId, String name, int checkId, boolean selected) {
        View check = helper.getView(checkId);
        bind(helper, nameId, name, checkId, selected ? Level0ItemViewModel.SELECTED_ALL : Level0ItemViewModel.SELECTED_NONE,
                () -> getOnItemChildClickListener().onItemChildClick(this, check, helper.getAdapterPosition()));
    }

    /**
     * Shows the name and the check state (ticked for some or all, dimmed for some); a tick runs
     * onCheck, as the layout's onClick binding would, and redraws the tree.
     */
    private void bind(BaseViewHolder helper, int nameId, String name, int checkId, int selectedType, Runnable onCheck) {
        helper.setText(nameId, name);
        CheckBox check = helper.getView(checkId);
        check.setChecked(selectedType != Level0ItemViewModel.SELECTED_NONE);
        check.setAlpha(selectedType == Level0ItemViewModel.SELECTED_SOME ? 0.5f : 1f);
        check.setOnClickListener(view -> {
            onCheck.run();
            notifyDataSetChanged();
        });
    }
}
