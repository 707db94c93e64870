package cn.beldarix.baseframe.basebean;

/**
 * EventBus event that keeps list rows in step after a like, care, comment or delete.
 */
public class AdapterRefreshEvent {

    private String eventType; // the posting adapter's hashCode().toString()
    private int operateType; // 1 like, 2 care, 3 comment added, 4 deleted, ...
    private int operateId;
    private ResultBean resultBean = new ResultBean();
    private DataInfoBean dataInfoBean;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public DataInfoBean getDataInfoBean() {
        return dataInfoBean;
    }

    public void setDataInfoBean(DataInfoBean dataInfoBean) {
        this.dataInfoBean = dataInfoBean;
    }
}
