package cn.beldarix.baseframe.basebean;

/**
 * EventBus event (pay result and others). Not the same class as alivc.BusEvent.
 */
public class BusEvent {

    private int type; // 1: pay result
    private int errCode; // WeChat BaseResp.errCode: 0 success, -2 cancelled

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
