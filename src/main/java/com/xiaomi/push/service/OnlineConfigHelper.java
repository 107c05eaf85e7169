/*
 * Applies server-pushed configuration to a PushConfigStore in two ways. Normal configs come in
 * lists, each with a version kept in the store's preferences under "oc_version_" plus the list
 * type's value. A list is applied only when its version is newer, and the version is saved before
 * its items. Custom configs are applied on every call, with no version check, and may clear single
 * keys. Both paths turn thrift items into (key, value) pairs whose value is boxed by the item's
 * declared type.
 */
package com.xiaomi.push.service;

import android.content.SharedPreferences;
import android.util.Pair;

import com.xiaomi.channel.commonutils.misc.CollectionUtils;
import com.xiaomi.xmpush.thrift.ConfigListType;
import com.xiaomi.xmpush.thrift.ConfigType;
import com.xiaomi.xmpush.thrift.NormalConfig;
import com.xiaomi.xmpush.thrift.OnlineConfigItem;
import com.xiaomi.xmpush.thrift.XmPushActionCustomConfig;
import com.xiaomi.xmpush.thrift.XmPushActionNormalConfig;

import java.util.ArrayList;
import java.util.List;

public class OnlineConfigHelper {
    private static final String CONFIG_VERSION_PREFIX = "oc_version_";

    private OnlineConfigHelper() {
    }

    public static void applyNormalConfig(PushConfigStore pushConfigStore, XmPushActionNormalConfig xmPushActionNormalConfig) {
        for (NormalConfig normalConfig : xmPushActionNormalConfig.getNormalConfigs()) {
            // Example: a stored version of 3 with an incoming version of 4 applies the list; an
            // incoming 3 or lower is skipped.
            if (normalConfig.getVersion() > getConfigVersion(pushConfigStore, normalConfig.getConfigListType())) {
                // The new version is committed before the items are parsed and stored.
                setConfigVersion(pushConfigStore, normalConfig.getConfigListType(), normalConfig.getVersion());
                // Clear flags are ignored here, and a list with no items passes null to the store.
                pushConfigStore.updateNormalConfigs(parseConfigItems(normalConfig.configItems, false));
            }
        }
    }

    public static void applyCustomConfig(PushConfigStore pushConfigStore, XmPushActionCustomConfig xmPushActionCustomConfig) {
        // Runs on every call, whatever was applied before.
        pushConfigStore.updateCustomConfigs(parseConfigItems(xmPushActionCustomConfig.getCustomConfigs(), true));
    }

    public static int getConfigVersion(PushConfigStore pushConfigStore, ConfigListType configListType) {
        String versionKey = getVersionKey(configListType);
        int defaultVersion = 0;
        // A never-stored MISC_CONFIG version reads as 1, so an incoming MISC list must have
        // version 2 or higher; other types read as 0 and need 1 or higher.
        switch (configListType) {
            case MISC_CONFIG:
                defaultVersion = 1;
                break;
        }
        return pushConfigStore.prefs.getInt(versionKey, defaultVersion);
    }

    public static void setConfigVersion(PushConfigStore pushConfigStore, ConfigListType configListType, int version) {
        String versionKey = getVersionKey(configListType);
        SharedPreferences.Editor editor = pushConfigStore.prefs.edit();
        editor.putInt(versionKey, version);
        editor.commit();
    }

    private static List<Pair<Integer, Object>> parseConfigItems(List<OnlineConfigItem> list, boolean allowClear) {
        Pair pair;
        // Null or empty input yields null rather than an empty list.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (OnlineConfigItem onlineConfigItem : list) {
            int key = onlineConfigItem.getKey();
            ConfigType configType = ConfigType.findByValue(onlineConfigItem.getType());
            // Items whose type code ConfigType does not know are dropped without a trace.
            if (configType != null) {
                if (allowClear && onlineConfigItem.clear) {
                    // a cleared item is passed on with a null value
                    arrayList.add(new Pair(Integer.valueOf(key), null));
                } else {
                    switch (configType) {
                        case INT:
                            pair = new Pair(Integer.valueOf(key), Integer.valueOf(onlineConfigItem.getIntValue()));
                            break;
                        case LONG:
                            pair = new Pair(Integer.valueOf(key), Long.valueOf(onlineConfigItem.getLongValue()));
                            break;
                        case STRING:
                            pair = new Pair(Integer.valueOf(key), onlineConfigItem.getStringValue());
                            break;
                        case BOOLEAN:
                            pair = new Pair(Integer.valueOf(key), Boolean.valueOf(onlineConfigItem.getBoolValue()));
                            break;
                        // A known type outside these four adds a null element to the list.
                        default:
                            pair = null;
                            break;
                    }
                    arrayList.add(pair);
                }
            }
        }
        return arrayList;
    }

    private static String getVersionKey(ConfigListType configListType) {
        // For a list type whose value is 2 the key is "oc_version_2".
        return CONFIG_VERSION_PREFIX + configListType.getValue();
    }
}
