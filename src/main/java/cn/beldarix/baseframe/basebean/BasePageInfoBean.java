/*
 * Generic page holder with the list of T items, a last-page flag and the total count. Missing keys
 * leave list null, isLastPage false and total 0.
 */
package cn.beldarix.baseframe.basebean;

import java.util.List;

/**
 * One page of a list, as the server sends it.
 */
public class BasePageInfoBean<T> {

    private List<T> list;
    private boolean isLastPage;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
