/*
 * Shows and edits what each tap gesture does on the left or right earbud of the connected headset,
 * using one of two SDK paths chosen by SDKUtils.isLanXun(). Whether tv_left is selected decides
 * which earbud every later read, dialog and send refers to. On the LanXun path, settings arrive as
 * a LiveData map keyed by gesture and side and are written back as KeyRequest objects. On the
 * other path, they arrive as an ADVInfoResponse list and are written through the RCSP controller,
 * and a local list cache is redrawn when the write succeeds. Tapping a gesture row opens
 * KeySettingDialog with the cached function, and the chosen value is sent to the device.
 */
package com.selviro.havit.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.LogUtils;
import com.galvozo.devicemanager.cmd.request.KeyRequest;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.constant.Product;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.dialog.KeySettingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen with four gesture rows (single, double, triple, long) and a left/right earbud switch; the
 * action codes 1, 2, 3 and 5 link each row to the device setting.
 */
public final class KeySettingActivity extends AppActivity {

    private ImageView iv_key_headset;
    private TextView tv_left;
    private TextView tv_right;
    private LinearLayout layout_left;
    private LinearLayout layout_right;
    private TextView tv_click_1;
    private TextView tv_click_2;
    private TextView tv_click_3;
    private TextView tv_click_long;
    private ShapeConstraintLayout layout_click_1;
    private ShapeConstraintLayout layout_click_2;
    private ShapeConstraintLayout layout_click_3;
    private ShapeConstraintLayout layout_click_long;
    /**
     * Snapshot taken once in initData; checkConnected reads a fresh DeviceInfo from SDKUtils
     * instead.
     */
    DeviceInfo mDeviceInfo;

    /**
     * Cached functions for the non-LanXun path; they hold values for whichever earbud was selected
     * when updateKeyUIJieLi last ran.
     */
    private int key_1_function = 0;
    private int key_2_function = 0;
    private int key_3_function = 0;
    private int key_long_function = 0;
    /**
     * Full list reported by the device for both earbuds, told apart by getKeyNum() (1 left, 2
     * right); the dialog edits it in place.
     */
    private List<ADVInfoResponse.KeySettings> mKeySettingsList;
    /**
     * LanXun caches indexed by side: [0] for the left earbud, [1] for the right. Only indices 0
     * and 1 are ever read or written.
     */
    int mClick1Function[] = new int[3];
    int mClick2Function[] = new int[3];
    int mClick3Function[] = new int[2];
    int mClickLongFunction[] = new int[3];

    @Override
    protected int getLayoutId() {
        return R.layout.key_setting_activity;
    }

    @Override
    protected void initView() {
        iv_key_headset = findViewById(R.id.iv_key_headset);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        layout_left = findViewById(R.id.layout_left);
        layout_right = findViewById(R.id.layout_right);
        tv_click_1 = findViewById(R.id.tv_click_1);
        tv_click_2 = findViewById(R.id.tv_click_2);
        tv_click_3 = findViewById(R.id.tv_click_3);
        tv_click_long = findViewById(R.id.tv_click_long);
        layout_click_1 = findViewById(R.id.layout_click_1);
        layout_click_2 = findViewById(R.id.layout_click_2);
        layout_click_3 = findViewById(R.id.layout_click_3);
        layout_click_long = findViewById(R.id.layout_click_long);
        // Every registered view is routed to onClick, which dispatches by view id.
        setOnClickListener(R.id.layout_click_1, R.id.layout_click_2, R.id.layout_click_3, R.id.layout_click_long, R.id.layout_left, R.id.layout_right);

    }

    @Override
    protected void initData() {
        mDeviceInfo = SDKUtils.getInstance().getDeviceInfo();
        // Only a connected device gets the ear image and the initial left selection;
        // switchEarbud(true) also starts the first settings read.
        if (mDeviceInfo != null && mDeviceInfo.isConnect()) {
            iv_key_headset.setImageResource(MyUtils.getHeadsetEarImage(mDeviceInfo));
            switchEarbud(true);
        }
        // For this product id the rows are enabled or greyed out according to the left earbud's
        // battery, matching the left tab selected above.
        if (mDeviceInfo != null && mDeviceInfo.getPID() == 25) {
            checkConnected(true);
        }
        // The long-press row is hidden for OWS929, so no action 5 dialog can be opened for it.
        if (mDeviceInfo != null && mDeviceInfo.getPID() == Product.OWS929.getProductId()) {
            findViewById(R.id.layout_click_long).setVisibility(View.GONE);
        }
    }


