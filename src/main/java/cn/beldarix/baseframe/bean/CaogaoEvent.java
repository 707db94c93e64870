package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.DataInfoBean;

/**
 * EventBus event: a draft to edit on the publish screen.
 */
public class CaogaoEvent {

    private DataInfoBean bean; // the draft

    public DataInfoBean getBean() {
        return bean;
    }

    public void setBean(DataInfoBean bean) {
        this.bean = bean;
    }
}
