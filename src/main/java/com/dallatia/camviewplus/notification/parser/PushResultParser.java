package com.dallatia.camviewplus.notification.parser;

import android.content.Context;

import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.notification.gsonbean.AlarmTypeBean;
import com.dallatia.camviewplus.notification.leveldata.Level0JsonPushItemViewModel;
import com.dallatia.camviewplus.notification.manager.LegacyPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the push-subscription tree from a LegacyPushManager's parameter: the HDD row and one row
 * per alarm the parameter lists channels for, one child per channel of the device.
 */
public class PushResultParser {
    /** The rows of the manager's parameter, or null while it holds none. */
    public static List<Level0JsonPushItemViewModel> parseResult(Context context, RSDevice device, LegacyPushManager pushManager) {
        AlarmTypeBean bean = pushManager.getAlarmTypeBean();
        if (bean == null) {
            return null;
        }
        List<Integer> hddTypes = new ArrayList<>();
        List<Boolean> hddEnabled = new ArrayList<>();
        for (int type : JsonPushResultParser.HDD_TYPES) {
            hddTypes.add(type);
            hddEnabled.add(bean.getHddPush() != 0 && bean.getHddPushSub() == type);
        }
        List<String> names = JsonPushResultParser.channelNames(device);
        List<Level0JsonPushItemViewModel> items = new ArrayList<>();
        items.add(JsonPushResultParser.hddRow(context, hddTypes, hddEnabled));
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_MOTION, bean.getMotionAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_IO, bean.getIoAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_VIDEO_LOSS, bean.getVideoLoss());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_PIR, bean.getPirAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_LOWPOWER, bean.getLowPower());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_INTELLECT, bean.getSmartAlarm());
        return items;
    }

    /** A row ticked on the channels the list holds, when the parameter has the list. */
    private static void addChannelRow(List<Level0JsonPushItemViewModel> items, Context context, List<String> names, int requestType, List<Integer> channels) {
        if (channels != null) {
            List<Boolean> flags = new ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                flags.add(channels.contains(i));
            }
            items.add(JsonPushResultParser.channelRow(context, names, requestType, flags));
        }
    }
}