    /**
     * The tab selection must be set before getKeySettings, because both update methods read
     * tv_left.isSelected() to decide which earbud's values to show.
     */
    private void switchEarbud(boolean left) {
        tv_left.setSelected(left);
        tv_right.setSelected(!left);
        layout_left.setSelected(left);
        layout_right.setSelected(!left);
        getKeySettings();
    }

    /**
     * Both branches deliver their results asynchronously into the update methods, which then fill
     * the labels and the caches for the current side.
     */
    private void getKeySettings() {
        if (SDKUtils.getInstance().isLanXun()) {
            // Each call adds a new observer bound to this activity's lifecycle. LiveData passes it
            // the latest map once the activity is at least started, so switching sides redraws
            // from data already held.
            SDKUtils.getInstance().getDeviceCommManager().getDeviceKeySettings().observe(KeySettingActivity.this, new Observer<Map<Integer, Integer>>() {
                @Override
                public void onChanged(Map<Integer, Integer> map) {
                    updateKeyUILanXun(map);
                }
            });
        } else {
            // Reads the settings from the device; on failure only a toast is shown and the labels
            // keep their previous text.
            SDKUtils.getInstance().JL_updateDeviceSettingInfo(new SDKUtils.DataListener<ADVInfoResponse>() {
                @Override
                public void onSuccess(ADVInfoResponse advInfoResponse) {
                    updateKeyUIJieLi(advInfoResponse.getKeySettingsList());
                }

                @Override
                public void onError(String s) {
                    toast(s);
                }
            });
        }
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        if (SDKUtils.getInstance().isLanXun()) {
            int id = view.getId();
            if (id == R.id.layout_click_1) {
                // Example: with the right tab selected, mClick1Function[1] is passed, which is the
                // value stored for map key 2.
                showKeySettingDialog(1, tv_left.isSelected() ? mClick1Function[0] : mClick1Function[1]);
            } else if (id == R.id.layout_click_2) {
                showKeySettingDialog(2, tv_left.isSelected() ? mClick2Function[0] : mClick2Function[1]);
            } else if (id == R.id.layout_click_3) {
                showKeySettingDialog(3, tv_left.isSelected() ? mClick3Function[0] : mClick3Function[1]);
            } else if (id == R.id.layout_click_long) {
                showKeySettingDialog(5, tv_left.isSelected() ? mClickLongFunction[0] : mClickLongFunction[1]);
            } else if (id == R.id.layout_left) {
                switchEarbud(true);
                // Only the LanXun path re-checks battery when the side changes; the other path
                // leaves the rows' enabled state as it was.
                checkConnected(true);
            } else if (id == R.id.layout_right) {
                switchEarbud(false);
                checkConnected(false);
            }
        } else {
            // A single int per gesture is enough here because switchEarbud reloads all values for
            // the newly selected side.
            int id = view.getId();
            if (id == R.id.layout_click_1) {
                showKeySettingDialog(1, key_1_function);
            } else if (id == R.id.layout_click_2) {
                showKeySettingDialog(2, key_2_function);
            } else if (id == R.id.layout_click_3) {
                showKeySettingDialog(3, key_3_function);
            } else if (id == R.id.layout_click_long) {
                showKeySettingDialog(5, key_long_function);
            } else if (id == R.id.layout_left) {
                switchEarbud(true);
            } else if (id == R.id.layout_right) {
                switchEarbud(false);
            }
        }
    }

    /**
     * A battery level above 0 counts as the earbud being present. At 0 or below, all four rows are
     * disabled. This needs a non-null DeviceInfo from SDKUtils.
     */
    private void checkConnected(boolean isLeft) {
        DeviceInfo deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        if (isLeft) {
            if (deviceInfo.getLeftBattery() > 0) {
                setKeyAvailable(true);
            } else {
                setKeyAvailable(false);
            }
        } else {
            if (deviceInfo.getRightBattery() > 0) {
                setKeyAvailable(true);
            } else {
                setKeyAvailable(false);
            }
        }
    }

    /**
     * Selected is always the opposite of enabled, so an unavailable row is shown in its selected
     * state.
     */
    private void setKeyAvailable(boolean b) {
        layout_click_1.setSelected(!b);
        layout_click_2.setSelected(!b);
        layout_click_3.setSelected(!b);
        layout_click_long.setSelected(!b);
        layout_click_1.setEnabled(b);
        layout_click_2.setEnabled(b);
        layout_click_3.setEnabled(b);
        layout_click_long.setEnabled(b);
    }

