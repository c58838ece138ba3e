/*
 * Turns a JsonPushManager's alarm settings into a tree of subscription rows for display.
 * parseJsonPushDataResult reads the settings once, looks up the device's channel names once, and
 * then adds the HDD row, one row per channel section present, and the face row, in that fixed
 * order. channelRow and hddRow are package-visible so PushResultParser can build the same row
 * shapes from its legacy parameter. Each row or group has its children added before
 * updateObserSelected is called on it.
 */
package com.dallatia.camviewplus.notification.parser;

import android.content.Context;

import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.notification.gsonbean.AlarmTypeWithJsonPushBean;
import com.dallatia.camviewplus.notification.leveldata.Level0JsonPushItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level1JsonPushItemViewModel;
import com.dallatia.camviewplus.notification.leveldata.Level2JsonPushItemViewModel;
import com.dallatia.camviewplus.notification.manager.JsonPushManager;
import com.dallatia.camviewplus.notification.manager.PushManager;
import com.dallatia.camviewplus.utils.ChannelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the push-subscription tree from a JsonPushManager's settings: one top row per alarm
 * section the device has, keyed by its R.string id.
 */
public class JsonPushResultParser {
    /** The HDD alarm types a row is shown for, and their names. */
    static final int[] HDD_TYPES = {0, 2, 3, 4, 5};
    /**
     * Indexed in step with HDD_TYPES, so HDD_NAMES[k] names type HDD_TYPES[k]; both arrays must
     * keep the same length and order.
     */
    private static final int[] HDD_NAMES = {R.string.NOTIFICATIONS_PUSH_HDD_NULL, R.string.NOTIFICATIONS_PUSH_HDD_UNFORMAT,
            R.string.NOTIFICATIONS_PUSH_HDD_FERROR, R.string.NOTIFICATIONS_PUSH_HDD_FULL, R.string.NOTIFICATIONS_PUSH_HDD_READONLY};

