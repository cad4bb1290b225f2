/*
 * Checks DBUtils' EQ and device tables on Robolectric's database, with each test saving rows under
 * a MAC of its own and reading them back through the same list, select, save and delete calls the
 * screens make. setUp has to run before any DBUtils call, since it hands ContextUtil the
 * application context. Rows left by earlier tests stay in the database, so every count below is
 * taken for this test's MAC only.
 */
package com.selviro.havit.other.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.ContextUtil;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.bean.EqInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The EQ lists and saved devices as the EQ screens, the device list and SDKUtils read them. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {
    /**
     * Shared by every instance of the class, so each setUp continues from the count the previous
     * test left.
     */
    private static int devices;
    private String mac;

    @Before
    public void setUp() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        // For example, the third test gets 00:11:22:33:44:03; %02X keeps the last part at two hex
        // digits.
        mac = String.format("00:11:22:33:44:%02X", ++devices); // the database outlives a test
    }

    /** An EQ as MyUtils.generateEqInfo makes it. */
    private static EqInfo eq(String mac, String name, List<Float> values, boolean select, boolean custom, int index) {
        EqInfo info = new EqInfo();
        // The tag joins MAC and name, e.g. "00:11:22:33:44:01_rock", so the same preset under two
        // devices gets two distinct tags.
        info.setTag(mac + "_" + name);
        info.setDeviceAddress(mac);
        info.setName(name);
        info.setValues(values);
        // Ten bands, one for each of the ten gains in the AppConstant value lists.
        info.setFreq(Arrays.asList(31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000));
        info.setSelect(select);
        info.setCustom(custom);
        info.setCustomIndex(index);
        return info;
    }

    /** The six presets SDKUtils.onConnected saves for a LanXun device. */
    private static void savePresets(String mac) {
        List<EqInfo> presets = new ArrayList<>();
        // Default is the only preset saved as selected, so getCurrentEq answers "default" until
        // selectEQ picks another.
        presets.add(eq(mac, "default", AppConstant.EQ.EQ_DEFAULT, true, false, 0));
        presets.add(eq(mac, "dance", AppConstant.EQ.EQ_DANCE, false, false, 0));
        presets.add(eq(mac, "classical", AppConstant.EQ.EQ_CLASSICAL, false, false, 0));
        presets.add(eq(mac, "rock", AppConstant.EQ.EQ_ROCK, false, false, 0));
        presets.add(eq(mac, "jazz", AppConstant.EQ.EQ_JAZZ, false, false, 0));
        presets.add(eq(mac, "blue", AppConstant.EQ.EQ_BLUE, false, false, 0));
        DBUtils.saveEq(presets);
    }

    @Test
    public void listsKeepEqScreenRowsAndOneSelectedEqPerDevice() {
        // Appending 0 gives an address such as "00:11:22:33:44:010" that no setUp produces, so its
        // six presets sit beside this test's under different tags.
        String other = mac + "0";
        savePresets(mac);
        savePresets(other);
        // Index 7 is saved before index 6, so the order asserted below comes from customIndex and
        // not from the order of the saves.
        DBUtils.saveEq(eq(mac, "second", AppConstant.EQ.EQ_CUSTOM, false, true, 7));
        DBUtils.saveEq(eq(mac, "first", AppConstant.EQ.EQ_CUSTOM, false, true, 6));

        List<EqInfo> all = DBUtils.getAllEqList(mac);
        // Six presets plus two customs of this MAC; the other device's six rows are not included.
        assertEquals(8, all.size());
        assertEquals("rock", all.get(3).getName()); // row 3 is rock's mode (MyUtils.getCurrentEq)
        assertEquals(AppConstant.EQ.EQ_ROCK, all.get(3).getValues());
        assertEquals("first", all.get(6).getName()); // a custom's row is its customIndex
        assertEquals("second", all.get(7).getName());
        assertEquals(6, DBUtils.getPresetEqList(mac).size());
        assertEquals("first", DBUtils.getCustomEqList(mac).get(0).getName());
        assertEquals("default", DBUtils.getCurrentEq(mac).getName());

        EqInfo custom = all.get(7);
        // The new gains are set on the row object before selectEQ, and the read that follows shows
        // they were stored along with the selection.
        custom.setValues(Arrays.asList(1f, 2f, 3f, 4f, 5f, 6f, -1f, -2f, -3f, -4f));
        DBUtils.selectEQ(mac, custom);
        EqInfo current = DBUtils.getCurrentEq(mac);
        assertEquals("second", current.getName());
        assertEquals(custom.getValues(), current.getValues());
        // Exactly one row may be selected, so choosing "second" must have cleared "default".
        int selected = 0;
        for (EqInfo info : DBUtils.getAllEqList(mac)) {
            selected += info.isSelect() ? 1 : 0;
        }
        assertEquals(1, selected);
        // Selecting an EQ for one MAC leaves the other device's selection as it was.
        assertEquals("default", DBUtils.getCurrentEq(other).getName());
    }

    /** EqualizerCustomActivity's add, then delete of the first of two customs with the renumbering. */
    @Test
    public void customEqIsAddedAndDeleted() {
        savePresets(mac);
        DBUtils.saveEq(eq(mac, "mine", AppConstant.EQ.EQ_CUSTOM, false, true, 6));
        DBUtils.saveEq(eq(mac, "yours", AppConstant.EQ.EQ_CUSTOM, false, true, 7));
        assertEquals(8, DBUtils.getAllEqList(mac).size());

        List<EqInfo> customs = DBUtils.getCustomEqList(mac);
        // "mine" at index 6 is deleted, then "yours" moves from 7 to 6 and is saved again.
        DBUtils.deleteEq(customs.get(0));
        EqInfo left = DBUtils.getCustomEqList(mac).get(0);
        left.setCustomIndex(6);
        DBUtils.saveEq(left);

        customs = DBUtils.getCustomEqList(mac);
        assertEquals(1, customs.size());
        assertEquals("yours", customs.get(0).getName());
        assertEquals(6, customs.get(0).getCustomIndex());
        // Seven rows rather than eight shows that saving "yours" again updated its row instead of
        // adding a new one.
        assertEquals(7, DBUtils.getAllEqList(mac).size());
    }

    @Test
    public void savedDeviceIsFoundByAddressAndListed() {
        DeviceInfo device = new DeviceInfo();
        device.setClassicsAddress(mac);
        device.setBleAddress("AA:BB:CC:DD:EE:FF");
        device.setName("HAVIT TW982");
        device.setPID(0x21);
        DBUtils.saveDevice(device);
        // The same object is saved a second time with location fields; the reads below find one
        // row, and it carries the latitude.
        device.setLocation("Main Street 1"); // LocationUtils saves the same device again
        device.setLatitude("52.5");
        DBUtils.saveDevice(device);

        DeviceInfo found = DBUtils.getDevice(mac);
        assertEquals("HAVIT TW982", found.getName());
        assertEquals("AA:BB:CC:DD:EE:FF", found.getBleAddress());
        assertEquals(0x21, found.getPID());
        assertEquals("52.5", found.getLatitude());
        // Only this test's MAC is counted, since devices saved by earlier tests are still listed.
        int listed = 0;
        for (DeviceInfo info : DBUtils.getAllDevice()) {
            listed += mac.equals(info.getClassicsAddress()) ? 1 : 0;
        }
        assertEquals(1, listed);

        // After the delete, neither the lookup by address nor the full list returns the device.
        DBUtils.deleteDevice(mac);
        assertNull(DBUtils.getDevice(mac));
        assertFalse(DBUtils.getAllDevice().stream().anyMatch(info -> mac.equals(info.getClassicsAddress())));
    }
}