    /**
     * action is the gesture code and function is the current value handed to the dialog. The
     * listener receives the newly chosen value as function1.
     */
    private void showKeySettingDialog(int action, int function) {
        new KeySettingDialog.Builder(getContext(), function)
                .setCancel(null)
                .setListener((dialog, function1) -> {
                    // The side is read when the choice is confirmed, not when the dialog opened;
                    // both normally match because the dialog covers the tabs.
                    int leftRight = tv_left.isSelected() ? 1 : 2;//1左耳  2右耳
                    if (SDKUtils.getInstance().isLanXun()) {
                        KeyRequest keyRequest = null;
                        switch (action) {
                            case 1:
                                if (leftRight == 1) {
                                    // The cast keeps only the low 8 bits of the chosen function.
                                    keyRequest = KeyRequest.LeftSingleTapKeyRequest((byte) function1);

                                } else {
                                    keyRequest = KeyRequest.RightSingleTapKeyRequest((byte) function1);
                                }
                                break;
                            case 2:
                                if (leftRight == 1) {
                                    keyRequest = KeyRequest.LeftDoubleTapKeyRequest((byte) function1);

                                } else {
                                    keyRequest = KeyRequest.RightDoubleTapKeyRequest((byte) function1);

                                }
                                break;
                            case 3:
                                if (leftRight == 1) {
                                    keyRequest = KeyRequest.LeftTripleTapKeyRequest((byte) function1);

                                } else {
                                    keyRequest = KeyRequest.RightTripleTapKeyRequest((byte) function1);

                                }
                                break;
                            case 5:
                                if (leftRight == 1) {
                                    keyRequest = KeyRequest.LeftLongPressKeyRequest((byte) function1);

                                } else {
                                    keyRequest = KeyRequest.RightLongPressKeyRequest((byte) function1);

                                }
                                break;

                        }
                        // keyRequest stays null only for an action outside 1, 2, 3 and 5, in which
                        // case nothing is sent.
                        if (keyRequest != null) {
                            // The LanXun caches are not updated here; they change only when the
                            // observed map delivers new values.
                            SDKUtils.getInstance().getDeviceCommManager().sendRequest(keyRequest);
                        }
                    } else {
                        // Covers a dialog confirmed before any list has been read from the device.
                        if (mKeySettingsList == null) {
                            mKeySettingsList = new ArrayList<>();
                        }
                        // Matches are collected first and removed afterwards, because removing
                        // during the for-each would throw ConcurrentModificationException. Every
                        // duplicate for this action and side is dropped, leaving exactly one
                        // entry.
                        List<ADVInfoResponse.KeySettings> remove = new ArrayList<>();
                        for (ADVInfoResponse.KeySettings keySettings : mKeySettingsList) {
                            if (keySettings.getAction() == action && keySettings.getKeyNum() == leftRight) {
                                remove.add(keySettings);
                            }
                        }
                        for (ADVInfoResponse.KeySettings keySettings : remove) {
                            mKeySettingsList.remove(keySettings);
                        }
                        ADVInfoResponse.KeySettings keySettings = new ADVInfoResponse.KeySettings();
                        keySettings.setAction(action);
                        keySettings.setKeyNum(leftRight);
                        keySettings.setFunction(function1);
                        mKeySettingsList.add(keySettings);


                        // Only the changed gesture is sent to the device, not the whole cache.
                        List<ADVInfoResponse.KeySettings> list = new ArrayList<>();

                        ADVInfoResponse.KeySettings setting = new ADVInfoResponse.KeySettings();
                        setting.setKeyNum(leftRight);
                        setting.setAction(action);
                        setting.setFunction(function1);
                        list.add(setting);

                        SDKUtils.getInstance().getRCSPController().configKeySettings(SDKUtils.getInstance().getRCSPController().getUsingDevice(), list, new OnRcspActionCallback<Integer>() {
                            @Override
                            public void onSuccess(BluetoothDevice bluetoothDevice, Integer integer) {
                                // Redraws from the edited cache rather than reading the device
                                // again.
                                updateKeyUIJieLi(mKeySettingsList);
                            }

                            @Override
                            public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                                toast(baseError.getMessage());
                                // The cache already holds the refused choice, so the settings are
                                // read again from the device.
                                getKeySettings();
                            }
                        });
                    }
                }).show();

    }

    /**
     * Also called with mKeySettingsList itself after a successful write, in which case the
     * assignment below keeps the same list.
     */
    private void updateKeyUIJieLi(List<ADVInfoResponse.KeySettings> keySettingsList) {
        mKeySettingsList = keySettingsList;
        LogUtils.d("mKeySettingsList", keySettingsList);
        int leftRight = tv_left.isSelected() ? 1 : 2;//1左耳  2右耳

        // Entries for the other earbud are skipped but stay in the cache. If an action appears
        // twice for one side, the later entry wins. A row with no matching entry keeps its old
        // text and cached value.
        for (ADVInfoResponse.KeySettings keySettings : keySettingsList) {
            if (keySettings.getAction() == 1 && keySettings.getKeyNum() == leftRight) {
                tv_click_1.setText(MyUtils.getJieLiKeyFunctionStr(keySettings.getFunction()));
                key_1_function = keySettings.getFunction();
            } else if (keySettings.getAction() == 2 && keySettings.getKeyNum() == leftRight) {
                tv_click_2.setText(MyUtils.getJieLiKeyFunctionStr(keySettings.getFunction()));
                key_2_function = keySettings.getFunction();

            } else if (keySettings.getAction() == 3 && keySettings.getKeyNum() == leftRight) {
                tv_click_3.setText(MyUtils.getJieLiKeyFunctionStr(keySettings.getFunction()));
                key_3_function = keySettings.getFunction();
            } else if (keySettings.getAction() == 5 && keySettings.getKeyNum() == leftRight) {
                tv_click_long.setText(MyUtils.getJieLiKeyFunctionStr(keySettings.getFunction()));
                key_long_function = keySettings.getFunction();

            }
        }
    }

    /**
     * The map uses odd keys 1, 3, 5 and 7 for the left earbud's single, double, triple and long
     * press, and even keys 2, 4, 6 and 8 for the right's.
     */
    private void updateKeyUILanXun(Map<Integer, Integer> map) {
        LogUtils.d("key_log", "updateKeyUILanXun", map);
        int leftRight = tv_left.isSelected() ? 1 : 2;//1左耳  2右耳
        if (map != null) {
            // Example: with the left tab selected and map {1=3, 2=7}, key 1 sets
            // mClick1Function[0]=3 and the single-tap label. Key 2 is ignored until the map is
            // processed again with the right tab selected.
            for (Integer key : map.keySet()) {
                Integer value = map.get(key);

                // values 1..9 are kept, anything else becomes 0
                int type = 0;
                if (value == 3) {
                    type = 3;
                } else if (value == 4) {
                    type = 4;
                } else if (value == 5) {
                    type = 5;
                } else if (value == 6) {
                    type = 6;
                } else if (value == 7) {
                    type = 7;
                } else if (value == 1) {
                    type = 1;
                } else if (value == 2) {
                    type = 2;
                } else if (value == 8) {
                    type = 8;
                } else if (value == 9) {
                    type = 9;
                }

                // Keys belonging to the other side are skipped, so that side's array slot keeps
                // its earlier value.
                if (leftRight == 1) {
                    if (key == 1) {
                        mClick1Function[0] = type;
                        tv_click_1.setText(MyUtils.getKeyFunctionStr(type));
                    } else if (key == 3) {
                        mClick2Function[0] = type;

                        tv_click_2.setText(MyUtils.getKeyFunctionStr(type));
                    } else if (key == 5) {
                        mClick3Function[0] = type;

                        tv_click_3.setText(MyUtils.getKeyFunctionStr(type));
                    } else if (key == 7) {
                        mClickLongFunction[0] = type;

                        tv_click_long.setText(MyUtils.getKeyFunctionStr(type));

                    }
                } else {
                    if (key == 2) {
                        mClick1Function[1] = type;

                        tv_click_1.setText(MyUtils.getKeyFunctionStr(type));
                    } else if (key == 4) {
                        mClick2Function[1] = type;

                        tv_click_2.setText(MyUtils.getKeyFunctionStr(type));
                    } else if (key == 6) {
                        mClick3Function[1] = type;

                        tv_click_3.setText(MyUtils.getKeyFunctionStr(type));
                    } else if (key == 8) {
                        mClickLongFunction[1] = type;

                        tv_click_long.setText(MyUtils.getKeyFunctionStr(type));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves the screen whenever the SDK reports no connection on return. finish() only
        // schedules closing, so the log line still runs.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            Log.i("onResumeisConnect", "onResume: " + (!SDKUtils.getInstance().isConnect()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
