package com.jieli.bluetooth.bean.base;

/**
 * Stands in for the JieLi RCSP SDK's command: an id (194 advertisement notice, 255 custom) and
 * the status the device answers with (0 is success).
 */
public class CommandBase {
    private final int id;
    private int status;

    public CommandBase(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", status=" + status + "}";
    }
}
