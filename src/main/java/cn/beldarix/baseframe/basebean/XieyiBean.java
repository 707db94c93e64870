/*
 * Holds one content string, null until set or read from the JSON.
 */
package cn.beldarix.baseframe.basebean;

public class XieyiBean extends BaseDataBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