    /** The rows of the manager's settings, or null while it holds none. */
    public static List<Level0JsonPushItemViewModel> parseJsonPushDataResult(Context context, RSDevice device, PushManager pushManager) {
        // pushManager must be a JsonPushManager, or the cast throws ClassCastException; the
        // manager must also already hold its bean for getData to be reached.
        AlarmTypeWithJsonPushBean.DataBean data = ((JsonPushManager) pushManager).getAlarmTypeWithJsonPushBean().getData();
        if (data == null) {
            return null;
        }
        // Computed once and shared by every row, so all rows name a channel index the same way.
        List<String> names = channelNames(device);
        List<Level0JsonPushItemViewModel> items = new ArrayList<>();
        // The HDD section comes first in the list when present, and the face section comes last.
        if (data.getHddAlarm() != null) {
            items.add(hddRow(context, data.getHddAlarm().getType(), data.getHddAlarm().getEnabled()));
        }
        // Row order follows the order of these calls; a section the settings lack adds nothing, so
        // the list can be shorter than the number of calls, or even empty.
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_MOTION, data.getMotionAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_IO, data.getIoAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_VIDEO_LOSS, data.getVideoLoss());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_PIR, data.getPirAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_LOWPOWER, data.getLowPower());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_INTELLECT, data.getSmartAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_PERSON, data.getPerson());
        addChannelRow(items, context, names, R.string.MSG_PUSH_HUMANVEHICLE_VV_TITLE, data.getHumanVehicle());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_HUMANVEHICLE_AI, data.getPdAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_FACE_DETECTION, data.getFdAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_LCD, data.getLcdAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_PID, data.getPidAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_SOD, data.getSodAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_CC, data.getCcAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_AD, data.getAdAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_CD, data.getCdAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_QD, data.getQdAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_LPD, data.getLpdAlarm());
        addChannelRow(items, context, names, R.string.NOTIFICATIONS_PUSH_RSD, data.getRsdAlarm());
        if (data.getFaceAlarm() != null) {
            items.add(faceRow(context, names, data.getFaceAlarm().getGroup()));
        }
        // An empty list here means the settings held data but no section; null is kept for
        // settings with no data at all.
        return items;
    }

    private static void addChannelRow(List<Level0JsonPushItemViewModel> items, Context context, List<String> names, int requestType,
                                      AlarmTypeWithJsonPushBean.DataBean.ChnFlagsBean section) {
        if (section != null) {
            items.add(channelRow(context, names, requestType, section.getChnFlags()));
        }
    }

    /** The names of the device's channels, by channel index. */
    static List<String> channelNames(RSDevice device) {
        // Position i in this list is channel index i in every flag list, because zero channels are
        // dropped before numbering.
        List<String> names = new ArrayList<>();
        for (RSChannel channel : ChannelUtil.getChannelListNoZero(device)) {
            names.add(channel.getModel().getName());
        }
        return names;
    }

    private static String channelName(List<String> names, int index) {
        // An index past the known names gets a 1-based number instead, e.g. with 4 names index 5
        // is shown as "6".
        return index < names.size() ? names.get(index) : String.valueOf(index + 1);
    }

    /** A section's row with one child per channel index, ticked from its flag. */
    static Level0JsonPushItemViewModel channelRow(Context context, List<String> names, int requestType, List<Boolean> flags) {
        Level0JsonPushItemViewModel row = new Level0JsonPushItemViewModel(requestType, context.getString(requestType));
        // The child count follows the flag list, not the device's channel count; extra flags still
        // get children, named by number.
        for (int i = 0; i < flags.size(); i++) {
            row.addSubItem(new Level1JsonPushItemViewModel(requestType, i, channelName(names, i), flags.get(i)));
        }
        row.updateObserSelected();
        return row;
    }

    /** The HDD row with one child per known type listed, its request type the HDD type. */
    static Level0JsonPushItemViewModel hddRow(Context context, List<Integer> types, List<Boolean> enabled) {
        Level0JsonPushItemViewModel row = new Level0JsonPushItemViewModel(R.string.NOTIFICATIONS_PUSH_HDD, context.getString(R.string.NOTIFICATIONS_PUSH_HDD));
        // Types and enabled are paired by position, so enabled must be at least as long as types.
        for (int i = 0; i < types.size(); i++) {
            for (int known = 0; known < HDD_TYPES.length; known++) {
                // A type not in HDD_TYPES adds no child, and a duplicate type adds one child each
                // time. Example: types [0, 1, 4] with enabled [true, false, true] gives children
                // for 0 (HDD_NULL, true) and 4 (HDD_FULL, true); type 1 is dropped.
                if (HDD_TYPES[known] == types.get(i)) {
                    // The HDD type serves as both the request type and the index of the child.
                    row.addSubItem(new Level1JsonPushItemViewModel(types.get(i), types.get(i), context.getString(HDD_NAMES[known]), enabled.get(i)));
                }
            }
        }
        row.updateObserSelected();
        return row;
    }

    /** The face row: one child per group, each with one grandchild per channel index. */
    private static Level0JsonPushItemViewModel faceRow(Context context, List<String> names,
                                                       List<AlarmTypeWithJsonPushBean.DataBean.FaceAlarmBean.GroupBean> groups) {
        int face = R.string.NOTIFICATIONS_PUSH_FACE;
        Level0JsonPushItemViewModel row = new Level0JsonPushItemViewModel(face, context.getString(face));
        for (int g = 0; g < groups.size(); g++) {
            // A group starts unticked; its state is set by updateObserSelected once its channels
            // are added below.
            Level1JsonPushItemViewModel group = new Level1JsonPushItemViewModel(face, g, groups.get(g).getName(), false);
            List<Boolean> flags = groups.get(g).getChnFlags();
            for (int i = 0; i < flags.size(); i++) {
                group.addSubItem(new Level2JsonPushItemViewModel(face, i, channelName(names, i), flags.get(i)));
            }
            // Each group is updated before it joins the row, so the row's own update at the end
            // sees finished groups.
            group.updateObserSelected();
            row.addSubItem(group);
        }
        row.updateObserSelected();
        return row;
    }
}
