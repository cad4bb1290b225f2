package com.jieli.bluetooth.bean.response;

import java.util.List;

/**
 * Stands in for the JieLi RCSP SDK's device settings: the battery of each earbud and the case,
 * the work mode (1 normal, 2 game) and the key functions.
 */
public class ADVInfoResponse {
    private final int left;
    private final int right;
    private final int chargingBin;
    private final int workModel;
    private final List<KeySettings> keySettingsList;

    public ADVInfoResponse(int left, int right, int chargingBin, int workModel, List<KeySettings> keySettingsList) {
        this.left = left;
        this.right = right;
        this.chargingBin = chargingBin;
        this.workModel = workModel;
        this.keySettingsList = keySettingsList;
    }

    public int getLeftDeviceQuantity() {
        return left;
    }

    public int getRightDeviceQuantity() {
        return right;
    }

    public int getChargingBinQuantity() {
        return chargingBin;
    }

    public int getWorkModel() {
        return workModel;
    }

    public List<KeySettings> getKeySettingsList() {
        return keySettingsList;
    }

    @Override
    public String toString() {
        return "ADVInfoResponse{left=" + left + ", right=" + right + ", chargingBin=" + chargingBin
                + ", workModel=" + workModel + ", keySettings=" + keySettingsList + "}";
    }

    /**
     * One key's function: keyNum 1 left, 2 right; action 1, 2, 3 taps or 5 long press.
     */
    public static class KeySettings {
        private int keyNum;
        private int action;
        private int function;

        public int getKeyNum() {
            return keyNum;
        }

        public void setKeyNum(int keyNum) {
            this.keyNum = keyNum;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getFunction() {
            return function;
        }

        public void setFunction(int function) {
            this.function = function;
        }

        @Override
        public String toString() {
            return "KeySettings{keyNum=" + keyNum + ", action=" + action + ", function=" + function + "}";
        }
    }
}
