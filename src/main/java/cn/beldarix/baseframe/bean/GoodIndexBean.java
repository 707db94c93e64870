package cn.beldarix.baseframe.bean;

public class GoodIndexBean {

    private int id; // category id
    private int top; // position of the category in the list

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
