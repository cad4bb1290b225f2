/*
 * Describes the OTA info request: the constructor sets only pid, and the getters read the firmware
 * version, update notes, instructions page and firmware list, which stay null until something sets
 * them.
 */
package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * A product's firmware and pages by its PID; PID + 10000 gives its guide page.
 */
public final class OtaInfoApi implements IRequestApi {

    private String pid;
    private String firmwareVersion;
    private String firmwareUpdateDesc;
    private String instructionsPage;
    private List<FirmwareList> firmwareList;

    public OtaInfoApi(String pid) {
        this.pid = pid;
    }

    @Override
    public String getApi() {
        return "api/ota/info";
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFirmwareUpdateDesc() {
        return firmwareUpdateDesc;
    }

    public String getInstructionsPage() {
        return instructionsPage;
    }

    /**
     * Null while no list is set, so callers check it before reading an entry.
     */
    public List<FirmwareList> getFirmwareList() {
        return firmwareList;
    }

    /**
     * One firmware entry; only its download URL is read.
     */
    public static final class FirmwareList {

        /** Where the firmware file is downloaded from. */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
