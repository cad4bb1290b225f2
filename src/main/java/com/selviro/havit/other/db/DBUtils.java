package com.selviro.havit.other.db;

import com.selviro.havit.other.ContextUtil;
import com.selviro.havit.other.bean.DaoMaster;
import com.selviro.havit.other.bean.DaoSession;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.bean.DeviceInfoDao;
import com.selviro.havit.other.bean.EqInfo;
import com.selviro.havit.other.bean.EqInfoDao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: saved devices and each device's EQ list. It is opened on first use from
 * ContextUtil's context. Every read returns fresh objects, so a screen's unsaved edits never show
 * up in another read.
 */
public class DBUtils {

    private static final String DB_NAME = "havit.db";

    private static DaoSession daoSession;

    private static DaoSession getSession() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(ContextUtil.getAppContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
        }
        return daoSession;
    }

    private static EqInfoDao eqDao() {
        return getSession().getEqInfoDao();
    }

    private static DeviceInfoDao deviceDao() {
        return getSession().getDeviceInfoDao();
    }

    /**
     * Null when no device with that classic address is saved.
     */
    public static DeviceInfo getDevice(String classicsAddress) {
        return deviceDao().load(classicsAddress);
    }

    public static List<DeviceInfo> getAllDevice() {
        return deviceDao().loadAll();
    }

    /**
     * Inserts the device, or replaces the one saved under its classic address.
     */
    public static void saveDevice(DeviceInfo deviceInfo) {
        deviceDao().insertOrReplace(deviceInfo);
    }

    public static void deleteDevice(String classicsAddress) {
        deviceDao().deleteByKey(classicsAddress);
    }

    /**
     * The device's presets in the order they were saved, which is their row and mode in the EQ
     * screens.
     */
    public static List<EqInfo> getPresetEqList(String deviceAddress) {
        return eqDao().queryBuilder()
                .where(EqInfoDao.Properties.DeviceAddress.eq(deviceAddress), EqInfoDao.Properties.IsCustom.eq(false))
                .orderAsc(EqInfoDao.Properties.Id)
                .list();
    }

    /**
     * The device's custom EQs by slot, so the first is the one in the first custom row.
     */
    public static List<EqInfo> getCustomEqList(String deviceAddress) {
        return eqDao().queryBuilder()
                .where(EqInfoDao.Properties.DeviceAddress.eq(deviceAddress), EqInfoDao.Properties.IsCustom.eq(true))
                .orderAsc(EqInfoDao.Properties.CustomIndex)
                .list();
    }

    /**
     * The presets followed by the custom EQs, as the EQ list shows them; the list may be added to.
     */
    public static List<EqInfo> getAllEqList(String deviceAddress) {
        List<EqInfo> list = new ArrayList<>(getPresetEqList(deviceAddress));
        list.addAll(getCustomEqList(deviceAddress));
        return list;
    }

    /**
     * The device's selected EQ, or null when none is selected.
     */
    public static EqInfo getCurrentEq(String deviceAddress) {
        return eqDao().queryBuilder()
                .where(EqInfoDao.Properties.DeviceAddress.eq(deviceAddress), EqInfoDao.Properties.IsSelect.eq(true))
                .limit(1)
                .unique();
    }

    /**
     * Makes eqInfo the device's only selected EQ and saves it with its values. A null eqInfo
     * changes nothing.
     */
    public static void selectEQ(String deviceAddress, EqInfo eqInfo) {
        if (eqInfo == null) {
            return;
        }
        getSession().getDatabase().execSQL("UPDATE \"EQ_INFO\" SET \"IS_SELECT\" = 0 WHERE \"DEVICE_ADDRESS\" = ?",
                new Object[]{deviceAddress});
        eqInfo.setSelect(true);
        saveEq(eqInfo);
    }

    /**
     * Inserts the EQ, or replaces the one with its id or tag.
     */
    public static void saveEq(EqInfo eqInfo) {
        eqDao().insertOrReplace(eqInfo);
    }

    public static void saveEq(List<EqInfo> eqInfos) {
        eqDao().insertOrReplaceInTx(eqInfos);
    }

    public static void deleteEq(EqInfo eqInfo) {
        eqDao().delete(eqInfo);
    }
}
