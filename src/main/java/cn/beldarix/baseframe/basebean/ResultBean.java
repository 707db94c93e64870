/*
 * Reply to an action such as a like: a result flag, a new count text, a list of DataInfoBean items
 * and paging state.
 */
package cn.beldarix.baseframe.basebean;

import java.util.List;

public class ResultBean extends BaseDataBean {

    private int result; // not 0: liked or cared
    private String no; // new count text
    private List<DataInfoBean> info;
    /**
     * pageNumberBase and lastPageBase are not transient, unlike the ...Base fields of
     * BaseDataBean, so Gson reads and writes them under these names.
     */
    private int pageNumberBase;
    private boolean lastPageBase;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public List<DataInfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<DataInfoBean> info) {
        this.info = info;
    }

    public int getPageNumberBase() {
        return pageNumberBase;
    }

    public void setPageNumberBase(int pageNumberBase) {
        this.pageNumberBase = pageNumberBase;
    }

    public boolean getLastPageBase() {
        return lastPageBase;
    }

    public void setLastPageBase(boolean lastPageBase) {
        this.lastPageBase = lastPageBase;
    }
}
